/*
 * Builds an in-memory description of a portal from a streaming Jackson JSON parser, and turns two
 * of its file names into resource URLs for downloading thumbnails. parse walks one JSON object key
 * by key, stores recognized values in package-visible fields, hands nested values to the parsers
 * of BaseMap, GeometryEngine, PortalGroup, HelperServices and PortalLicense, and skips unknown
 * keys. Parsing has one effect outside the new object: an allSSL value is pushed into the owning
 * Portal's credentials. The fetch methods combine the owning Portal's sharing URL and credentials
 * with the stored file names, so they return bytes only once those names have been set. The nested
 * GeocodeServiceInfo and HelperServices classes read the helperServices sub-object.
 */
package com.esri.core.portal;

import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.tasks.attachments.FetchBytesTask;
import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.List;

/**
 * General Portal information.
 */
public class PortalInfo {

  /**
   * Created lazily in parse, either when a subscriptionInfo key arrives or when isPortal is true;
   * it stays null otherwise.
   */
  private PortalLicense subscriptionInfo;
  private boolean isPortal;
  boolean allSSL;
  String basemapGalleryGroupQuery;
  String homePageFeaturedContentGroupQuery;
  BaseMap defaultBasemap;
  ImportedGeometry defaultExtent;
  String description;
  List<String> featuredGroups;
  String featuredItemsGroupQuery;
  String id;
  String name;
  String portalThumbnailFileName;
  String portalName;
  boolean showHomePageDescription;
  String thumbnail;
  GroupAccess access;
  TenantMode portalMode;
  String urlKey;
  String customBaseUrl;
  String ipCountryCode;
  HelperServices helperServices;
  private String bingKey;
  /**
   * Keys missing from the JSON leave these defaults in place: searching, sharing and comments
   * start as true, and Bing sharing and OAuth start as false.
   */
  boolean canSearchPublic = true;
  boolean canSharePublic = true;
  private boolean canShareBingPublic = false;
  private boolean supportsOAuth = false;
  private boolean commentsEnabled = true;

  /**
   * Owning Portal, which supplies the sharing URL, the legacy-sharing flag and the credentials
   * used for fetching and for the allSSL token setting.
   */
  final Portal context;

  PortalInfo(Portal portal) {
    context = portal;
  }

  private final String buildResourceUrl(boolean isThumbnail) {
    String resUrl = null;
    try {
      StringBuilder buf = new StringBuilder();
      buf.append(context.getSharingUrl());
      if (isThumbnail) {
        if ((thumbnail == null) || (thumbnail.trim().length() == 0) || thumbnail.equalsIgnoreCase("null")) {
          return resUrl;
        }
        
        // {portal-root}/portals/self/resources/{fileName} or {portal-root}/accounts/self/resources/{fileName}
        if (context.isLegacySharing()) {
          buf.append("/accounts");
        } else {
          buf.append("/portals");
        }
        buf.append("/self/resources/").append(thumbnail);
      } else {
        if ((portalThumbnailFileName == null) || (portalThumbnailFileName.trim().length() == 0) || portalThumbnailFileName.equalsIgnoreCase("null")) {
          return resUrl;
        } else {          
          // {portal-root}/info/{fileName}
          buf.append("/info/").append(portalThumbnailFileName);
        }
      }

      resUrl = buf.toString();
    } catch (Exception err) {
      resUrl = null;
    }
    return resUrl;
  }

  /**
   * Fetches the organization's thumbnail.
   */
  public byte[] fetchThumbnail() throws Exception {
    // Returns null without a request when the name is null or the exact text "null"; otherwise it
    // downloads from the organization resources URL using the portal's credentials.
    return ((thumbnail == null) || ("null".equals(thumbnail))) ? null : new FetchBytesTask(buildResourceUrl(true),  context.credentials).fetchBytes();
  }

  /**
   * Fetches the portal thumbnail.
   */
  public byte[] fetchPortalThumbnail() throws Exception {
    // Same pattern as fetchThumbnail, but it uses the portal-level "/info/" URL built from
    // portalThumbnailFileName.
    return ((portalThumbnailFileName == null) || ("null".equals(portalThumbnailFileName))) ? null : new FetchBytesTask(buildResourceUrl(false), context.credentials).fetchBytes();
  }

