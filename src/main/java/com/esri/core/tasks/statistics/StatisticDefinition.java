/*
 * Holds one statistic request (a statistic type, the field it is computed on and the name of its
 * output field) and turns it into a JSON object for a statistics query. toJson returns null when
 * isEmpty finds all three members unset. Otherwise it writes only the members that are set. equals
 * and hashCode both use the same three members, so equal definitions always hash alike.
 */
package com.esri.core.tasks.statistics;

import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

/**
 * Helper class to define a statistic.
 */
public class StatisticDefinition {
  public static enum StatisticType {
    COUNT, SUM, MIN, MAX, AVG, STDDEV, VAR
  }

  StatisticType statisticType;
  String statisticField;
  String outStatisticName;

  public StatisticDefinition(StatisticType statisticType, String statisticField, String outStatisticName) {
    this.statisticType = statisticType;
    this.statisticField = statisticField;
    this.outStatisticName = outStatisticName;
  }

  public StatisticType getStatisticType() {
    return statisticType;
  }

  public void setStatisticType(StatisticType statisticType) {
    this.statisticType = statisticType;
  }

  public String getStatisticField() {
    return statisticField;
  }

  public void setStatisticField(String statisticField) {
    this.statisticField = statisticField;
  }

  public String getOutStatisticName() {
    return outStatisticName;
  }

  public void setOutStatisticName(String outStatisticName) {
    this.outStatisticName = outStatisticName;
  }

  public boolean isEmpty() {
    // Blankness comes from ArrayUtils.isBlank, so a definition with only a field name set, or only
    // a type set, is not empty and still serializes.
    return (statisticType == null && ArrayUtils.isBlank(statisticField) && ArrayUtils.isBlank(outStatisticName));
  }

  public String toJson() {
    if (isEmpty()) {
      return null;
    }

    StringWriter out = new StringWriter();
    try {
      JsonGenerator gen = EsriJsonUtils.createGenerator(out);

      gen.writeStartObject();

      if (statisticType != null) {
        // The enum constant name is lowercased, so STDDEV is written as "stddev" and COUNT as
        // "count".
        gen.writeStringField("statisticType", this.statisticType.toString()
            .toLowerCase());
      }

      // Each key is written only when its member is set, so a definition with just COUNT produces
      // {"statisticType":"count"}.
      if (!ArrayUtils.isBlank(statisticField)) {
        gen.writeStringField("onStatisticField", this.statisticField);
      }

      if (!ArrayUtils.isBlank(this.outStatisticName)) {
        gen.writeStringField("outStatisticFieldName", this.outStatisticName);
      }

      gen.writeEndObject();
      gen.close();
    } catch (JsonGenerationException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }

    return out.toString();
  }

  @Override
  public int hashCode() {
    final int prime = 31;

    int result = 1;

    // Null members add 0, so fields set to null still give a stable hash; the order field, name,
    // type must match nothing else but stays fixed.
    result = prime * result + (this.statisticField == null ? 0 : this.statisticField.hashCode());

    result = prime * result + (this.outStatisticName == null ? 0 : this.outStatisticName.hashCode());
    result = prime * result + (this.statisticType != null ? this.statisticType.hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (getClass() != obj.getClass()) {
      return false;
    } else {
      StatisticDefinition o = (StatisticDefinition) obj;

      if (this.statisticField == null) {
        if (o.statisticField != null) {
          return false;
        }
      } else if (!this.statisticField.equals(o.statisticField)) {
        return false;
      }

      if (this.outStatisticName == null) {
        if (o.outStatisticName != null) {
          return false;
        }
      } else if (!this.outStatisticName.equals(o.outStatisticName)) {
        return false;
      }

      // Enum constants are singletons, so reference comparison matches equals and also covers null
      // on either side.
      if (this.statisticType != o.statisticType) {
        return false;
      }

      return true;
    }
  }
}
