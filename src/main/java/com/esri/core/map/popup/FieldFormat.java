/*
 * Base for popup field formatters and the JSON bridge that builds and writes them. parseJson turns
 * a format object into a DateFormatValue or a NumberFormatter, depending on which key it meets
 * first, and toJson writes the matching keys back out. FieldInfo calls both when it reads and
 * writes its format entry. Two lazily created NumberFormatter instances are kept for shared use.
 */
package com.esri.core.map.popup;

import java.io.StringWriter;
import java.text.ParseException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

public abstract class FieldFormat {
  public abstract String format(Object o) throws ParseException;
  
  /**
   * Created on first request by getDefaultNumberFormat with grouping turned off, then returned as
   * the same instance on every later call.
   */
  private static NumberFormatter defaultNumberFormat = null;
  private static NumberFormatter plainNumberFormat = null;
  
  public static NumberFormatter getDefaultNumberFormat(){
    if(defaultNumberFormat != null){
      return defaultNumberFormat;
    }
    
    defaultNumberFormat = new NumberFormatter();
    defaultNumberFormat.setGrouping(false);
    
    return defaultNumberFormat;
  }
  
  public static NumberFormatter getPlainNumberFormat(){
    if(plainNumberFormat != null){
      return plainNumberFormat;
    }
    
    plainNumberFormat = new NumberFormatter();
    
    return plainNumberFormat;
  }
  
  public static FieldFormat parseJson(JsonParser jsonParser) throws Exception {
    FieldFormat obj = null;
    
    if (!EsriJsonUtils.atObjectStart(jsonParser)) {
      throw new ServerException("This response cannot be parsed.");
    }
    
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String name = jsonParser.getCurrentName();
      jsonParser.nextToken();
      // The first recognized key decides the subclass: once obj exists, a later dateFormat is
      // ignored, and places or digitSeparator only apply if obj is a NumberFormatter.
      if ("dateFormat".equals(name)) {
        if (obj == null) {
          DateFormatValue.DateFormatType type = DateFormatValue.DateFormatType.SHORTDATE;
          try {
            // Names are upper-cased before lookup, so "shortDate" matches SHORTDATE; an unknown
            // name prints a stack trace and keeps SHORTDATE.
            type = DateFormatValue.DateFormatType.valueOf(jsonParser.getText().toUpperCase());
          } catch (IllegalArgumentException e) {e.printStackTrace();}

          obj = new DateFormatValue(type);
        }        
      } else if ("places".equals(name)) {
        if (obj == null) {            
          obj = new NumberFormatter();
        }
        // An integer token is read directly; any other non-null token goes through
        // Integer.parseInt, so "2" gives 2 and non-numeric text throws NumberFormatException.
        if (obj instanceof NumberFormatter && jsonParser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
          ((NumberFormatter)obj).setFractionDigits(jsonParser.getIntValue());
        } else if (obj instanceof NumberFormatter && jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
          ((NumberFormatter)obj).setFractionDigits(Integer.parseInt(jsonParser.getText()));
        }         
      } else if ("digitSeparator".equals(name)) {
        if (obj == null) {
          obj = new NumberFormatter();
        }
        if (obj instanceof NumberFormatter) {
          ((NumberFormatter) obj).setGrouping(jsonParser.getBooleanValue());
        }
      } else {
        jsonParser.skipChildren();
      }
    }
    
    // Null when the object holds none of the three keys, for example {}.
    return obj;
  }
  
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator jsonGen = EsriJsonUtils.createGenerator(writer);
    jsonGen.writeStartObject();

    if (this instanceof DateFormatValue) {
      DateFormatValue iFormat = (DateFormatValue) this;
      if (iFormat.formatter != null) {
        // Written in lower case, e.g. SHORTDATE becomes "shortdate", which parseJson upper-cases
        // back to the same constant.
        jsonGen.writeStringField("dateFormat", iFormat.dateFormat.toString()
            .toLowerCase());
      }
    } else if (this instanceof NumberFormatter) {
      NumberFormatter ncFormat = (NumberFormatter) this;
      if (ncFormat.numberFormat != null) {
        jsonGen.writeNumberField("places",
            ncFormat.getFractionDigits());
        jsonGen.writeBooleanField("digitSeparator", ncFormat.isGrouping());
      }
    }

    jsonGen.writeEndObject();
    jsonGen.close();
    return writer.toString();
  }
}
