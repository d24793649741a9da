/*
 * Describes how class breaks are computed for a field: the field, the classification method, the
 * break count, the standard-deviation interval and an optional normalization. Instances come
 * either from the static factories, which fix the type to classBreaksDef and choose interval and
 * normalization defaults, or from JSON, where the parent reads type, base symbol and color ramp.
 * writeProperties appends these settings after the parent's, writing the interval and
 * normalization keys only when the chosen method and normalization type use them.
 */
package com.esri.core.renderer;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

public class ClassBreaksDefinition extends ClassificationDefinition 
{
  private static final String NORMALIZATION_FIELD = "normalizationField";
  private static final String NORMALIZATION_TYPE = "normalizationType";
  private static final String STD_DEVIATION_INTERVAL = "standardDeviationInterval";
  private static final String BREAK_COUNT = "breakCount";
  private static final String CLASSIFICATION_METHOD = "classificationMethod";
  private static final String CLASSIFICATION_FIELD = "classificationField";
  private String classificationField;
  private ClassificationMethod classificationMethod;
  private int breakCount;
  /**
   * Interval constants are fractions of one standard deviation; THIRD_INTERVAL is the rounded
   * 0.33, not an exact third.
   */
  public static final float FULL_INTERVAL = 1.0F;
  public static final float HALF_INTERVAL = 0.5F;
  public static final float THIRD_INTERVAL = 0.33F;
  public static final float QUARTER_INTERVAL = 0.25F;
  private float stdDevInterval = FULL_INTERVAL;
  private String normalizationField;
  private NormalizationType normalizationType = NormalizationType.None;
 
  /**
   * Sets type directly because the no-arg parent constructor leaves it null, and the parent's
   * writeProperties writes it as the first field.
   */
  protected ClassBreaksDefinition(String classificationField,
      ClassificationMethod classificationMethod, int breakCount, float stdDevInterval, NormalizationType normalizationType, String normalizationField)
  {
    this.classificationField = classificationField;
    this.classificationMethod = classificationMethod;
    this.breakCount = breakCount;
    this.stdDevInterval = stdDevInterval;
    this.normalizationType = normalizationType;
    this.normalizationField = normalizationField;
    type = "classBreaksDef";
  }
  public ClassBreaksDefinition(JsonNode jsonNode)
  {
    super(jsonNode);
    classificationField = EsriJsonUtils.getStringValue(jsonNode,
        CLASSIFICATION_FIELD);
    classificationMethod = ClassificationMethod.fromEsriName(EsriJsonUtils.getStringValue(jsonNode, CLASSIFICATION_METHOD));
    // An absent breakCount becomes 1 and an absent interval becomes FULL_INTERVAL; an unknown or
    // absent method name leaves classificationMethod null.
    breakCount = EsriJsonUtils.getIntValue(jsonNode, BREAK_COUNT, 1);
    stdDevInterval = EsriJsonUtils.getFloatValue(jsonNode, STD_DEVIATION_INTERVAL, FULL_INTERVAL);
    normalizationType = NormalizationType.fromString(EsriJsonUtils.getStringValue(jsonNode, NORMALIZATION_TYPE));
    normalizationField = EsriJsonUtils.getStringValue(jsonNode, NORMALIZATION_FIELD);   
  }
 
  public static ClassBreaksDefinition create(String classificationField,
			ClassificationMethod classificationMethod,
			int breakCount) 
  {
    return new ClassBreaksDefinition(classificationField, classificationMethod, breakCount, ClassBreaksDefinition.FULL_INTERVAL, NormalizationType.None, null);
  }
 
  public static ClassBreaksDefinition createStdDeviation(String classificationField, float stdDevInterval)
  {
    // Break count is passed as 0 and the interval is the value written, e.g.
    // createStdDeviation("POP", QUARTER_INTERVAL) writes esriClassifyStandardDeviation, breakCount
    // 0 and standardDeviationInterval 0.25.
    return new ClassBreaksDefinition(classificationField, ClassificationMethod.StdDeviation, 0, stdDevInterval, NormalizationType.None, null);
  }
  public static ClassBreaksDefinition createWithNormalization(String classificationField, ClassificationMethod classificationMethod, int breakCount, NormalizationType normalizationType)
  {
    // HALF_INTERVAL is stored here, but it reaches the JSON only if classificationMethod is
    // StdDeviation.
    return new ClassBreaksDefinition(classificationField, classificationMethod, breakCount, HALF_INTERVAL, normalizationType, null);
  }
  public static ClassBreaksDefinition createWithNormalizationField(String classificationField, ClassificationMethod classificationMethod,
      int breakCount, String normalizationField) 
  {
    // Pairs ByField with the given field, which is what makes writeProperties emit
    // normalizationField.
    return new ClassBreaksDefinition(classificationField, classificationMethod, breakCount, HALF_INTERVAL, NormalizationType.ByField, normalizationField);
  }
  public void setClassificationField(String classificationField)
  {
    this.classificationField = classificationField;
  }
 
