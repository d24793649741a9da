/*
 * Holds the options of a related-records query and renders them in two forms: toParams gives the
 * request parameters, and toQueryString gives a compact JSON object of a subset of them. Options
 * at their unset markers, such as null, -1, NaN or an empty array, are left out of both.
 * fromParameters copies a public relationship query into this form field by field. isPost reports
 * true.
 */
package com.esri.core.internal.tasks.query;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.ArrayUtils;
import com.esri.core.tasks.query2.RelationshipQuery;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * RelatedRecordsParameters.
 * 
 */
public class RelatedRecordsParameters extends RequestParams {

  private static final long serialVersionUID = 1L;

  protected long[] objectIds = null;

  /**
   * -1 means no relationship was chosen; only values of 0 or more are sent.
   */
  protected int relationshipId = -1;
  
  protected String[] outFields = null;
  
  /**
   * NaN means unset; any other value is sent.
   */
  double maxAllowableOffset = Double.NaN;
  
  SpatialReference outSR = null;
  
  protected boolean returnGeometry = true;
  	
  protected String definitionExpression = null;

  boolean returnZ = false;

  boolean returnM = false;

  private String gdbVersion = null;

  public long[] getObjectIds() {
    return objectIds;
  }

  public void setObjectIds(long[] objectIds) {
    this.objectIds = objectIds;
  }

  public int getRelationshipId() {
    return relationshipId;
  }

  public void setRelationshipId(int relationshipId) {
    this.relationshipId = relationshipId;
  }
  
  public String[] getOutFields() {
    return outFields;
  }

  public void setOutFields(String[] outFields) {
    this.outFields = outFields;
  }

  /**
   * Gets the max allowable offset.
   *
   * @return the max allowable offset.
   */
  public double getMaxAllowableOffset() {
    return maxAllowableOffset;
  }

  /**
   * Sets the max allowable offset.
   *
   * @param maxAllowableOffset the max allowable offset.
   */
  public void setMaxAllowableOffset(double maxAllowableOffset) {
    this.maxAllowableOffset = maxAllowableOffset;
  }
  
  public SpatialReference getOutSR() {
    return outSR;
  }
  
  public void setOutSR(SpatialReference outSR) {
    this.outSR = outSR;
  }

  public boolean isReturnGeometry() {
    return returnGeometry;
  }

  public void setReturnGeometry(boolean returnGeometry) {
    this.returnGeometry = returnGeometry;
  }

  /**
   * Returns the definitionExpression.
   * 
   * @return the definitionExpression.
   */
  public String getDefinitionExpression() {
    return definitionExpression;
  }

  /**
   * Sets the definitionExpression.
   * @param definitionExpression
   * 
   */
  public void setDefinitionExpression(String definitionExpression) {
    this.definitionExpression = definitionExpression;
  }

  /**
   * Determines whether to append Z coordinates from the geometry of each
   * result.
   * 
   * @return returnZ.
   */
  public boolean isReturnZ() {
    return returnZ;
  }

  /**
   * Sets return Z coordinates.
   * 
   * @param returnZ
   *          to append.
   */
  public void setReturnZ(boolean returnZ) {
    this.returnZ = returnZ;
  }

  /**
   * Determines whether to append M coordinates from the geometry of each
   * result.
   * 
   * @return returnM.
   */
  public boolean isReturnM() {
    return returnM;
  }

  /**
   * Sets return M coordinates.
   * 
   * @param returnM
   *          to append.
   */
  public void setReturnM(boolean returnM) {
    this.returnM = returnM;
  }

  /**
   * Gets the gdbVersion.
   * 
   * @return the version.
   */
  public String getGdbVersion() {
    return gdbVersion;
  }

  /**
   * Sets the gdbVersion.
   * 
   * @param gdbVersion
   *          the version.
   */
  public void setGdbVersion(String gdbVersion) {
    this.gdbVersion = gdbVersion;
  }

