/*
 * Holds a query definition read from JSON: display field, name, URL, where clause, visible field
 * names and a list of parameter tables. fromJson is the only code here that fills the
 * package-private fields. The getters hand back the same lists it built, so changes made through
 * them alter this object.
 */
package com.esri.core.map;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;

public class WebMapQuery {
  public static final String DEFAULT_VALUE = "defaultValue";
  public static final String FIELD = "field";
  public static final String HELP_TIP = "helpTip";
  public static final String OPERATOR = "operator";
  public static final String PROMPT = "prompt";
  String displayField;
  String name;
  /**
   * One table per element of the parameters array, filled by readAttributes. It stays null when
   * the field is absent.
   */
  List<Hashtable<String, Object>> parameters;
  String url;
  List<String> visibleFields;
  String whereClause;

  @Override
  public String toString() {
    // Each list is cut to its first ten entries, so for example a 25-field list shows only ten.
    return "WebMapQuery [displayField=" + displayField + ", name=" + name
        + ", parameters=" + 
            (parameters != null ? parameters.subList(0, Math.min(parameters.size(), 10)) : null)
    + ", url=" + url + ", visibleFields=" + (visibleFields != null ? visibleFields.subList(0, Math.min(visibleFields.size(), 10)) : null)
    + ", whereClause=" + whereClause + "]";
  }

  public String getDisplayField() {
    return displayField;
  }

  public String getName() {
    return name;
  }

  public List<Hashtable<String, Object>> getParameters() {
    return parameters;
  }

  public String getUrl() {
    return url;
  }

  public List<String> getVisibleFields() {
    return visibleFields;
  }

  public String getWhereClause() {
    return whereClause;
  }

  /**
   * Creates WebMapQuery object from its JSON representation.
   * 
   * @param parser
   *          The parser.
   * @return The WebMapQuery object, or null if the parser is not at the start
   *         of an object.
   * @throws Exception
   */
  public static WebMapQuery fromJson(JsonParser parser)
      throws Exception {
    WebMapQuery query = null;

    // Any other current token yields null, with nothing consumed.
    if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
      query = new WebMapQuery();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = parser.getCurrentName();
        // Steps onto the value; the array branches below start from its opening bracket.
        parser.nextToken();
        if ("displayField".equals(fieldName)) {
          query.displayField = parser.getText();
        } else if ("name".equals(fieldName)) {
          query.name = parser.getText();
        } else if ("parameters".equals(fieldName)) {
          query.parameters = new ArrayList<Hashtable<String, Object>>();
          // Each nextToken must land on the next element or the closing bracket. This relies on
          // readAttributes leaving the parser at the end of the element it read.
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            Hashtable<String, Object> map = new Hashtable<String, Object>();
            EsriJsonUtils.readAttributes(parser, map);
            query.parameters.add(map);
          }
        } else if ("url".equals(fieldName)) {
          query.url = parser.getText();
        } else if ("visibleFields".equals(fieldName)) {
          query.visibleFields = new ArrayList<String>();
          // Names are added in array order, and duplicates are kept.
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            query.visibleFields.add(parser.getText());
          }
        } else if ("whereClause".equals(fieldName)) {
          query.whereClause = parser.getText();
        } else {
          // Unknown fields are skipped with any nested content, so the loop stays in step with the
          // object's fields.
          parser.skipChildren();
        }
      }
    }

    return query;
  }
}
