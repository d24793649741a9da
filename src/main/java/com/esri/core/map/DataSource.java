package com.esri.core.map;

/**
 * Describes a data source.
 * 
 */
public abstract class DataSource {
  /**
   * The type of the data source.
   *         
   */
  private DataSourceType type;

  /**
   * Possible types of data sources.
   * 
   */
  public static enum DataSourceType {
    /**
     * Table Data Source.
     */
    table,
    /**
     * Query Table Data Source.
     */
    queryTable,
    /**
     * Raster Data Source.
     */
    raster,
    /**
     * Join Table Data Source.
     */
    joinTable;
  }

  /**
   * The type of the data source.
   * 
   * @return The type of the data source.
   */
  public DataSourceType getType() {
    return type;
  }

  /**
   * Sets the data source type to the given value.
   * 
   * @param type
   *          the type to set.
   */
  protected void setType(DataSourceType type) {
    // Only subclasses or the package can set this, and it stays null until they do.
    this.type = type;
  }

  @Override
  public String toString() {
    // Shows only the type, for example "type=table".
    return "type=" + type;
  }

  /**
   * 
   * @return The JSON representation
   * @throws Exception
   */
  public abstract String toJson() throws Exception;
}
