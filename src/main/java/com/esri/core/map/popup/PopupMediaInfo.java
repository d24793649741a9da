/*
 * Describes one media entry in a popup: a title, a caption, a media type and the media value
 * itself. parseJson reads these from JSON, handing the value object to PopupMedia.parse. toJson
 * writes them back with the type in lower case and the value's own JSON nested under "value".
 * equals and hashCode cover all four fields, so two entries match only when their media values
 * also compare equal.
 */
package com.esri.core.map.popup;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

public class PopupMediaInfo {

  public enum MediaType {
    IMAGE, PIECHART, BARCHART, COLUMNCHART, LINECHART;

    /**
     * Case-insensitive match on constant names, so "pieChart" gives PIECHART; null or an unknown
     * name gives null, which leaves the entry without a type.
     */
    public static MediaType fromName(String name) {
      MediaType result = null;
      if (name != null) {
        MediaType[] allTypes = MediaType.values();
        for (MediaType type : allTypes) {
          if (name.equalsIgnoreCase(type.toString())) {
            result = type;
            break;
          }
        }
      }
      return result;
    }
  }

  String title;
  String caption;
  MediaType type;
  PopupMedia value;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getCaption() {
    return caption;
  }

  public void setCaption(String caption) {
    this.caption = caption;
  }

  public MediaType getType() {
    return type;
  }

  public void setType(MediaType type) {
    this.type = type;
  }

  public PopupMedia getValue() {
    return value;
  }

  public void setValue(PopupMedia value) {
    this.value = value;
  }

  public static PopupMediaInfo parseJson(JsonParser jsonParser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(jsonParser)) {
      throw new ServerException("This response cannot be parsed.");
    }

    PopupMediaInfo obj = new PopupMediaInfo();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String name = jsonParser.getCurrentName();
      // Moves onto the value so each branch can test for a JSON null before reading it.
      jsonParser.nextToken();
      if ("title".equals(name)) {
        // A JSON null leaves the field unset; caption and type below follow the same rule.
        if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
          obj.title = jsonParser.getText();
        }
      } else if ("caption".equals(name)) {
        if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
          obj.caption = jsonParser.getText();
        }
      } else if ("type".equals(name)) {
        if (jsonParser.getCurrentToken() != JsonToken.VALUE_NULL) {
          String typeName = jsonParser.getText();
          if (typeName != null) {
            obj.type = MediaType.fromName(typeName);
          }
        }
      } else if ("value".equals(name)) {
        // The value is passed to PopupMedia.parse whatever its token, so how a null or unexpected
        // value is handled is left to that method.
        obj.value = PopupMedia.parse(jsonParser);
      } else {
        jsonParser.skipChildren();
      }
    }
    return obj;
  }

  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator jsonGen = EsriJsonUtils.createGenerator(writer);
    jsonGen.writeStartObject();

    if (title != null) {
      jsonGen.writeStringField("title", title);
    }

    if (caption != null) {
      jsonGen.writeStringField("caption", caption);
    }

    if (type != null) {
      // Lower-cased on output, e.g. BARCHART becomes "barchart"; fromName's case-insensitive match
      // reads it back.
      jsonGen.writeStringField("type", type.toString().toLowerCase());
    }

    if (value != null) {
      jsonGen.writeFieldName("value");
      // The value's JSON is inserted verbatim, so its toJson must produce one complete JSON value.
      jsonGen.writeRawValue(value.toJson());
    }

    jsonGen.writeEndObject();
    jsonGen.close();
    return writer.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((caption == null) ? 0 : caption.hashCode());
    result = prime * result + ((title == null) ? 0 : title.hashCode());
    result = prime * result + ((type == null) ? 0 : type.hashCode());
    result = prime * result + ((value == null) ? 0 : value.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    PopupMediaInfo other = (PopupMediaInfo) obj;
    if (caption == null) {
      if (other.caption != null)
        return false;
    } else if (!caption.equals(other.caption))
      return false;
    if (title == null) {
      if (other.title != null)
        return false;
    } else if (!title.equals(other.title))
      return false;
    // Enum constants are singletons, so an identity comparison is enough here and also handles
    // null.
    if (type != other.type)
      return false;
    if (value == null) {
      if (other.value != null)
        return false;
    } else if (!value.equals(other.value))
      return false;
    return true;
  }

  @Override
  public String toString() {
    return "PopupMediaInfo [Title=" + title + ", Caption=" + caption
        + ", Type=" + type + ", Value=" + value + "]";
  }
}
