package com.esri.core.map;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * Represents a raster source as data source.
 */
public class RasterDataSource extends DataSource {

  private String workspaceId;
  private String dataSourceName;

  /**
   * Fixes the type to raster, which toJson writes as the first key.
   */
  public RasterDataSource() {
    super();
    setType(DataSource.DataSourceType.raster);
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
   * Returns the data source name.
   * @hide
   */
  public String getDataSourceName() {
    return dataSourceName;
  }

  /**
   * Sets the data source name.
   * @hide
   */
  public void setDataSourceName(String dsName) {
    this.dataSourceName = dsName;
  }

  /*
   (non-Javadoc)
   * @see com.esri.core.map.DataSource#toJson()
   */
  @Override
  public String toJson() throws IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator jsonGen = EsriJsonUtils.createGenerator(writer);

    jsonGen.writeStartObject();

    // All three keys are always written, with no null check on the workspace ID or the data source
    // name.
    jsonGen.writeFieldName("type");
    jsonGen.writeString(getType().toString());

    jsonGen.writeFieldName("workspaceId");
    jsonGen.writeString(getWorkspaceId());

    jsonGen.writeFieldName("dataSourceName");
    jsonGen.writeString(getDataSourceName());

    jsonGen.writeEndObject();

    jsonGen.close();

    return writer.toString();
  }
}
