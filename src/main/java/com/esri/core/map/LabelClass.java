package com.esri.core.map;

import java.io.Serializable;
import java.io.StringWriter;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.symbol.JsonSymbol;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Specifies how to display the labels of the features in the feature layer.
 */
public class LabelClass implements Serializable
{
	private static final long serialVersionUID = 1L;

	private static final String WHERE_KEY = "where";
	/**
	 * Written in place of the symbol when none is set, so toJson always includes a symbol entry.
	 */
	private static final String DEFAULT_SYMBOL_JSON = "{\"type\":\"esriTS\",\"font\":{\"size\":14},\"color\":[0,0,255,255],\"xoffset\":0.0,\"yoffset\":0.0,\"width\":0.0,\"height\":0.0,\"angle\":0.0}";
	LabelPlacement labelPlacement;
	String labelExpression;
	JsonSymbol symbol;
	boolean useCodedValues;
	/**
	 * minScale and maxScale stay 0.0 when absent from the parsed JSON.
	 */
	double minScale;
	double maxScale;
	String where;

	/**
	 * Specify the text placement for point, polygon, and line features.
	 * 
	 * @return Text placement direction.
	 */
	public LabelPlacement getLabelPlacement()
	{
		return labelPlacement;
	}
	/**
	 * Specify the text placement for point, polygon, and line features.
	 * 
	 * @param placement
	 *            text placement direction.
	 */
	public void setLabelPlacement(LabelPlacement placement)
	{
		this.labelPlacement=placement;
	}

	/**
	 * Get the label text expression.
	 * 
	 * @return label text expression.
	 */
	public String getLabelExpression()
	{
		return labelExpression;
	}

	/**
	 * String expression to define labeling based on feature attributes.
	 * 
	 * @param expression
	 *            the label expression
	 */
	public void setLabelExpression(String expression)
	{
		this.labelExpression=expression;
	}

	/**
	 * Specify whether to use the feature's stored codes to update values, or
	 * leave the values unchanged.
	 * 
	 * @return {@code true} if using the feature's stored codes, {@code false}
	 *         otherwise.
	 */
	public boolean isUseCodedValues()
	{
		return useCodedValues;
	}

	/**
	 * Specify whether to use the feature's stored codes to update values, or
	 * leave the values unchanged.
	 * 
	 * @param useCodedValues
	 *            {@code true} if use the feature's stored codes, {@code false}
	 *            otherwise.
	 */
	public void setUseCodedValues(boolean useCodedValues)
	{
		this.useCodedValues=useCodedValues;
	}

	/**
	 * The sqlExpression to filter the features that are labeled.
	 * 
	 * @return label SQL query.
	 */
	public String getWhere()
	{
		return where;
	}

	/**
	 * Set an SQL statement to filter the features that are labeled.
	 * 
	 * @param where
	 *            label SQL statement.
	 */
	public void setWhere(String where)
	{
		this.where=where;
	}

	/**
	 * Get the symbol used to display labels.
	 * 
	 * @return Symbol used to display labels.
	 */
	public JsonSymbol getSymbol()
	{
		return symbol;
	}

	/**
	 * Set the symbol used to display labels.
	 * 
	 * @param symbol
	 *            Symbol used to display labels.
	 */
	public void setSymbol(JsonSymbol symbol)
	{
		this.symbol=symbol;
	}

	/**
	 * The minimum scale at which labels will be displayed.
	 * 
	 * @return minimum scale
	 */
	public double getMinScale()
	{
		return minScale;
	}

	/**
	 * The minimum scale at which labels will be displayed.
	 * 
	 * @param minScale
	 *            minimum scale
	 */

	public void setMinScale(double minScale)
	{
		this.minScale=minScale;
	}

	/**
	 * The maximum scale at which labels will be displayed.
	 * 
	 * @return maximum scale
	 */
	public double getMaxScale()
	{
		return maxScale;
	}

	/**
	 * The maximum scale at which labels will be displayed.
	 * 
	 * @param maxScale
	 *            scale to set
	 */
	public void setMaxScale(double maxScale)
	{
		this.maxScale=maxScale;
	}

	public LabelClass()
	{
	}

