package com.esri.core.map;

import java.io.IOException;
import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;

/**
 * 
 *LayerMapSource refers to a map layer. 
 */
public class LayerMapSource extends MapSource
{
	private int layerId;
	private String version;

	/**
	 * Creates a map source referring to the given map layer.
	 * @param layerId Layer id.
	 */
	public LayerMapSource(int layerId)
	{
		// version starts as "" rather than null, so it is always written unless setVersion(null)
		// is called.
		this.version = "";
		setType(MapSourceType.MAPLAYER);
		this.layerId = layerId;
	}

	/**
	 * Gets the layer id.
	 * @return Layer id.
	 */
	public int getLayerId()
	{
		return layerId;
	}

	/**
	 * Sets the layer id.
	 * @param layerId Layer id to set.
	 */
	public void setLayerId(int layerId)
	{
		this.layerId = layerId;
	}

	/**
	 * Gets the version of the map layer.
	 * @return The version of the map layer.
	 */
	public String getVersion()
	{
		return version;
	}

	/**
	 * Sets the version of the map layer.
	 * @param version Map version to specify.
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}

	@Override
	public String toJson() throws IOException
	{
		StringWriter writer = new StringWriter();
		JsonGenerator jwriter = EsriJsonUtils.createGenerator(writer);
		jwriter.writeStartObject();
		{
			jwriter.writeStringField("type", getType().toString());
			jwriter.writeNumberField("mapLayerId", layerId);
			jwriter.writeStringField("version", version);
		}
		jwriter.writeEndObject();
		jwriter.close();
		return writer.toString();
	}

	@Override
	public String toString()
	{
		return "LayerMapSource [" + super.toString() + ",layerId=" + layerId + ", versionName=" + version + "]";
	}

}
