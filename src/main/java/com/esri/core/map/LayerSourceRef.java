package com.esri.core.map;

import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;

/**
 *The LayerSourceRef class pairs a layer id with the source written for that layer.
 */
public class LayerSourceRef implements LayerDefinition
{

	private int id;
	private LayerTimeOptions source;

	/**
	 * A fresh LayerTimeOptions is supplied, so source is non-null after this constructor.
	 */
	public LayerSourceRef(int id)
	{
		this(id, new LayerTimeOptions());
	}

	/**
	 * Specify the layer and the source for a feature layer.

	 * @param id
	 *            the layer id.
	 * @param source
	 *            the source to use.
	 */
	public LayerSourceRef(int id, LayerTimeOptions source)
	{
		// Calls overridable setters. A subclass override runs before that subclass's own fields
		// are initialised.
		setId(id);
		setSource(source);
	}

	/**
	 * Get the layer id.
	 * 
	 * @return the layer id
	 */
	@Override
	public int getId()
	{
		return id;
	}

	/**
	 * Set the layer id.
	 * 
	 * @param id
	 *            the id to set
	 */
	@Override
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Get the source for a feature layer.
	 * 
	 * @return the source
	 */
	public LayerTimeOptions getSource()
	{
		return source;
	}

	/**
	 * Set the source.
	 * 
	 * @param source
	 *            the source to set
	 */
	public void setSource(LayerTimeOptions source)
	{
		this.source = source;
	}

	/**
	 * Unlike DynamicLayerDefinition, nothing surrounds writeFields here, so the output is a
	 * fragment keyed by the id.
	 */
	@Override
	public String toJson() throws Exception
	{
		StringWriter writer = new StringWriter();
		JsonGenerator jwriter = EsriJsonUtils.createGenerator(writer);
		writeFields(jwriter);
		jwriter.close();
		return writer.toString();
	}

	public void writeFields(JsonGenerator jwriter) throws Exception
	{
		// The id is written as decimal text, for example 7 becomes "7". source must be non-null.
		jwriter.writeFieldName(Integer.valueOf(id).toString());
		jwriter.writeRawValue(source.toJson());
	}

}
