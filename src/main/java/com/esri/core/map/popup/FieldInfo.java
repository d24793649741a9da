/*
 * Describes how one attribute field appears in a popup: its field name, label, optional formatter,
 * visibility, editability, tooltip and a string option. parseJson reads these from a JSON object
 * and toJson writes them back, nesting the FieldFormat's own JSON under "format". PopupInfo keys
 * its ordered map of these objects by field name.
 */
package com.esri.core.map.popup;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

public class FieldInfo {
  String fieldName;
  String label;
  FieldFormat format;
  /**
   * Defaults apply when the JSON lacks the key: visible starts true and editable false.
   */
  boolean visible = true;
  boolean editable = false;
  String tooltip;
  /**
   * Has no accessor; it is set only by parseJson and surfaces in toJson and toString.
   */
  String stringFieldOption;

  public String getFieldName() {
    return fieldName;
  }

  public void setFieldName(String fieldName) {
    this.fieldName = fieldName;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public FieldFormat getFormat() {
    return format;
  }

  public void setFormat(FieldFormat format) {
    this.format = format;
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public String getTooltip() {
    return tooltip;
  }

  public void setTooltip(String tooltip) {
    this.tooltip = tooltip;
  }

  @Override
  public String toString() {
    return "PopupFieldInfo [fieldName=" + fieldName + ", label=" + label
        + ", format=" + format + ", visible=" + visible + ", isEditable="
        + editable + ", tooltip=" + tooltip + ", stringFieldOption="
        + stringFieldOption + "]";
  }

  public static FieldInfo parseJson(JsonParser jsonParser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(jsonParser)) {
      throw new ServerException("This response cannot be parsed.");
    }

    FieldInfo obj = new FieldInfo();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String name = jsonParser.getCurrentName();
      // Advances from the field name to its value so each branch below reads the value token.
      JsonToken token = jsonParser.nextToken();
      if ("fieldName".equals(name)) {
        obj.fieldName = token == JsonToken.VALUE_NULL ? null : jsonParser.getText();
      } else if ("label".equals(name)) {
        obj.label = token == JsonToken.VALUE_NULL ? null : jsonParser.getText();
      } else if ("format".equals(name) && !token.equals(JsonToken.VALUE_NULL)) {
        obj.format = FieldFormat.parseJson(jsonParser);
      } else if ("visible".equals(name)) {
        obj.visible = jsonParser.getBooleanValue();
      } else if ("isEditable".equals(name)) {
        // The JSON key is "isEditable"; toJson writes the same name.
        obj.editable = jsonParser.getBooleanValue();
      } else if ("tooltip".equals(name)) {
        obj.tooltip = token == JsonToken.VALUE_NULL ? null : jsonParser.getText();
      } else if ("stringFieldOption".equals(name)) {
        obj.stringFieldOption = token == JsonToken.VALUE_NULL ? null : jsonParser.getText();
      } else {
        // Unknown keys are skipped; skipChildren passes over a whole nested object or array and
        // does nothing for a scalar.
        jsonParser.skipChildren();
      }
    }
    return obj;
  }

  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator jsonGen = EsriJsonUtils.createGenerator(writer);
    jsonGen.writeStartObject();

    if (fieldName != null) {
      jsonGen.writeStringField("fieldName", fieldName);
    }

    if (label != null) {
      jsonGen.writeStringField("label", label);
    }

    if (format != null) {
      jsonGen.writeFieldName("format");
      // The formatter's JSON is spliced in verbatim, so it must already be a complete JSON value.
      jsonGen.writeRawValue(format.toJson());
    }

    // Both booleans are always written, while null strings and a null format are left out.
    jsonGen.writeBooleanField("visible", visible);
    jsonGen.writeBooleanField("isEditable", editable);

    if (tooltip != null) {
      jsonGen.writeStringField("tooltip", tooltip);
    }

    if (stringFieldOption != null) {
      jsonGen.writeStringField("stringFieldOption", stringFieldOption);
    }

    jsonGen.writeEndObject();
    jsonGen.close();
    return writer.toString();

  }
}
