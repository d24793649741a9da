package com.esri.core.map;

import java.io.IOException;
import java.io.StringWriter;

import org.talvezo.g_2;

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
    g_2 jsonGen = EsriJsonUtils.createGenerator(writer);

    jsonGen.i();

    // All three keys are always written, with no null check on the workspace ID or the data source
    // name.
    jsonGen.a("type");
    jsonGen.b(getType().toString());

    jsonGen.a("workspaceId");
    jsonGen.b(getWorkspaceId());

    jsonGen.a("dataSourceName");
    jsonGen.b(getDataSourceName());

    jsonGen.j();

    jsonGen.close();

    return writer.toString();
  }
}
