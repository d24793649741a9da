package com.esri.core.internal.tasks.route;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.tasks.na.AttributeParameter;
import com.esri.core.tasks.na.BacktrackOption;
import com.esri.core.tasks.na.OutputLineType;
import com.esri.core.tasks.na.Provider;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Common parameters shared by routing operations.
 * 
 */

public abstract class AnalysisParameters extends RequestParams {
  private static final long serialVersionUID12 = 1L;

  protected Provider barriers = null;

  protected Provider polylineBarriers = null;

  protected Provider polygonBarriers = null;

  protected AttributeParameter[] attributeParameterValues = null;

  protected boolean returnBarriers = false;

  protected boolean returnPolylineBarriers = false;

  protected boolean returnPolygonBarriers = false;

  protected SpatialReference outputSpatialReference = null;

  protected OutputLineType outputLineType = null;

  protected String[] accumulateAttributeNames = null;

  protected String impedanceAttributeName = null;

  protected String[] restrictionAttributeNames = null;

  protected BacktrackOption restrictUTurns = null;

  protected Boolean useHierarchy = null;

  protected Double outputGeometryPrecision = null;

  protected Unit.EsriUnitName outputGeometryPrecisionUnits = Unit.EsriUnitName.UNKNOWN;

  protected boolean returnZ = false;

  /**
   * Initializes an instance of a {@link AnalysisParameters}.
   */
  public AnalysisParameters() {
    super();
  }

  /**
   * The barriers.
   * 
   * @return The barriers
   */
  public Provider getBarriers() {
    return barriers;
  }

  /**
   * The barriers.
   * 
   * @param barriers
   *          The barriers
   */
  public void setBarriers(Provider barriers) {
    this.barriers = barriers;
  }

  /**
   * The line barriers.
   * 
   * @return The polyline barriers
   */
  public Provider getPolylineBarriers() {
    return polylineBarriers;
  }

  /**
   * The line barriers.
   * 
   * @param polylineBarriers
   *          The polyline barriers
   */
  public void setPolylineBarriers(Provider polylineBarriers) {
    this.polylineBarriers = polylineBarriers;
  }

  /**
   * The polygon barriers.
   * 
   * @return The polygon barriers
   */
  public Provider getPolygonBarriers() {
    return polygonBarriers;
  }

  /**
   * The polygon barriers.
   * 
   * @param polygonBarriers
   *          The polygon barriers
   */
  public void setPolygonBarriers(Provider polygonBarriers) {
    this.polygonBarriers = polygonBarriers;
  }

  /**
   * The changes to network attribute parameters used in the analysis.
   * 
   * @return The attribute parameter values
   */
  public AttributeParameter[] getAttributeParameterValues() {
    return attributeParameterValues;
  }

  /**
   * The changes to network attribute parameters used in the analysis.
   * 
   * @param attributeParameterValues
   *          The attribute parameter values
   */
  public void setAttributeParameterValues(AttributeParameter[] attributeParameterValues) {
    this.attributeParameterValues = attributeParameterValues;
  }

  /**
   * A boolean value to test if the barriers should be returned.
   * 
   * @return True or false
   */
  public boolean getReturnBarriers() {
    return returnBarriers;
  }

  /**
   * A boolean value to test if the barriers should be returned.
   * 
   * @param returnBarriers
   *          True or false
   */
  public void setReturnBarriers(boolean returnBarriers) {
    this.returnBarriers = returnBarriers;
  }

  /**
   * A boolean value to test if the polyline barriers should be returned.
   * 
   * @return True or false
   */
  public boolean getReturnPolylineBarriers() {
    return returnPolylineBarriers;
  }

