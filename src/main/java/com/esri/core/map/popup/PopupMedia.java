package com.esri.core.map.popup;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * An abstract class to hold media information of an image or a chart. The PopupMedia hold different information depending on the media type. You can use {@link #getType()} to check the type
 * and then use instanceof check to cast it to either {@link ChartMediaValue} or {@link ImageMediaValue}.
 * 
 */
public abstract class PopupMedia {

  /**
   * A PopupMedia type specifying the type of media such as an image or a chart.
   */
  public static enum MediaType {
    IMAGE, CHART
  }

  /**
   * Return the type of media representing the PopupInfo such as an image or a chart.
   * 
   * @return the type of media representing the PopupInfo such as an image or a chart.
   */
  public abstract MediaType getType();

  /**
   * Builds an ImageMediaValue or a ChartMediaValue from a JSON object. The first recognized key
   * decides which one, so an object must not mix image keys (sourceURL, linkURL) with chart keys
   * (fields, normalizeField), or a later cast throws ClassCastException. Returns null when no
   * recognized key appears.
   */
  public static PopupMedia parse(JsonParser parser) throws Exception {
    if(!EsriJsonUtils.atObjectStart(parser)){
      throw new ServerException("This response cannot be parsed.");
    }
    PopupMedia popupMedia = null;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String key = parser.getCurrentName();
      parser.nextToken();
      if ("sourceURL".equals(key)) {
        if(popupMedia == null){
          popupMedia = new ImageMediaValue();
        }
        ((ImageMediaValue)popupMedia).sourceUrl = parser.getText();
      } else if ("linkURL".equals(key)) {
        if(popupMedia == null){
          popupMedia = new ImageMediaValue();
        }
        ((ImageMediaValue)popupMedia).linkUrl = parser.getText();
      } else if ("fields".equals(key)) {
        if(popupMedia == null){
          popupMedia = new ChartMediaValue();
        }
        List<String> fieldList = new ArrayList<String>();
        while(parser.nextToken() != JsonToken.END_ARRAY){
          fieldList.add(parser.getText());
        }
        ((ChartMediaValue)popupMedia).fields = fieldList.toArray(new String[0]);
      } else if ("normalizeField".equals(key)) {
        if(popupMedia == null){
          popupMedia = new ChartMediaValue();
        }
        ((ChartMediaValue)popupMedia).title = parser.getText();
      } else {
        parser.skipChildren();
      }
    }
    return popupMedia;
  }

  /**
   * Writes only non-null members, under the same keys parse reads, so parsing the result gives
   * back the same subclass and values. An ImageMediaValue with both URLs null writes no members,
   * and parse then returns null.
   */
  public String toJson() throws Exception {
    StringWriter sw = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(sw);
    generator.writeStartObject();

    if (this instanceof ImageMediaValue) {
      ImageMediaValue image = (ImageMediaValue) this;
      if(image.sourceUrl != null){
        generator.writeStringField("sourceURL", image.sourceUrl);
      }

      if(image.linkUrl != null){
        generator.writeStringField("linkURL", image.linkUrl);
      }
    } else if (this instanceof ChartMediaValue) {
      ChartMediaValue chartInfo = (ChartMediaValue) this;
      if(chartInfo.fields != null){
        generator.writeArrayFieldStart("fields");
        for(String fieldName : chartInfo.fields){
          generator.writeString(fieldName);
        }
        generator.writeEndArray();
      }
      if(chartInfo.title != null){
        generator.writeStringField("normalizeField", chartInfo.title);
      }
    }

    generator.writeEndObject();
    generator.close();
    String jsonStr = sw.toString();
    return jsonStr;
  }

}
