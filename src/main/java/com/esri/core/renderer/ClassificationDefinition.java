/*
 * Holds the parts shared by classification definitions, a type string, an optional base symbol and
 * an optional color ramp, and turns them into JSON. The JSON constructor picks the ramp subclass
 * from the ramp's own type. toJson wraps writeProperties, which subclasses such as
 * ClassBreaksDefinition extend after calling it.
 */
package com.esri.core.renderer;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.symbol.JsonSymbol;

public class ClassificationDefinition
{
	protected String type;
	private JsonSymbol baseSymbol;
	private ColorRamp colorRamp;
	public ClassificationDefinition()
	{
	}
	public ClassificationDefinition(JsonNode jsonNode)
	{
		// findValue also searches nested nodes, so a missing top-level key can be filled by a
		// nested one; if no type exists anywhere, getTextValue is called on null and a
		// NullPointerException follows.
		type = jsonNode.findValue("type").getTextValue();
		JsonNode baseSymbolNode = jsonNode.findValue("baseSymbol");
		JsonNode colorRampNode = jsonNode.findValue("colorRamp");

		if (baseSymbolNode != null)
		{
			try {
				baseSymbol = EsriJsonUtils
						.readSymbol(baseSymbolNode.traverse());
			} catch (Exception e) {
				// A symbol that fails to parse is only printed, leaving baseSymbol null while
				// construction goes on.
				e.printStackTrace();
			}
		}

		if (colorRampNode != null) {
			String type = colorRampNode.findValue("type").getTextValue();
			// Ramp types other than algorithmic and multipart leave colorRamp null, so no
			// colorRamp key is written later.
			if ("algorithmic".equals(type))
				colorRamp = new AlgorithmicColorRamp(colorRampNode);
			else if ("multipart".equals(type))
				colorRamp = new MultipartColorRamp(colorRampNode);
		}
	}


	public JsonSymbol getBaseSymbol()
	{
		return baseSymbol;
	}

	public void setBaseSymbol(JsonSymbol baseSymbol)
	{
		this.baseSymbol = baseSymbol;
	}

	public ColorRamp getColorRamp()
	{
		return colorRamp;
	}

	public void setColorRamp(ColorRamp colorRamp)
	{
		this.colorRamp = colorRamp;
	}

	public String toJson() throws Exception
	{
		StringWriter writer = new StringWriter();
		JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
		generator.writeStartObject();
		writeProperties(generator);
		generator.writeEndObject();
		generator.close();

		return writer.toString();
	}
	protected void writeProperties(JsonGenerator generator) throws IOException,
			JsonGenerationException, Exception
	{
		generator.writeStringField("type", type);
		if( baseSymbol != null )
		{
			generator.writeFieldName("baseSymbol");
			generator.writeRawValue(baseSymbol.toJson());
		}
		if( colorRamp != null )
		{
			generator.writeFieldName("colorRamp");
			generator.writeRawValue(colorRamp.toJson());
		}
	}
	@Override
	public String toString()
	{
		return "ClassificationDefinition [baseSymbol=" + baseSymbol + ", colorRamp=" + colorRamp + ", type=" + type + "]";
	}

}
