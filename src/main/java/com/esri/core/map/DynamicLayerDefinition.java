package com.esri.core.map;

import java.io.IOException;
import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

/**
 * 
 * The DynamicLayerDefinition class specifies the source for a dynamic layer and
 * the definition expression that may be applied to the source.
 * 
 */
public class DynamicLayerDefinition implements LayerDefinition
{

	/**
	 * The -1 default never survives construction, because the only constructor assigns id.
	 */
	private int id = -1;
	private MapSource source;
	private String definitionExpression;

	/**
	 * Specify the source for a dynamic layer and the definition expression that
	 * may be applied to the source.
	 * 
	 * @param id
	 *            the layer id.
	 * @param source
	 *            the map source.
	 */
	public DynamicLayerDefinition(int id, MapSource source)
	{
		this.id = id;
		this.source = source;
	}

	/**
	 * Get the layer id.
	 * 
	 * @return the layer id.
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
	 *            the id to set.
	 */
	@Override
	public void setId(int id)
	{
		this.id = id;
	}

	/**
	 * Get the map source.
	 * 
	 * @return the map source.
	 */
	public MapSource getSource()
	{
		return source;
	}

	/**
	 * Set the map source.
	 * 
	 * @param source
	 *            the source to set.
	 */
	public void setSource(MapSource source)
	{
		this.source = source;
	}

	/**
	 * Get the definition expression.
	 * 
	 * @return the definitionExpression.
	 */
	public String getDefinitionExpression()
	{
		return definitionExpression;
	}

	/**
	 * Sets the definition expression, a SQL expression applied to the source.
	 * 
	 * @param definitionExpression
	 *            the definitionExpression to set
	 */
	public void setDefinitionExpression(String definitionExpression)
	{
		this.definitionExpression = definitionExpression;
	}

	/**
	 * The entries come from writeFields. A subclass that overrides it adds entries to the same
	 * JSON output.
	 */
	@Override
	public String toJson() throws Exception
	{
		StringWriter writer = new StringWriter();
		JsonGenerator jwriter = EsriJsonUtils.createGenerator(writer);
		jwriter.writeStartObject();
		writeFields(jwriter);
		jwriter.writeEndObject();
		jwriter.close();
		return writer.toString();
	}

	/**
	 * source must be non-null, or this throws NullPointerException.
	 */
	protected void writeFields(JsonGenerator jwriter) throws IOException, JsonGenerationException,
			Exception
	{
		// fields
		jwriter.writeNumberField("id", id);
		// source
		jwriter.writeFieldName("source");
		jwriter.writeRawValue(source.toJson());

		// definitionExpression
		if (definitionExpression != null && definitionExpression.length() > 0)
		{
			jwriter.writeStringField("definitionExpression", definitionExpression);
		}
	}
}