  /**
   * Returns null when the parser is not at the start of an object; otherwise it consumes that
   * object through its END_OBJECT. The earlier keys are matched with exact case; from
   * customBaseUrl onward, matching ignores case.
   */
  static public PortalInfo parse(JsonParser jr, Portal context) throws Exception {
    PortalInfo res = null;

    if (EsriJsonUtils.atObjectStart(jr)) {
      res = new PortalInfo(context);
      // These features stay enabled on the caller's parser after this method returns, not only
      // while this object is being read.
      jr.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
      jr.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);

      // At the top of each pass, nextToken lands on a field name and the following nextToken moves
      // to its value. Every branch must consume the whole value so that the next pass reaches the
      // following key or END_OBJECT; skipChildren does this for unknown object or array values and
      // leaves scalars alone.
      while (jr.nextToken() != JsonToken.END_OBJECT) {
        String id = jr.getCurrentName();
        jr.nextToken();
        if (id.equals("allSSL")) {
          res.allSSL = jr.getBooleanValue();
          // Parsing changes shared state here: the credentials of the context Portal switch token
          // use to match allSSL.
          if ((context != null) && (null != context.credentials))
            context.credentials.setTokenEnabled(res.allSSL);
        } else if (id.equals("basemapGalleryGroupQuery")) {
          res.basemapGalleryGroupQuery = jr.getText();
        } else if (id.equals("homePageFeaturedContent")) {
          res.homePageFeaturedContentGroupQuery = jr.getText();
        } else if (id.equals("access")) {
          res.access = GroupAccess.fromValue(jr.getText(), context.isLegacySharing());
        } else if (id.equals("defaultBasemap")) {
          res.defaultBasemap = BaseMap.parseBaseMap(jr);
        } else if (id.equals("defaultExtent")) {
          res.defaultExtent = GeometryEngine.geometryFromJson(jr);
        } else if (id.equals("description")) {
          res.description = jr.getText();
        } else if (id.equals("featuredGroups")) {
          res.featuredGroups = new ArrayList<String>();
          // Each featured group object is reduced to a search query string. Title "Maps" with
          // owner "bob" gives title:"Maps" AND owner:"bob"; an owner alone gives owner:"bob"; with
          // neither, an empty string is still added. A non-array value leaves the list empty.
          if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
            while (jr.nextToken() != JsonToken.END_ARRAY) {
              PortalGroup fGroup = PortalGroup.parse(jr, context);
              StringBuilder qFg = new StringBuilder(32);
              if (fGroup.title != null)
                qFg.append("title:\"").append(fGroup.title).append("\"");
              if (fGroup.owner != null) {
                if (qFg.length() > 0)
                  qFg.append(" AND ");
                qFg.append("owner:\"").append(fGroup.owner).append("\"");
              }
              res.featuredGroups.add(qFg.toString());
            }
          }
        } else if (id.equals("featuredItemsGroupQuery")) {
          res.featuredItemsGroupQuery = jr.getText();
        } else if (id.equals("id")) {
          res.id = jr.getText();
        } else if (id.equals("name")) {
          res.name = jr.getText();
        } else if (id.equals("portalName")) {
          res.portalName = jr.getText();
        } else if (id.equals("portalThumbnail")) {
          res.portalThumbnailFileName = jr.getText();
        } else if (id.equals("showHomePageDescription")) {
          res.showHomePageDescription = jr.getBooleanValue();
        } else if (id.equals("thumbnail")) {
          res.thumbnail = jr.getText();
        } else if (id.equals("canSharePublic")) {
          res.canSharePublic = jr.getBooleanValue();
        } else if (id.equals("canSearchPublic")) {
          res.canSearchPublic = jr.getBooleanValue();
        } else if (id.equals("portalMode")) {
          res.portalMode = TenantMode.fromValue(jr.getText());
        } else if (id.equals("urlKey")) {
          res.urlKey = jr.getText();
        } else if (id.equalsIgnoreCase("customBaseUrl")) {
          res.customBaseUrl = jr.getText();
        } else if (id.equalsIgnoreCase("helperServices")) {
          res.helperServices = HelperServices.parse(jr);
        } else if (id.equalsIgnoreCase("ipCntryCode")) {
          res.ipCountryCode = jr.getText();
        } else if (id.equalsIgnoreCase("bingKey")) {
          res.bingKey = jr.getText();
        } else if (id.equalsIgnoreCase("canShareBingPublic")) {
          res.canShareBingPublic = jr.getBooleanValue();
        } else if (id.equalsIgnoreCase("supportsOAuth")) {
          res.supportsOAuth = jr.getBooleanValue();
        } else if (id.equalsIgnoreCase("commentsEnabled")) {
          res.commentsEnabled = jr.getBooleanValue();
        } else if (id.equalsIgnoreCase("subscriptionInfo")) {
          // The license may already exist if isPortal true came earlier; the existing object is
          // then filled, so the order of the two keys does not matter.
          if (res.subscriptionInfo == null) {
            res.subscriptionInfo = new PortalLicense(res);
          }
          res.subscriptionInfo.parse(jr);
        } else if (id.equalsIgnoreCase("isPortal")) {
          res.isPortal = jr.getBooleanValue();
          // A true isPortal creates an empty license even without a subscriptionInfo key, so
          // getSubscriptionInfo is non-null for that case; false leaves it as it was.
          if (res.subscriptionInfo == null && res.isPortal) {
            res.subscriptionInfo = new PortalLicense(res);
          }
        } else {
          jr.skipChildren();
        }

      }

