package com.esri.core.tasks.na;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * Description of a network: its cost and restriction attributes, the default impedance and
 * accumulated attributes, and the directions languages and styles. A route solver builds its
 * attribute helper from it; attributeConfig keeps the description's JSON text for that helper.
 */
public class AttributeSchema {

  String defaultImpedance;
  List<String> defaultAccumulateAttributes = new ArrayList<String>();
  String attributeConfig;
  List<String> directionsLanguages = new ArrayList<String>();
  List<String> directionsStyles = new ArrayList<String>();
  private List<NetworkAttribute> networkAttributes = new ArrayList<NetworkAttribute>();

  public List<NetworkAttribute> getNetworkAttributes() {
    return networkAttributes;
  }

  /**
   * Reads the description of a network analysis layer ("impedance", "accumulateAttributeNames",
   * "networkDataset.networkAttributes", "attributeParameterValues", "directionsSupportedLanguages",
   * "directionsStyleNames").
   */
  public static AttributeSchema fromJson(JsonParser parser) throws Exception {
    JsonNode root = EsriJsonUtils.readTree(parser);
    if (root == null || !root.isObject()) {
      return null;
    }
    AttributeSchema schema = new AttributeSchema();
    schema.attributeConfig = root.toString();
    schema.defaultImpedance = EsriJsonUtils.getStringValue(root, "impedance");
    addTexts(root.get("accumulateAttributeNames"), schema.defaultAccumulateAttributes);
    addTexts(root.get("directionsSupportedLanguages"), schema.directionsLanguages);
    addTexts(root.get("directionsStyleNames"), schema.directionsStyles);
    JsonNode dataset = root.get("networkDataset");
    JsonNode attributes = dataset == null ? null : dataset.get("networkAttributes");
    JsonNode parameterValues = root.get("attributeParameterValues");
    if (attributes != null) {
      for (Iterator<JsonNode> it = attributes.getElements(); it.hasNext();) {
        JsonNode att = it.next();
        String name = EsriJsonUtils.getStringValue(att, "name");
        List<KeyValue> values = new ArrayList<KeyValue>();
        if (parameterValues != null) {
          for (Iterator<JsonNode> pv = parameterValues.getElements(); pv.hasNext();) {
            JsonNode value = pv.next();
            if (name != null && name.equals(EsriJsonUtils.getStringValue(value, "attributeName"))) {
              JsonNode v = value.get("value");
              values.add(new KeyValue(EsriJsonUtils.getStringValue(value, "parameterName"),
                  v == null || v.isNull() ? null : v.isNumber() ? v.getNumberValue() : v.asText()));
            }
          }
        }
        schema.networkAttributes.add(new NetworkAttribute(name,
            NAUnit.fromCode(EsriJsonUtils.getStringValueOrDefault(att, "units", "")), values));
      }
    }
    return schema;
  }

  private static void addTexts(JsonNode array, List<String> to) {
    if (array != null) {
      for (Iterator<JsonNode> it = array.getElements(); it.hasNext();) {
        to.add(it.next().asText());
      }
    }
  }
}
