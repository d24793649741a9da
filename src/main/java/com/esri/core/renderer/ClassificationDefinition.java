package com.esri.core.renderer;

import java.io.IOException;
import java.io.StringWriter;

import org.talvezo.f_2;
import org.talvezo.g_2;
import org.talvezo.i_2;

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
	public ClassificationDefinition(i_2 jsonNode)
	{
		// Reads the type from the node directly, so a null node throws NullPointerException.
		type = jsonNode.c("type").u();
		i_2 baseSymbolNode = jsonNode.c("baseSymbol");
		i_2 colorRampNode = jsonNode.c("colorRamp");

		if (baseSymbolNode != null)
		{
			// A symbol that fails to read is printed and leaves baseSymbol null rather than
			// failing construction.
			try {
				baseSymbol = EsriJsonUtils
						.readSymbol(baseSymbolNode.R());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (colorRampNode != null) {
			String type = colorRampNode.c("type").u();
			// Only "algorithmic" and "multipart" ramps are built. Any other type leaves colorRamp
			// null.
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
		g_2 generator = EsriJsonUtils.createGenerator(writer);
		generator.i();
		writeProperties(generator);
		generator.j();
		generator.close();

		return writer.toString();
	}
	protected void writeProperties(g_2 generator) throws IOException,
			f_2, Exception
	{
		// Subclasses call this first so that "type" comes first. The symbol and the ramp are
		// nested as their own serialized JSON.
		generator.a("type", type);
		if( baseSymbol != null )
		{
			generator.a("baseSymbol");
			generator.d(baseSymbol.toJson());
		}
		if( colorRamp != null )
		{
			generator.a("colorRamp");
			generator.d(colorRamp.toJson());
		}
	}
	@Override
	public String toString()
	{
		return "ClassificationDefinition [baseSymbol=" + baseSymbol + ", colorRamp=" + colorRamp + ", type=" + type + "]";
	}

}