  /**
   * A boolean value to test if the polyline barriers should be returned.
   * 
   * @param returnPolylineBarriers
   *          True or false
   */
  public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
    this.returnPolylineBarriers = returnPolylineBarriers;
  }

  /**
   * A boolean value to test if the polygon barriers should be returned.
   * 
   * @return True or false
   */
  public boolean getReturnPolygonBarriers() {
    return returnPolygonBarriers;
  }

  /**
   * A boolean value to test if the polygon barriers should be returned.
   * 
   * @param returnPolygonBarriers
   *          True or false
   */
  public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
    this.returnPolygonBarriers = returnPolygonBarriers;
  }

  /**
   * The spatial reference the routes will be returned in.
   * 
   * @return The spatial reference
   */
  public SpatialReference getOutputSpatialReference() {
    return outputSpatialReference;
  }

  /**
   * The spatial reference the routes will be returned in.
   * 
   * @param outputSpatialReference
   *          The spatial reference
   */
  public void setOutputSpatialReference(SpatialReference outputSpatialReference) {
    this.outputSpatialReference = outputSpatialReference;
  }

  /**
   * The output route's line type.
   * 
   * @return The output line type
   */
  public OutputLineType getOutputLineType() {
    return outputLineType;
  }

  /**
   * The output route's line type.
   * 
   * @param outputLineType
   *          The output line type
   */
  public void setOutputLineType(OutputLineType outputLineType) {
    this.outputLineType = outputLineType;
  }

  /**
   * The network attributes to report values for in the output.
   * 
   * @return The attribute names
   */
  public String[] getAccumulateAttributeNames() {
    return accumulateAttributeNames;
  }

  /**
   * The network attributes to report values for in the output.
   * 
   * @param accumulateAttributeNames
   *          The attribute names
   */
  public void setAccumulateAttributeNames(String[] accumulateAttributeNames) {
    this.accumulateAttributeNames = accumulateAttributeNames;
  }

  /**
   * The network attribute name to be used as the impedance attribute in analysis.
   * 
   * @return The attribute name
   */
  public String getImpedanceAttributeName() {
    return impedanceAttributeName;
  }

  /**
   * The network attribute name to be used as the impedance attribute in analysis.
   * 
   * @param impedanceAttributeName
   *          The attribute name
   */
  public void setImpedanceAttributeName(String impedanceAttributeName) {
    this.impedanceAttributeName = impedanceAttributeName;
  }

  /**
   * The network attribute name(s) to be used to restrict travel.
   * 
   * @return The attribute names
   */
  public String[] getRestrictionAttributeNames() {
    return restrictionAttributeNames;
  }

  /**
   * The network attribute name(s) to be used to restrict travel.
   * 
   * @param restrictionAttributeNames
   *          The attribute names
   */
  public void setRestrictionAttributeNames(String[] restrictionAttributeNames) {
    this.restrictionAttributeNames = restrictionAttributeNames;
  }

  /**
   * Specifies how U-Turns should be restricted in the analysis.
   * 
   * @return The options to restrict U-Turns
   */
  public BacktrackOption getRestrictUTurns() {
    return restrictUTurns;
  }

  /**
   * Specifies how U-Turns should be restricted in the analysis.
   * 
   * @param restrictUTurns
   *          The option to restrict U-Turns
   */
  public void setRestrictUTurns(BacktrackOption restrictUTurns) {
    this.restrictUTurns = restrictUTurns;
  }

  /**
   * Indicates whether to use hierarchy in the solve operation.
   * 
   * @return True or false
   */
  public Boolean getUseHierarchy() {
    return useHierarchy;
  }

  /**
   * Indicates whether to use hierarchy in the solve operation.
   * 
   * @param useHierarchy
   *          True or false
   */
  public void setUseHierarchy(Boolean useHierarchy) {
    this.useHierarchy = useHierarchy;
  }

  /**
   * Determines the output geometry precision.
   * 
   * @return The geometry precision
   */
  public Double getOutputGeometryPrecision() {
    return outputGeometryPrecision;
  }

  /**
   * Determines the output geometry precision.
   * 
   * @param outputGeometryPrecision
   *          The geometry precision
   */
  public void setOutputGeometryPrecision(Double outputGeometryPrecision) {
    this.outputGeometryPrecision = outputGeometryPrecision;
  }

  /**
   * Determines precision for the output geometries unit.
   * 
   * @return The precision unit
   */
  public Unit.EsriUnitName getOutputGeometryPrecisionUnits() {
    return outputGeometryPrecisionUnits;
  }

  /**
   * Determines precision for the output geometries unit.
   * 
   * @param outputGeometryPrecisionUnits
   *          The precision unit
   */
  public void setOutputGeometryPrecisionUnits(Unit.EsriUnitName outputGeometryPrecisionUnits) {
    this.outputGeometryPrecisionUnits = outputGeometryPrecisionUnits;
  }

  /**
   * Indicates whether z-values should be included by the service. Default is false.
   * 
   * @return True or false
   */
  public boolean getReturnZ() {
    return returnZ;
  }

  /**
   * Indicates whether z-values should be included by the service. Default is false.
   * 
   * @param returnZ
   *          True or false
   */
  public void setReturnZ(boolean returnZ) {
    this.returnZ = returnZ;
  }

  protected Map<String, String> getCommonParameters() throws Exception {
    Map<String, String> params = new LinkedHashMap<String, String>();

    if (barriers != null) {
      params.put("barriers", barriers.getValue());
    }

    if (polylineBarriers != null) {
      params.put("polylineBarriers", polylineBarriers.getValue());
    }

    if (polygonBarriers != null) {
      params.put("polygonBarriers", polygonBarriers.getValue());
    }

    if (attributeParameterValues != null) {
      StringWriter writer = new StringWriter();
      JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
      generator.writeStartArray();

      for (AttributeParameter param : attributeParameterValues) {
        if (param != null) {
          generator.writeStartObject();

          generator.writeStringField("attributeName", param.getAttributeName());
          generator.writeStringField("parameterName", param.getParameterName());
          generator.writeStringField("value", param.getValue());

          generator.writeEndObject();
        }
      }

      generator.writeEndArray();
      generator.close();

      params.put("attributeParameterValues", writer.toString());
    }

    params.put("returnBarriers", Boolean.toString(returnBarriers));
    params.put("returnPolylineBarriers", Boolean.toString(returnPolylineBarriers));
    params.put("returnPolygonBarriers", Boolean.toString(returnPolygonBarriers));

    if (outputSpatialReference != null) {
      params.put("outSR", Integer.toString(outputSpatialReference.getWkid()));
    }

    if (accumulateAttributeNames != null && accumulateAttributeNames.length > 0) {
      params.put("accumulateAttributeNames", ArrayUtils.join(accumulateAttributeNames, ","));
    }

    if (impedanceAttributeName != null && impedanceAttributeName.length() > 0)
      params.put("impedanceAttributeName", impedanceAttributeName);

    if (restrictionAttributeNames != null && restrictionAttributeNames.length > 0) {
      params.put("restrictionAttributeNames", ArrayUtils.join(restrictionAttributeNames, ","));
    }

    if (restrictUTurns != null) {
      params.put("restrictUTurns", restrictUTurns.toString());
    }

    if (useHierarchy != null) {
      params.put("useHierarchy", useHierarchy.toString());
    }

    if (outputGeometryPrecision != null) {
      params.put("outputGeometryPrecision", outputGeometryPrecision.toString());
    }

    params.put("outputGeometryPrecisionUnits", outputGeometryPrecisionUnits.toString());

    params.put("returnZ", Boolean.toString(returnZ));

    return params;
  }

  public static String[] parseStringArray(JsonParser parser) throws Exception {
    ArrayList<String> list = new ArrayList<String>();

    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        list.add(parser.getText());
      }
    }

    String[] array = new String[list.size()];
    return list.isEmpty() ? null : list.toArray(array);
  }

  public static Double[] parseDoubleArray(JsonParser parser) throws Exception {
    ArrayList<Double> list = new ArrayList<Double>();

    if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
      while (parser.nextToken() != JsonToken.END_ARRAY) {
        list.add(parser.getDoubleValue());
      }
    }

    Double[] array = new Double[list.size()];
    return list.isEmpty() ? null : list.toArray(array);
  }

  @Override
  public boolean isPost() {
    return true;
  }

}
