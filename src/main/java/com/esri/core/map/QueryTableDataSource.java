package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * Represents a query Table as a data source.
 */
public class QueryTableDataSource extends DataSource {

  // properties
  private String workspaceId;
  private String query;
  private String oidFields;
  private Geometry.GeometryType geometryType;
  private SpatialReference spatialReference;

  /**
   * Fixes the type to queryTable, which toJson writes as the first key.
   */
  public QueryTableDataSource() {
    super();
    setType(DataSourceType.queryTable);
  }

  /**
   * Returns the workspace ID.
   * @hide
   */
  public String getWorkspaceId() {
    return workspaceId;
  }

  /**
   * Sets the workspace ID.
   * @hide
   */
  public void setWorkspaceId(String workspaceId) {
    this.workspaceId = workspaceId;
  }

  /**
   * Returns the query.
   * @hide
   */
  public String getQuery() {
    return query;
  }

  /**
   * Sets the query.
   * @hide
   */
  public void setQuery(String query) {
    this.query = query;
  }

  /**
   * Returns the OID fields.
   * @hide
   */
  public String getOidFields() {
    return oidFields;
  }

  /**
   * Sets the OID fields.
   * @hide
   */
  public void setOidFields(String oidFields) {
    this.oidFields = oidFields;
  }

  /**
   * Returns the geometry type.
   * @hide
   */
  public Geometry.GeometryType getGeometryType() {
    return geometryType;
  }

  /**
   * Sets the geometry type.
   * @hide
   */
  public void setGeometryType(Geometry.GeometryType geometryType) {
    this.geometryType = geometryType;
  }

  /**
   * Returns the spatial reference.
   * @hide
   */
  public SpatialReference getSpatialReference() {
    return spatialReference;
  }

  /**
   * Sets the spatial reference.
   * @hide
   */
  public void setSpatialReference(SpatialReference spatialReference) {
    this.spatialReference = spatialReference;
  }

  /*
   (non-Javadoc)
   * @see com.esri.core.map.DataSource#toJson()
   */
  @Override
  public String toJson() throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator jsonGen = EsriJsonUtils.createGenerator(writer);

    jsonGen.writeStartObject();

    // type comes first, then every property. None is tested for null before it is passed to the
    // generator, whereas MosaicRule omits unset fields.
    jsonGen.writeFieldName("type");
    jsonGen.writeString(getType().toString());

    jsonGen.writeStringField("workspaceId", getWorkspaceId());
    jsonGen.writeStringField("query", query);
    jsonGen.writeStringField("oidFields", oidFields);
    // The geometry type and the spatial reference are converted to their JSON forms through
    // EsriJsonUtils.
    jsonGen.writeStringField("geometryType",
        EsriJsonUtils.geometryTypeToString(geometryType));
    String spatialReferenceJson = EsriJsonUtils.toSpatialReferenceJson(spatialReference);
    jsonGen.writeFieldName("spatialReference");
    if (spatialReferenceJson == null) {
      jsonGen.writeNull();
    } else {
      jsonGen.writeRawValue(spatialReferenceJson);
    }

    jsonGen.writeEndObject();

    jsonGen.close();

    String json = writer.toString();

    return json;
  }

  /*
   (non-Javadoc)
   * @see com.esri.core.map.DataSource#toString()
   */
  @Override
  public String toString() {
    return "QueryTableDataSource [" + super.toString() + "," + "id="
        + workspaceId + ", query=" + query + ", oidFields=" + oidFields
        + ", geometryType=" + geometryType + ", spatialRef="
        + spatialReference + "]";
  }
}
