/*
 * Holds a popup definition: title, description, an ordered map of FieldInfo keyed by field name,
 * media entries, scale limits and attachment settings. It can be built empty, copied from another
 * instance, or seeded with one FieldInfo per attribute of a GraphicImpl. parseJson and toJson
 * convert it to and from JSON by delegating each field entry to FieldInfo and each media entry to
 * PopupMediaInfo. The JSON form carries title, description, fieldInfos, showAttachments and
 * mediaInfos only; minScale, maxScale and attachmentInfos are neither read nor written there.
 */
package com.esri.core.map.popup;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.AttachmentInfo;
import com.esri.core.map.GraphicImpl;
import com.esri.core.security.ServerException;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class PopupInfo {

  protected String title;
  protected String description;
  /**
   * Insertion order is the order in which fields appear in toJson output; putting an existing key
   * replaces its FieldInfo but keeps its original position.
   */
  protected LinkedHashMap<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();
  protected double minScale;
  double maxScale;
  boolean showAttachments;
  private PopupMediaInfo[] mediaInfos;
  AttachmentInfo[] attachmentInfos;

  public PopupInfo() {
  }

  public PopupInfo(PopupInfo other) {
    this.title = other.title;
    this.description = other.description;
    // Copies the map entries into this instance's own map, but the FieldInfo objects themselves,
    // along with the mediaInfos and attachmentInfos arrays below, are shared with other.
    this.fieldInfos.putAll(other.getFieldInfos());
    this.minScale = other.minScale;
    this.maxScale = other.maxScale;
    this.showAttachments = other.showAttachments;
    this.mediaInfos = other.mediaInfos;
    this.attachmentInfos = other.attachmentInfos;
  }

  public PopupInfo(GraphicImpl g) {
    if (g != null) {
      LinkedHashMap<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();
      // Each attribute name becomes both the field name and the label, with FieldInfo defaults for
      // everything else; e.g. attribute "NAME" yields fieldName and label "NAME", visible and not
      // editable.
      for (String name : g.getAttributeNames()) {
        FieldInfo fieldInfo = new FieldInfo();
        fieldInfo.setFieldName(name);
        fieldInfo.setLabel(name);
        fieldInfos.put(name, fieldInfo);
      }
      this.addFieldInfos(fieldInfos);
    }
  }

  public boolean isShowAttachments() {
    return showAttachments;
  }

  public void setShowAttachments(boolean showAttachments) {
    this.showAttachments = showAttachments;
  }

  public double getMinScale() {
    return minScale;
  }

  public void setMinScale(double minScale) {
    this.minScale = minScale;
  }

  public double getMaxScale() {
    return maxScale;
  }

  public void setMaxScale(double maxScale) {
    this.maxScale = maxScale;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Map<String, FieldInfo> getFieldInfos() {
    // Returns a copy, so callers can't add or remove entries in this popup through it; use
    // addFieldInfos for that.
    return new LinkedHashMap<String, FieldInfo>(fieldInfos);
  }

  public FieldInfo getFieldInfo(String fieldName) {
    return fieldInfos.get(fieldName);
  }

  public void addFieldInfos(Map<String, FieldInfo> fieldInfos) {
    // A null map throws NullPointerException from putAll.
    this.fieldInfos.putAll(fieldInfos);
  }

  public PopupMediaInfo[] getMediaInfos() {
    return mediaInfos;
  }

  public void setMediaInfos(PopupMediaInfo[] mediaInfos) {
    this.mediaInfos = mediaInfos;
  }

  @Override
  public String toString() {
    return "PopupInfo [title=" + title + ", description=" + description
        + ", fieldInfos="
        + (fieldInfos != null ? joinLimited(fieldInfos.entrySet(), 3) : null)
        + ", minScale="
        + minScale
        + ", showAttachments="
        + showAttachments
        + ", mediaInfos="
        + (mediaInfos != null ? Arrays.asList(mediaInfos).subList(0,
            Math.min(mediaInfos.length, 3)) : null) + ", attachmentInfos="
        + (attachmentInfos != null ? Arrays.asList(attachmentInfos).subList(0,
            Math.min(attachmentInfos.length, 3)) : null) + ", maxScale="
        + maxScale + "]";
  }

  public static PopupInfo parseJson(JsonParser jsonParser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(jsonParser)) {
      throw new ServerException("This response cannot be parsed.");
    }

    PopupInfo obj = new PopupInfo();
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String name = jsonParser.getCurrentName();
      JsonToken token = jsonParser.nextToken();
      if ("title".equals(name)) {
        obj.setTitle(token == JsonToken.VALUE_NULL ? null : jsonParser.getText());
      } else if ("description".equals(name)) {
        obj.setDescription(token == JsonToken.VALUE_NULL ? null : jsonParser.getText());
      } else if ("fieldInfos".equals(name)
          && !token.equals(JsonToken.VALUE_NULL)) {
        // Each nextToken moves onto the next element's opening brace, and FieldInfo.parseJson
        // consumes up to its closing brace; an empty array ends the loop at once.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          FieldInfo fieldInfo = FieldInfo.parseJson(jsonParser);
          // Keyed by fieldName, so of two entries with the same name only the later one is kept,
          // and an entry without a fieldName is stored under a null key.
          obj.fieldInfos.put(fieldInfo.getFieldName(), fieldInfo);
        }
      } else if ("showAttachments".equals(name)) {
        obj.showAttachments = jsonParser.getBooleanValue();
      } else if ("mediaInfos".equals(name)
          && !token.equals(JsonToken.VALUE_NULL)) {
        List<PopupMediaInfo> infos = new ArrayList<PopupMediaInfo>();
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          infos.add(PopupMediaInfo.parseJson(jsonParser));
        }
        // An empty array gives a zero-length array rather than null.
        obj.setMediaInfos(infos.toArray(new PopupMediaInfo[0]));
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

    if (description != null) {
      jsonGen.writeStringField("description", description);
    }

    if (fieldInfos != null) {
      jsonGen.writeArrayFieldStart("fieldInfos");
      for (FieldInfo info : fieldInfos.values()) {
        // Each FieldInfo's JSON is inserted verbatim as an array element.
        jsonGen.writeRawValue(info.toJson());
      }
      jsonGen.writeEndArray();
    }

    jsonGen.writeBooleanField("showAttachments", showAttachments);

    if (mediaInfos != null) {
      jsonGen.writeArrayFieldStart("mediaInfos");
      for (PopupMediaInfo info : mediaInfos) {
        jsonGen.writeRawValue(info.toJson());
      }
      jsonGen.writeEndArray();
    }

    jsonGen.writeEndObject();
    jsonGen.close();
    return writer.toString();
  }

  private String joinLimited(Collection<?> parts, int maxParts) {
    StringBuilder sb = new StringBuilder();
    sb.append("[");
    int i = 0;
    // Stops after maxParts items even if more remain: five entries with maxParts 3 give "[e1, e2,
    // e3]".
    for (Iterator<?> iter = parts.iterator(); iter.hasNext() && i < maxParts; ++i) {
      if (i > 0) {
        sb.append(", ");
      }
      sb.append(iter.next());
    }
    sb.append("]");
    return sb.toString();
  }

}
