package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import java.io.StringWriter;

import org.talvezo.g_2;
import org.talvezo.i_2;
import org.talvezo.k;
import org.talvezo.n;

/**
 * One class-break entry. ClassBreaksRenderer keys entries by classMaxValue.
 */
public class UniqueValue
{
  double classMinValue;
  double classMaxValue;
  String label;
  String description;
  JsonSymbol symbol;

  public UniqueValue()
  {
  }

  /**
   * A null node yields an empty entry. classMinValue is not read from the node and stays 0.
   */
  public UniqueValue(i_2 jsonNode) throws Exception
  {
    if (jsonNode != null)
    {
      i_2 symbolNode = jsonNode.a("symbol");
      if (symbolNode != null)
      {
        symbol = SymbolHelper.fromJson(symbolNode);
      }

      i_2 labelNode = jsonNode.a("label");
      if (labelNode != null)
      {
        label = labelNode.u();
      }

      i_2 descriptionNode = jsonNode.a("description");
      if (descriptionNode != null)
      {
        description = descriptionNode.u();
      }

      i_2 classMaxValueNode = jsonNode.a("classMaxValue");
      if (classMaxValueNode != null)
      {
        classMaxValue = classMaxValueNode.A();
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
  public static UniqueValue fromJson(k jsonParser) throws Exception {
    UniqueValue jsonObject = new UniqueValue();
    // The parser must be positioned at an object start; otherwise a ServerException is thrown.
    if (!EsriJsonUtils.atObjectStart(jsonParser))
      throw new ServerException("Unable to parse the Response for this UniqueValue.");
    while (jsonParser.d() != n.END_OBJECT) 
    {
      String field = jsonParser.m();
      // Advances from the field name to its value before the value is read.
      jsonParser.d();
      if ("classMinValue".equals(field)) 
      {
        jsonObject.classMinValue = jsonParser.F();
      }
      else if ("classMaxValue".equals(field)) 
      {
        jsonObject.classMaxValue = jsonParser.F();
      } 
      else if ("label".equals(field)) 
      {
        jsonObject.label = jsonParser.s();
      }
      else if ("description".equals(field)) 
      {
        jsonObject.description = jsonParser.s();
      } 
      else if ("symbol".equals(field)) 
      {
        jsonObject.symbol = SymbolHelper.parseSymbol(jsonParser);
      } 
      else 
      {
        // Unrecognized fields are handed to h() so parsing continues with the next field.
        jsonParser.h();
      }
    }
    return jsonObject;
  }
  public String toJson() throws Exception 
  {
    StringWriter writer = new StringWriter();
    g_2 generator = EsriJsonUtils.createGenerator(writer);
    generator.i();
    // Label and description are written even when null. classMinValue is never written, so it does
    // not survive toJson.
    generator.a("label", label);
    generator.a("description", description);
    generator.a("classMaxValue", classMaxValue);
    if (symbol != null) 
    {
      // The symbol's own JSON is spliced in as raw text after the name and a ':' character, so
      // symbol.toJson must return one complete JSON value.
      generator.a("symbol");
      generator.a(':');
      generator.c(symbol.toJson());
    }
    generator.j();
    generator.close();
    return writer.toString();
  }
}
