/*
 * Reads and writes domains as JSON and compares them by name and exact class. fromJson picks the
 * subclass from whichever of type, codedValues or range it meets, then applies the name once the
 * loop ends. toJson writes the name plus the type-specific body for a RangeDomain or
 * CodedValueDomain. Any other subclass is written with its name only.
 */
package com.esri.core.map;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * Domains define a set of valid values.
 * <p>
 * Range domains specify a range of valid values.
 * <p>
 * Coded value domains specify a list of valid values and descriptions of each
 * value.
 * 
 */
public abstract class Domain implements Serializable {

  private final static long SERIAL_VERSION_UID = 1L;

  /**
   * Shared by every subclass; null until a constructor, setDomainName or fromJson sets it.
   */
  protected String domainName = null;

  /**
   * Retrieves the domain name.
   * 
   * @return the domain name.
   */
  public String getDomainName() {
    return domainName;
  }

  /**
   * Sets the domain name.
   * 
   * @param domainName
   *          the domain name to set
   */
  public void setDomainName(String domainName) {
    this.domainName = domainName;
  }

  public static Domain fromJson(JsonParser parser)
    throws Exception
  {
    Domain domain = null;
    // Held aside because the name may come before the field that decides which subclass to build.
    String domainName = null;

    if (EsriJsonUtils.atObjectStart(parser)) {
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String fieldName = parser.getCurrentName();
        parser.nextToken();
        if (fieldName.equals("name")) { domainName = parser.getText(); continue; }
        if (fieldName.equals("type")) {
          String type = parser.getText();
          // Any other type value leaves domain as it was, so the subclass must then come from a
          // codedValues or range field.
          if ((null != type) && ("inherited".equals(type))) domain = new InheritedDomain();
          continue;
        }
        // The last matching field wins. For example, type inherited followed by codedValues yields
        // a CodedValueDomain.
        if (fieldName.equals("codedValues")) { domain = CodedValueDomain.fromCodedValuesJson(parser); continue; }
        if (fieldName.equals("range")) { domain = RangeDomain.fromJson2(parser); continue; }

        parser.skipChildren();
      }

      // With no recognised subclass the name is dropped and null is returned.
      if (domain != null)
        domain.domainName = domainName;
    }
    return domain;
  }

  public static String toJson(Domain domain)
    throws Exception
  {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(writer);

    generator.writeStartObject();
    generator.writeStringField("name", domain.domainName);

    if (domain instanceof RangeDomain) {
      generator.writeStringField("type", "range");
      generator.writeFieldName("range");
      generator.writeStartObject();
        generator.writeNumberField("minValue", ((RangeDomain)domain).getMinValue());
        generator.writeNumberField("maxValue", ((RangeDomain)domain).getMaxValue());
      generator.writeEndObject();
    } else if (domain instanceof CodedValueDomain) {
      generator.writeStringField("type", "codedValues");
      generator.writeFieldName("codedValues");
      generator.writeStartArray();
      // Entries are written in the map's iteration order, and a null map throws here.
      for (Map.Entry<String, String> entry : ((CodedValueDomain)domain).getCodedValues().entrySet()) {
        generator.writeStartObject();
        generator.writeStringField("code", entry.getKey());
        generator.writeStringField("name", entry.getValue());
        generator.writeEndObject();
      }
      generator.writeEndArray();
    }

    generator.writeEndObject();

    // Closing the generator flushes it, so the writer holds the complete object before toString.
    generator.close();

    return writer.toString();
  }

  @Override
  public String toString() {
    return "Domain [domainName=" + domainName + "]";
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((domainName == null) ? 0 : domainName.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Comparing exact classes keeps a RangeDomain and a CodedValueDomain with the same name
    // unequal, and hashCode depends only on the name.
    if (getClass() != obj.getClass())
      return false;
    Domain other = (Domain) obj;
    if (domainName == null) {
      if (other.domainName != null)
        return false;
    } else if (!domainName.equals(other.domainName))
      return false;
    return true;
  }

}