  public String getClassificationField() 
  {
    return classificationField;
  }
 
  public void setClassificationMethod(
      ClassificationMethod classificationMethod)
  {
    this.classificationMethod = classificationMethod;
  }
 
  public ClassificationMethod getClassificationMethod() 
  {
    return classificationMethod;
  }
 
  public void setBreakCount(int breakCount) 
  {
    this.breakCount = breakCount;
  }
 
  public int getBreakCount()
  {
    return breakCount;
  }
  public void setStdDevInterval(float stdDevInterval)
  {
    this.stdDevInterval = stdDevInterval;
  }
  public float getStdDevInterval()
  {
    return stdDevInterval;
  }
  public void setNormalizationField(String normalizationField)
  {
    this.normalizationField = normalizationField;
  }
  public String getNormalizationField()
  {
    return normalizationField;
  }
  public void setNormalizationType(NormalizationType normalizationType)
  {
    this.normalizationType = normalizationType;
  }
  public NormalizationType getNormalizationType()
  {    
    return normalizationType;
  }
  /**
   * classificationMethod and normalizationType must be non-null here: the method is dereferenced
   * for its name, and a null normalization type passes the None test and is then dereferenced too.
   * Example: Quantile, 5 breaks, ByField on "AREA" writes classificationField,
   * esriClassifyQuantile, breakCount 5, the normalization type and normalizationField AREA, with
   * no interval.
   */
  @Override
  protected void writeProperties(JsonGenerator generator) throws IOException, JsonGenerationException, Exception
  {
    super.writeProperties(generator);
    generator.writeStringField(CLASSIFICATION_FIELD, classificationField);
    generator.writeStringField(CLASSIFICATION_METHOD, classificationMethod.getEsriName());
    generator.writeNumberField(BREAK_COUNT, breakCount);
    if (classificationMethod == ClassificationMethod.StdDeviation)
    {
      generator.writeNumberField(STD_DEVIATION_INTERVAL, stdDevInterval);
    }
    if (normalizationType != NormalizationType.None)
    {
      generator.writeStringField(NORMALIZATION_TYPE, normalizationType.getValue());
    }   
    if (normalizationType == NormalizationType.ByField)
    {
      generator.writeStringField(NORMALIZATION_FIELD, normalizationField);
    }
  }
  @Override
  public String toString()
  {
    return "ClassBreaksDefinition [classificationField="
        + classificationField + ", classificationMethod="
        + classificationMethod + ", breakCount=" + breakCount
        + ", stdDevInterval=" + stdDevInterval + ", normalizationField=" + normalizationField + ", normalizationType="
        + normalizationType + ","
        + super.toString() + "]";
  }
  public enum ClassificationMethod 
  {
    NaturalBreaks("esriClassifyNaturalBreaks"),
    EqualInterval("esriClassifyEqualInterval"), 
    Quantile("esriClassifyQuantile"),         
    StdDeviation("esriClassifyStandardDeviation"), 
    GeoInterval("esriClassifyGeometricalInterval");
    String esriName;
    ClassificationMethod(String esriName) {
      this.esriName = esriName;
    }
    public String getEsriName() {
      return esriName;
    }
    /**
     * Returns the server name, so the outer toString shows e.g. esriClassifyQuantile instead of
     * the constant name.
     */
    @Override
    public String toString() {
      return esriName;
    }
    /**
     * Matches exact, case-sensitive server names; anything else, including null, yields null
     * rather than throwing.
     */
    public static ClassificationMethod fromEsriName(String esriName) {
      ClassificationMethod method = null;
      if ("esriClassifyNaturalBreaks".equals(esriName))
        method = NaturalBreaks;
      else if ("esriClassifyEqualInterval".equals(esriName))
        method = EqualInterval;
      else if ("esriClassifyQuantile".equals(esriName))
        method = Quantile;
      else if ("esriClassifyStandardDeviation".equals(esriName))           
        method = StdDeviation;
      else if ("esriClassifyGeometricalInterval".equals(esriName))
        method = GeoInterval;
      return method;
    }
  }
}