  @Override
  public Map<String, String> toParams() throws Exception {

    Map<String, String> params = new LinkedHashMap<String, String>();

    if (objectIds != null && objectIds.length > 0) {
      // The separator passed is ",", so {3, 8, 12} is sent as "3,8,12".
      params.put("objectIds", ArrayUtils.join(objectIds, ","));
    }
    
    if (outFields != null && outFields.length > 0) {
      String sb = ArrayUtils.join(outFields, ",");
      params.put("outFields", sb);
    }

    if (relationshipId > -1) {
      params.put("relationshipId", Integer.toString(relationshipId));
    }

    // returnGeometry is sent on every request, as "true" or "false".
    params.put("returnGeometry", Boolean.toString(returnGeometry));

    // returnZ and returnM are sent only when true, so "false" never appears for them.
    if (returnZ) {
      params.put("returnZ", Boolean.toString(returnZ));
    }

    if (returnM) {
      params.put("returnM", Boolean.toString(returnM));
    }
    
    if (!Double.isNaN(maxAllowableOffset))
      params.put("maxAllowableOffset", Double.toString(maxAllowableOffset));
    
    if (outSR != null) {
      params.put("outSR", Integer.toString(outSR.getWkid()));
    }

    // An expression of only spaces is skipped, but a non-blank one is sent untrimmed.
    if (definitionExpression != null
        && definitionExpression.trim().length() > 0) {
      params.put("definitionExpression", definitionExpression);
    }
    
    // An empty version string is treated as absent.
    if (gdbVersion != null && gdbVersion.length() > 0) {
      params.put("gdbVersion", gdbVersion);
    }

    return params;
  }

  
  /**
   * Returns null for a null query; otherwise copies ten options from it.
   */
  public static RelatedRecordsParameters fromParameters (RelationshipQuery relationshipQuery){
	  RelatedRecordsParameters relatedRecordsParameters = null;
	  
	  if ( relationshipQuery==null) {
		  relatedRecordsParameters = null;		  
	  } else {
	  	  relatedRecordsParameters = new RelatedRecordsParameters();
		  relatedRecordsParameters.setDefinitionExpression(relationshipQuery.getDefinitionExpression());
		  relatedRecordsParameters.setGdbVersion(relationshipQuery.getGdbVersion());
		  relatedRecordsParameters.setMaxAllowableOffset(relationshipQuery.getMaxAllowableOffset());
		  relatedRecordsParameters.setObjectIds(relationshipQuery.getObjectIds());
		  relatedRecordsParameters.setOutFields(relationshipQuery.getOutFields());
		  relatedRecordsParameters.setOutSR(relationshipQuery.getOutSpatialReference());
		  relatedRecordsParameters.setRelationshipId(relationshipQuery.getRelationshipId());
		  relatedRecordsParameters.setReturnGeometry(relationshipQuery.isReturnGeometry());
		  relatedRecordsParameters.setReturnM(relationshipQuery.isReturnM());
		  relatedRecordsParameters.setReturnZ(relationshipQuery.isReturnZ());
	  }
	  return relatedRecordsParameters;
  }
  
  /**
   * Emits only object IDs, out fields, relationship ID, a false returnGeometry and the expression
   * under the key "where"; each entry is written with a leading comma, and the comma right after
   * the brace is removed at the end.
   */
  public String toQueryString() {
    StringBuilder sb=new StringBuilder();
    sb.append("{");
    
    if (objectIds != null && objectIds.length > 0) {
      sb.append(",\"objectIds\":\"" + ArrayUtils.join(objectIds, ",") + "\"");
    }
    
    if (outFields != null && outFields.length > 0) {
      sb.append(",\"outFields\":\"" + ArrayUtils.join(outFields, ",") + "\"");
    }

    if (relationshipId > -1) {
      sb.append(",\"relationshipId\":" + Integer.toString(relationshipId));
    }

    // Only false is written, so the default true adds nothing.
    if (returnGeometry==false) {
      sb.append(",\"returnGeometry\":false");
    }

    // Backslashes are doubled before quotes are escaped; the other order would double the
    // backslashes just added for the quotes. Example: a"b\c becomes a\"b\\c.
    if (definitionExpression != null
        && definitionExpression.trim().length() > 0) {
      // escape backslashes and quotes so the expression stays a JSON string
      sb.append(",\"where\":\"" + definitionExpression.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
    }
    
    sb.append("}");
    
    // drop the leading comma after the opening brace
    if (sb.length()>2) {
      // Example: objectIds {1, 2} and relationshipId 3 give
      // {,"objectIds":"1,2","relationshipId":3} before this step and
      // {"objectIds":"1,2","relationshipId":3} after; with no entries the text is {} of length 2
      // and is kept.
      sb.delete(1, 2);
    }
    
    return sb.toString();
  }
  
  @Override
  public boolean isPost() {
    return true;
  }

}
