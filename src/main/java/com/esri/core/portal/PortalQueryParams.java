package com.esri.core.portal;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A page of a portal search: the query text and the page's start (1-based) and size. The next
 * page is this one with the start the server reported.
 */
public class PortalQueryParams {

  private final String query;
  private final int start;
  private final int limit;
  private final boolean portalInfoSkipped;

  /**
   * A search for the query text, first page of 10 results, kept to the portal's organization.
   */
  public PortalQueryParams(String query) {
    this(query, 1, 10, false);
  }

  private PortalQueryParams(String query, int start, int limit, boolean portalInfoSkipped) {
    this.query = query;
    this.start = start;
    this.limit = limit;
    this.portalInfoSkipped = portalInfoSkipped;
  }

  public PortalQueryParams withStart(int start) {
    return new PortalQueryParams(query, start, limit, portalInfoSkipped);
  }

  /** True when the search is not kept to the portal's organization. */
  public boolean isPortalInfoSkipped() {
    return portalInfoSkipped;
  }

  /**
   * The request parameters; with a portal id the query is kept to that organization
   * ("accountid" on legacy sharing servers, "orgid" otherwise).
   */
  public Map<String, String> toParams(String portalId, boolean legacySharing) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    String q = query == null ? "" : query;
    if (portalId != null) {
      String scope = (legacySharing ? "accountid:" : "orgid:") + portalId;
      q = q.length() == 0 ? scope : "(" + q + ") AND " + scope;
    }
    params.put("q", q);
    params.put("start", String.valueOf(start));
    params.put("num", String.valueOf(limit));
    return params;
  }
}
