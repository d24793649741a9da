/*
 * Holds one class break: a value range, label, description and symbol. It is read either from a
 * JsonNode tree, as ClassBreaksRenderer does for each classBreakInfos entry, or by streaming with
 * fromJson, and it is written back with toJson. ClassBreaksRenderer reads classMaxValue directly
 * and uses it as the map key that decides which break a value falls into.
 */
package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class UniqueValue
{
  double classMinValue;
  /**
   * Defaults to 0.0 when absent from JSON, so two entries without classMaxValue share the key 0.0
   * in ClassBreaksRenderer and the later one replaces the earlier.
   */
  double classMaxValue;
  String label;
  String description;
  JsonSymbol symbol;

  public UniqueValue()
  {
  }

  public UniqueValue(JsonNode jsonNode) throws Exception
  {
    if (jsonNode != null)
    {
      JsonNode symbolNode = jsonNode.get("symbol");
      if (symbolNode != null)
      {
        symbol = SymbolHelper.fromJson(symbolNode);
      }

      JsonNode labelNode = jsonNode.get("label");
      if (labelNode != null)
      {
        label = labelNode.getTextValue();
      }

      JsonNode descriptionNode = jsonNode.get("description");
      if (descriptionNode != null)
      {
        description = descriptionNode.getTextValue();
      }

      // classMinValue is not read on this path, only in fromJson.
      JsonNode classMaxValueNode = jsonNode.get("classMaxValue");
      if (classMaxValueNode != null)
      {
        classMaxValue = classMaxValueNode.getDoubleValue();
      }
    }
  }
  public double getClassMinValue()
  {
    return classMinValue;
  }
  public void setClassMinValue(double classMinValue)
  {
    this.classMinValue = classMinValue;
  }
  public double getClassMaxValue()
  {
    return classMaxValue;
  }
  public void setClassMaxValue(double classMaxValue)
  {
    this.classMaxValue = classMaxValue;
  }
  public String getLabel()
  {
    return label;
  }
  public void setLabel(String label)
  {
    this.label = label;
  }
  public String getDescription()
  {
    return description;
  }
  public void setDescription(String description)
  {
    this.description = description;
  }
  public JsonSymbol getSymbol()
  {
    return symbol;
  }
  public void setSymbol(JsonSymbol symbol)
  {
    this.symbol = symbol;
  }
  /**
   * The parser must sit on the object's opening brace. Each loop step reads a field name, advances
   * to its value and either stores it or skips it with skipChildren, which passes over nested
   * objects and arrays; the loop ends at the matching END_OBJECT.
   */
  public static UniqueValue fromJson(JsonParser jsonParser) throws Exception {
    UniqueValue jsonObject = new UniqueValue();
    if (!EsriJsonUtils.atObjectStart(jsonParser))
      throw new ServerException("Unable to parse the Response for this UniqueValue.");
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) 
    {
      String field = jsonParser.getCurrentName();
      jsonParser.nextToken();
      if ("classMinValue".equals(field)) 
      {
        jsonObject.classMinValue = jsonParser.getDoubleValue();
      }
      else if ("classMaxValue".equals(field)) 
      {
        jsonObject.classMaxValue = jsonParser.getDoubleValue();
      } 
      else if ("label".equals(field)) 
      {
        jsonObject.label = jsonParser.getText();
      }
      else if ("description".equals(field)) 
      {
        jsonObject.description = jsonParser.getText();
      } 
      else if ("symbol".equals(field)) 
      {
        jsonObject.symbol = SymbolHelper.parseSymbol(jsonParser);
      } 
      else 
      {
        jsonParser.skipChildren();
      }
    }
    return jsonObject;
  }
  public String toJson() throws Exception 
  {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
    generator.writeStartObject();
    // label and description are written even when null, and classMinValue is never written, so a
    // round trip loses it.
    generator.writeStringField("label", label);
    generator.writeStringField("description", description);
    generator.writeNumberField("classMaxValue", classMaxValue);
    if (symbol != null) 
    {
      generator.writeFieldName("symbol");
      // writeRaw skips the generator's own separator handling, unlike writeRawValue, so the colon
      // after the field name is written by hand.
      generator.writeRaw(':');
      generator.writeRaw(symbol.toJson());
    }
    generator.writeEndObject();
    generator.close();
    return writer.toString();
  }
}