      // Whenever access is still null after the loop, it falls back to PUBLIC, so a parsed result
      // never holds a null access.
      if (res.access == null)
        res.access = GroupAccess.PUBLIC;

    }

    return res;
  }

  /**
   * 
   * Returns the owning Portal instance.
   */
  public Portal getContext() {
    return context;
  }

  /**
   * Indicates if the portal uses https only.
   */
  public boolean isAllSSL() {
    return allSSL;
  }

  /**
   * Gets a query that will return basemap groups
   */
  public String getBasemapGalleryGroupQuery() {
    return basemapGalleryGroupQuery;
  }

  /**
   * Gets a string that lists the groups and/or content to show on the home
   * page.
   */
  public String getHomePageFeaturedContentGroupQuery() {
    return homePageFeaturedContentGroupQuery;
  }

  /**
   * Get the default basemap
   */
  public BaseMap getDefaultBasemap() {
    return defaultBasemap;
  }

  /**
   * Gets the default extent of portal map.
   */
  public ImportedGeometry getDefaultExtent() {
    return defaultExtent;
  }

  /**
   * Gets the portal's description.
   */
  public String getDescription() {
    return description;
  }

  /**
   * Get a list of featured group queries.
   */
  public List<String> getFeaturedGroups() {
    return featuredGroups;
  }

  /**
   * Get the query that will return featured items.
   */
  public String getFeaturedItemsGroupQuery() {
    return featuredItemsGroupQuery;
  }

  /**
   * Get the portal id.
   */
  public String getId() {
    return id;
  }

  /**
   * Get the organization name.
   */
  public String getName() {
    return name;
  }

  /**
   * Get portal name.
   */
  public String getPortalName() {
    return portalName;
  }

  public HelperServices getHelperServices() {
    return helperServices;
  }

  /**
   * Get the portal thumbnail file name.
   */
  public String getPortalThumbnailFileName() {
    return portalThumbnailFileName;
  }

  /**
   * Indicates if the portal description should be shown on portal home page.
   */
  public boolean isShowHomePageDescription() {
    return showHomePageDescription;
  }

  /**
   * Gets the organization's thumbnail file name.
   */
  public String getThumbnail() {
    return thumbnail;
  }

  /**
   * Gets group membership access.
   */
  public GroupAccess getAccess() {
    return access;
  }

  /**
   * Gets the tenant mode.
   */
  public TenantMode getPortalMode() {
    return portalMode;
  }

  /**
   * Get the portal url key.
   */
  public String getUrlKey() {
    return urlKey;
  }

  /**
   * Get the portal custom base url.
   */
  public String getCustomBaseUrl() {
    return customBaseUrl;
  }

  /**
   * Indicates if the portal allows sharing search results outside of their
   * organization.
   */
  public boolean isCanSearchPublic() {
    return canSearchPublic;
  }

  /**
   * Indicates if the portal allows sharing items outside of their
   * organization.
   */
  public boolean isCanSharePublic() {
    return canSharePublic;
  }

  /**
   * Get the IP country code
   */
  public String getIpCountryCode() {
    return ipCountryCode;
  }

  /**
   * Get the bing key if available
   */
  public String getBingKey() {
    return bingKey;
  }

  /**
   * Indicates if organizations with enabled Bing Maps key can share Bing data
   * with organizations that do not have enabled Bing Maps key
   */
  public boolean isCanShareBingPublic() {
    return canShareBingPublic;
  }

  /**
   * Indicates if OAuth is supported.
   */
  public boolean isSupportsOAuth() {
    return supportsOAuth;
  }

  public boolean isCommentsEnabled() {
    return commentsEnabled;
  }

  /**
   * Includes the context Portal's own toString and the bing key text, but omits subscriptionInfo
   * and isPortal.
   */
  @Override
  public String toString() {
    return "PortalInfo [portal=" + context + ", basemapGalleryGroupQuery=" + basemapGalleryGroupQuery
        + ", homepageFeaturedContentGroupQuery=" + homePageFeaturedContentGroupQuery + ", defaultBaseMap="
        + defaultBasemap + ", defaultExtent=" + defaultExtent + ", organizationDescription=" + description
        + ", featuredGroupsQueries=" + featuredGroups + ", featuredItemsGroupQuery=" + featuredItemsGroupQuery
        + ", organizationId=" + id + ", organizationName=" + name + ", portalThumbnailFileName="
        + portalThumbnailFileName + ", portalName=" + portalName + ", showHomePageDescription="
        + showHomePageDescription + ", organizationThumbnailFileName=" + thumbnail + ", access=" + access
        + ", portalMode=" + portalMode + ", urlKey=" + urlKey + ", customBaseURL=" + customBaseUrl
        + ", canSearchPublic=" + canSearchPublic + ", canSharePublic=" + canSharePublic + ", ipCountryCode="
        + ipCountryCode + ", helperServices=" + helperServices + ", bingKey= " + bingKey + ", canShareBingPublic= "
        + canShareBingPublic + ", supportsOAuth= " + supportsOAuth + ", commentsEnabled= " + commentsEnabled + "]";
  }

  /**
   * Null unless parse saw a subscriptionInfo key or an isPortal value of true.
   */
  public PortalLicense getSubscriptionInfo() {
    return subscriptionInfo;
  }

  boolean isPortal() {
    return isPortal ;
  }

  /**
   * One entry of the helperServices geocode array; the four bounds are kept as the raw JSON text
   * and are never converted to numbers.
   */
  static public class GeocodeServiceInfo {

    String url;
    String singleLineFieldName;
    String northLat;
    String southLat;
    String eastLon;
    String westLon;

    public String getUrl() {
      return url;
    }

    public String getSingleLineFieldName() {
      return singleLineFieldName;
    }
    
    public String getNorthLat() {
      return northLat;
    }

    public String getSouthLat() {
      return southLat;
    }

    public String getEastLon() {
      return eastLon;
    }

    public String getWestLon() {
      return westLon;
    }
    
    /**
     * Same key-then-value loop as PortalInfo.parse, with all keys matched ignoring case. A null
     * result, returned when the parser is not at an object start, is still added to the caller's
     * list by HelperServices.parse.
     */
    public static GeocodeServiceInfo parse(JsonParser jr) throws Exception {
      GeocodeServiceInfo res = null;
      if (EsriJsonUtils.atObjectStart(jr)) {
        res = new GeocodeServiceInfo();
        while (jr.nextToken() != JsonToken.END_OBJECT) {
          String id = jr.getCurrentName();
          jr.nextToken();
          if (id.equalsIgnoreCase("url")) {
            res.url = jr.getText();
          } else if (id.equalsIgnoreCase("singleLineFieldName")) {
            res.singleLineFieldName = jr.getText();
          }  else if (id.equalsIgnoreCase("northLat")) {
            res.northLat = jr.getText();
          } else if (id.equalsIgnoreCase("southLat")) {
            res.southLat = jr.getText();
          }  else if (id.equalsIgnoreCase("eastLon")) {
            res.eastLon = jr.getText();
          } else if (id.equalsIgnoreCase("westLon")) {
            res.westLon = jr.getText();
          } else {
            jr.skipChildren();
          }
        }
      }
      return res;
    }

    @Override
    public String toString() {
      // singleLineFieldName is not part of this text.
      return "GeocodeServiceInfo [url=" + url + ", northLat=" + northLat + ", southLat=" + southLat + ", eastLon="
          + eastLon + ", westLon=" + westLon + "]";
    }
    
  }
  
  /**
   * print, route and geometry hold only the url value from their sub-objects; geocode keeps one
   * GeocodeServiceInfo per array element.
   */
  static public class HelperServices {

    String print;
    String route;
    String geometry;
    /**
     * Initialized eagerly, so the getter returns an empty list rather than null when no geocode
     * key appears; the getter hands out this same live list.
     */
    ArrayList<GeocodeServiceInfo> geocodeServiceInfos = new ArrayList<PortalInfo.GeocodeServiceInfo>();

    public String getPrint() {
      return print;
    }

    public String getRoute() {
      return route;
    }

    public String getGeometry() {
      return geometry;
    }

    public List<GeocodeServiceInfo> getGeocodeServiceInfos() {
      return geocodeServiceInfos;
    }

    public static HelperServices parse(JsonParser jr) throws Exception {
      HelperServices res = null;
      if (EsriJsonUtils.atObjectStart(jr)) {
        res = new HelperServices();
        // Unlike the other loops, this one does not advance to the value after reading the name,
        // so each key is seen twice. The first pass is on the field-name token, where the
        // START_ARRAY and START_OBJECT checks fail and skipChildren does nothing. The second pass
        // is on the value token, where getCurrentName still returns the key, so the matching
        // branch runs.
        while (jr.nextToken() != JsonToken.END_OBJECT) {
          String id = jr.getCurrentName();
          if (id.equalsIgnoreCase("geocode")) {
            if (jr.getCurrentToken() == JsonToken.START_ARRAY) {
              while (jr.nextToken() != JsonToken.END_ARRAY) {
                // Each element's START_OBJECT is handed to GeocodeServiceInfo.parse, which
                // consumes tokens through that element's END_OBJECT, so the next nextToken reaches
                // the following element or END_ARRAY.
                res.geocodeServiceInfos.add(GeocodeServiceInfo.parse(jr));
              }
            }
          } else if (id.equalsIgnoreCase("route")) {
            if (jr.getCurrentToken() == JsonToken.START_OBJECT) {
              while (jr.nextToken() != JsonToken.END_OBJECT) {
                // The name is read on the field token and then again on the value token; both give
                // the same key, so the url check runs while positioned on the value.
                id = jr.getCurrentName();
                jr.nextToken();
                id = jr.getCurrentName();
                if (id.equalsIgnoreCase("url")) {
                  res.route = jr.getText();
                }
              }
            }
          } else if (id.equalsIgnoreCase("geometry")) {
            if (jr.getCurrentToken() == JsonToken.START_OBJECT) {
              while (jr.nextToken() != JsonToken.END_OBJECT) {
                id = jr.getCurrentName();
                jr.nextToken();
                id = jr.getCurrentName();
                if (id.equalsIgnoreCase("url")) {
                  res.geometry = jr.getText();
                }
              }
            }
          } else if (id.equalsIgnoreCase("printTask")) {
            if (jr.getCurrentToken() == JsonToken.START_OBJECT) {
              while (jr.nextToken() != JsonToken.END_OBJECT) {
                id = jr.getCurrentName();
                jr.nextToken();
                id = jr.getCurrentName();
                if (id.equalsIgnoreCase("url")) {
                  res.print = jr.getText();
                }
              }
            }
          } else {
            // Reached on the first pass over every key, where it has no effect, and on the value
            // of any unrecognized key, where it skips a nested object or array.
            jr.skipChildren();
          }
        }
      }
      return res;
    }

    @Override
    public String toString() {
      return "HelperServices [print=" + print + ", route=" + route + ", geometry=" + geometry + ", geocodeServiceInfos="
          + geocodeServiceInfos + "]";
    }

  }

}
