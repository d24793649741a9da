package com.esri.core.map;

import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A domain given by a list of valid codes. The domain is a map from the codes
 * to the names of the domain values.
 * 
 */
public class CodedValueDomain extends Domain {

  private final static long SERIAL_VERSION_UID = 1L;

  /**
   * Maps codes to names, both as strings. When built by parsing, a LinkedHashMap keeps the JSON
   * order.
   */
  private Map<String, String> codedValues;

  /**
   * The given map is stored as is, so later changes to it show through this domain.
   */
  public CodedValueDomain(String domainName, Map<String, String> codedValues) {
    this.domainName = domainName;
    this.codedValues = codedValues;
  }

  public CodedValueDomain() {
  }

  /**
   * Retrieves the coded value to name map.
   * 
   * @return the coded value to name map
   */
  public Map<String, String> getCodedValues() {
    return codedValues;
  }

  @Override
  public String toString() {
    return "CodedValueDomain: [ domainName:" + domainName + " codedValues:"
        + codedValues + " ]";
  }

  /**
   * Creates CodedValueDomain object from the JSON array of its coded values.
   * 
   * @param parser
   *          The parser.
   * @return The CodedValueDomain object, or null if the parser is not at the
   *         start of an array.
   * @throws Exception
   */
  public static CodedValueDomain fromCodedValuesJson(JsonParser parser)
      throws Exception {
    // The result is null unless the current token is START_ARRAY, although a map is allocated
    // either way.
    CodedValueDomain domain = null;
    CodedValueDomain map = new CodedValueDomain();
    map.codedValues = new LinkedHashMap<String, String>();
    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        // Each array element yields one entry. A missing code or name gives a null key or value,
        // and a repeated code keeps its first position but takes the later name.
        String code = null, name = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
          String fieldName = parser.getCurrentName();
          parser.nextToken();
          if (fieldName.equals("name"))
            name = parser.getText();
          else if (fieldName.equals("code"))
            code = parser.getText();
        }
        map.codedValues.put(code, name);
      }
      domain = map;
    }
    return domain;
  }

  /**
   * Combines the domain name hash from the superclass with the map's hash.
   */
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = super.hashCode();
    result = prime * result
        + ((codedValues == null) ? 0 : codedValues.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // super.equals rejects null, another class and a different name, so obj is non-null past this
    // point.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass())
      return false;
    CodedValueDomain other = (CodedValueDomain) obj;
    if (codedValues == null) {
      if (other.codedValues != null)
        return false;
    } else if (!codedValues.equals(other.codedValues))
      return false;
    return true;
  }
}
