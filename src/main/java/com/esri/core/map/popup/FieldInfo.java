package com.esri.core.map.popup;

import java.io.StringWriter;

import org.talvezo.g_2;
import org.talvezo.k;
import org.talvezo.n;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

/**
 * Describes one popup field. parseJson and toJson use the same key names, and editable is stored
 * under "isEditable".
 */
public class FieldInfo {
  String fieldName;
  String label;
  FieldFormat format;
  /**
   * These are the defaults when the JSON omits the key: visible is true and editable is false.
   */
  boolean visible = true;
  boolean editable = false;
  String tooltip;
  /**
   * Read from and written to JSON, but it has no getter or setter.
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

  /**
   * Throws ServerException unless the parser is at an object start. Keys not named below set
   * nothing.
   */
  public static FieldInfo parseJson(k jsonParser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(jsonParser)) {
      throw new ServerException("This response cannot be parsed.");
    }

    FieldInfo obj = new FieldInfo();
    while (jsonParser.d() != n.END_OBJECT) {
      String name = jsonParser.m();
      n token = jsonParser.d();
      if ("fieldName".equals(name)) {
        obj.fieldName = jsonParser.s();
      } else if ("label".equals(name)) {
        obj.label = jsonParser.s();
      } else if ("format".equals(name) && !token.equals(n.VALUE_NULL)) {
        obj.format = FieldFormat.parseJson(jsonParser);
      } else if ("visible".equals(name)) {
        obj.visible = jsonParser.H();
      } else if ("isEditable".equals(name)) {
        obj.editable = jsonParser.H();
      } else if ("tooltip".equals(name)) {
        obj.tooltip = jsonParser.s();
      } else if ("stringFieldOption".equals(name)) {
        obj.stringFieldOption = jsonParser.s();
      } else {
        jsonParser.h();
      }
    }
    return obj;
  }

  /**
   * Null strings are left out. visible and isEditable are always written, so their defaults
   * survive a round trip.
   */
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    g_2 jsonGen = EsriJsonUtils.createGenerator(writer);
    jsonGen.i();

    if (fieldName != null) {
      jsonGen.a("fieldName", fieldName);
    }

    if (label != null) {
      jsonGen.a("label", label);
    }

    if (format != null) {
      // The nested value is the format's own JSON object text.
      jsonGen.a("format");
      jsonGen.d(format.toJson());
    }

    jsonGen.a("visible", visible);
    jsonGen.a("isEditable", editable);

    if (tooltip != null) {
      jsonGen.a("tooltip", tooltip);
    }

    if (stringFieldOption != null) {
      jsonGen.a("stringFieldOption", stringFieldOption);
    }

    jsonGen.j();
    jsonGen.close();
    return writer.toString();

  }
}
