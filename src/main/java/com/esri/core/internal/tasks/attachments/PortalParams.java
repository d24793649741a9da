/*
 * Request parameters shared by the portal tasks in this package. The Portal is required and
 * reachable by those tasks through a package-private field. toParams always asks for JSON and adds
 * the default culture when one is set. It also adds paging parameters, which may include the
 * portal's id, and optional relationship type and sort direction. The parameters are sent with
 * POST.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.portal.Portal;
import com.esri.core.portal.PortalInfo;
import com.esri.core.portal.PortalQueryParams;
import com.esri.core.portal.RelationshipType;
import com.esri.core.portal.SortOrder;

import java.util.LinkedHashMap;
import java.util.Map;

public class PortalParams extends RequestParams{

  private static final long serialVersionUID = 1L;
  private static final String CULTURE = "culture";
  private static final String RELATIONSHIP_TYPE = "relationshipType";
  private static final String DIRECTION = "direction";
  
  private PortalQueryParams paging;
  private RelationshipType relationshipType;
  private SortOrder direction;
  /**
   * Package-private so the tasks here can bind parsed results to this portal.
   */
  Portal portal;
  
  public PortalParams(Portal portal) {
    this.portal = portal;
    // The field is assigned before the check, but construction still fails with
    // IllegalArgumentException when the portal is null.
    if (portal == null){
      throw new IllegalArgumentException("Portal == null");
    }
  }
  
  public PortalQueryParams getPaging() {
    return paging;
  }

  public void setPaging(PortalQueryParams paging) {
    this.paging = paging;
  }

  public RelationshipType getRelationshipType() {
    return relationshipType;
  }

  public void setRelationshipType(RelationshipType relationshipType) {
    this.relationshipType = relationshipType;
  }

  public SortOrder getDirection() {
    return direction;
  }

  public void setDirection(SortOrder direction) {
    this.direction = direction;
  }

  @Override
  public Map<String, String> toParams() {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put("f", "json");
    
    // The culture entry appears only when Portal.DEFAULT_LOCALE is non-null.
    if (Portal.DEFAULT_LOCALE != null)
      params.put(CULTURE, Portal.DEFAULT_LOCALE);
    
    if (paging != null){
      PortalInfo portalInfo = null;
      // Portal info is looked up unless the paging asks to skip it. Any exception from the lookup
      // leaves portalInfo null, so the paging is built without a portal id instead of failing.
      if (!paging.isPortalInfoSkipped()){
        try{
          if (this.portal != null){
            portalInfo = this.portal.getPortalInfo();
          }
        }
        catch(Exception e){
          // continue without portal info
        }
      }

      // The paging receives the portal id, or null when it is unavailable, plus the portal's
      // legacy-sharing flag, and its entries are merged into the map.
      params.putAll(paging.toParams(portalInfo == null ? null : portalInfo.getId(),portal.isLegacySharing()));
    }
    
    if (relationshipType != null){
      params.put(RELATIONSHIP_TYPE, relationshipType.toString());
    }
    
    if (direction != null){
      params.put(DIRECTION, direction.toString());
    }
    
    return params;
  }

  @Override
  public boolean isPost() {
    // true selects POST for these parameters.
    return true;
  }

}