	/**
	 * Returns null when the check against START_OBJECT fails. Unrecognised names fall through to
	 * the final branch, so extra keys do not stop parsing.
	 */
	public static LabelClass fromJson(JsonParser parser) throws Exception
	{
		if (parser.getCurrentToken() != JsonToken.START_OBJECT)
		{
			return null;
		}
		LabelClass result = new LabelClass();
		while (parser.nextToken() != JsonToken.END_OBJECT)
		{
			String name = parser.getCurrentName();
			// Read / skip value
			parser.nextToken();
			if ("labelPlacement".equals(name))
			{
				// An unknown placement name leaves labelPlacement null rather than failing.
				result.labelPlacement = LabelPlacement.fromJsonName(parser.getText()); 
			} else if ("labelExpression".equals(name))
			{
				result.labelExpression = parser.getText();
			} else if ("useCodedValues".equals(name))
			{
				// Any text other than "true", ignoring case, gives false, and null also gives
				// false.
				result.useCodedValues = Boolean.parseBoolean(parser.getText());
			} else if ("symbol".equals(name))
			{
				result.symbol = EsriJsonUtils.readSymbol(parser);
			} else if ("minScale".equals(name))
			{
				// Non-numeric text throws NumberFormatException and aborts the whole parse.
				result.minScale = Double.parseDouble(parser.getText());
			} else if ("maxScale".equals(name))
			{
				result.maxScale = Double.parseDouble(parser.getText());
			} else if (WHERE_KEY.equals(name))
			{
				result.where = parser.getText();
			} else
			{
				parser.skipChildren();
			}
		}
		return result;
	}

	/**
	 * labelPlacement and labelExpression are left out when null. The symbol, scales and where
	 * entry are always written.
	 */
	public String  toJson() throws Exception
	{
		StringWriter writer = new StringWriter();
		JsonGenerator jwriter = EsriJsonUtils.createGenerator(writer);
		jwriter.writeStartObject();

		if (labelPlacement != null)
		{
			jwriter.writeStringField("labelPlacement", labelPlacement.getJsonName());
		}

		if (labelExpression != null)
		{
			jwriter.writeStringField("labelExpression", labelExpression);
		}

		jwriter.writeBooleanField("useCodedValues", useCodedValues);

		jwriter.writeFieldName("symbol");
		if (symbol != null)
		{
			jwriter.writeRawValue(symbol.toJson());
		} else {
			jwriter.writeRawValue(DEFAULT_SYMBOL_JSON);
		}

		jwriter.writeNumberField("minScale",minScale);

		jwriter.writeNumberField("maxScale", maxScale);
		
		jwriter.writeStringField(WHERE_KEY, where);

		jwriter.writeEndObject();
		jwriter.close();
		return writer.toString();
	}

	/**
	 * Covers the same seven fields as equals, so equal instances hash alike. Any field added must
	 * go into both methods.
	 */
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((labelExpression == null) ? 0 : labelExpression.hashCode());
		result = prime * result + ((labelPlacement == null) ? 0 : labelPlacement.hashCode());
		long temp;
		temp = Double.doubleToLongBits(maxScale);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(minScale);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		result = prime * result + ((symbol == null) ? 0 : symbol.hashCode());
		// 1231 and 1237 are the values Boolean.hashCode gives for true and false.
		result = prime * result + (useCodedValues ? 1231 : 1237);
		result = prime * result + ((where == null) ? 0 : where.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LabelClass other = (LabelClass) obj;
		if (labelExpression == null)
		{
			if (other.labelExpression != null)
				return false;
		} else if (!labelExpression.equals(other.labelExpression))
			return false;
		if (labelPlacement == null)
		{
			if (other.labelPlacement != null)
				return false;
		} else if (!labelPlacement.equals(other.labelPlacement))
			return false;
		// Compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ, matching hashCode.
		if (Double.doubleToLongBits(maxScale) != Double.doubleToLongBits(other.maxScale))
			return false;
		if (Double.doubleToLongBits(minScale) != Double.doubleToLongBits(other.minScale))
			return false;
		if (symbol == null)
		{
			if (other.symbol != null)
				return false;
		} else if (!symbol.equals(other.symbol))
			return false;
		if (useCodedValues != other.useCodedValues)
			return false;
		if (where == null)
		{
			if (other.where != null)
				return false;
		} else if (!where.equals(other.where))
			return false;
		return true;
	}



}
