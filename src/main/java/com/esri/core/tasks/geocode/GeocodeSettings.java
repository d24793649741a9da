package com.esri.core.tasks.geocode;

public class GeocodeSettings {
  /**
   * Plain holder: no setter validates input, and the defaults are cache off, return-all off and
   * paging on.
   */
  private boolean cacheEnabled = false;
  private boolean returnAll = false;
  private boolean pagingEnabled = true;

  /**
   * Stored exactly as given: setTimeout applies no range check, so zero or negative values pass
   * through.
   */
  private long timeout = 200;

  public GeocodeSettings() {
  }

  /**
   * Sets whether cache is enabled. Default is false.
   */
  public void setCacheEnabled(boolean enabled) {
    cacheEnabled = enabled;
  }

  /**
   * Whether cache is enabled.
   *
   * @return True if cache is enabled
   */
  public boolean getCacheEnabled() {
    return cacheEnabled;
  }

  /**
   * Sets whether all results are returned. Default is false.
   */
  public void setReturnAll(boolean returnAll) {
    this.returnAll = returnAll;
  }

  /**
   * @return True if all results are returned
   */
  public boolean getReturnAll() {
    return returnAll;
  }

  /**
   * Sets whether paging is enabled. Default is true.
   */
  public void setPagingEnabled(boolean enabled) {
    pagingEnabled = enabled;
  }

  /**
   * @return True if paging is enabled
   */
  public boolean getPagingEnabled() {
    return pagingEnabled;
  }

  /**
   * Sets the timeout for a geocoding query. Default is 200.
   */
  public void setTimeout(long sec) {
    timeout = sec;
  }

  /**
   * @return the timeout for a geocoding query
   */
  public long getTimeout() {
    return timeout;
  }
}
