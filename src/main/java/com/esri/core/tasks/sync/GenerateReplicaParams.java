package com.esri.core.tasks.sync;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.Multipoint;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.MultiPath;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.layerinfo.FeatureServerInfo;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Parameters for generating a replica.
 */
public class GenerateReplicaParams extends RequestParams {

  /**
   * Request parameter names. toParams, toJson and fromJson share them, so renaming one changes
   * both the request and the serialized form.
   */
  private static final String CLIENT_TIME = "clientTime";

  private static final String DATA_FORMAT = "dataFormat";

  private static final String ASYNC = "async";

  private static final String TRANSPORT_TYPE = "transportType";

  private static final String REPLICA_OPTIONS = "replicaOptions";

  private static final String SYNC_MODEL = "syncModel";

  private static final String RETURN_ATTACHMENTS = "returnAttachments";

  private static final String IN_SR = "inSR";

  private static final String REPLICA_SR = "replicaSR";

  private static final String GEOMETRY_TYPE = "geometryType";

  private static final String GEOMETRY = "geometry";

  private static final String LAYER_QUERIES = "layerQueries";

  private static final String LAYERS = "layers";

  private static final String REPLICA_NAME = "replicaName";

  private static final String RETURN_ATTACHMENT_DATA_BY_URL = "returnAttachmentDatabyURL";

  private static final long VERSION = 1;

  /**
   * A name for the replica.
   */
  private String replicaName;

  /**
   * Type of synchronization model.
   */
  private SyncModel syncModel = SyncModel.GEODATABASE;

  /**
   * Whether the replica is for existing data on the device
   */
  private boolean registeringExistingData = false;

  /**
   * The JSON description of the existing data to be registered.
   */
  private String replicaOptions;

  /**
   * Lists the layers (at least one) that are to participate in the replica (as
   * an array).
   */
  private int[] layerIds;

  /**
   * The definitions of queries for the layers
   */
  private QueryOptionList layerQueries;

  /**
   * The extent of data on the client.
   */
  private Geometry geodatabaseExtent;

  /**
   * Spatial reference of the geometry property.
   */
  private SpatialReference extentSpatialReference;

  /**
   * Spatial reference representing the desired projection of the data in this
   * replica.
   */
  private SpatialReference replicaSpatialReference;

  /**
   * Specifies whether or not replica includes attachments.
   */
  private boolean returnAttachments;

  /**
   * Default constructor.
   */
  private GenerateReplicaParams() {
  }

  /**
   * Constructor.
   * 
   * @param existingDataJson
   *          The JSON description of the existing data to be registered.
   * @throws IOException
   *           if unable to convert existing data parameters to JSON.
   */
  public GenerateReplicaParams(String existingDataJson) throws IOException {
    // The caller's JSON is embedded verbatim as the registerExistingData value, so it must already
    // be valid JSON; it is not parsed here. Layers, extent and queries stay null, and the flag
    // below switches toParams, toJson and isPost to the existing-data branch.
    this.replicaOptions = "{\"registerExistingData\":" + existingDataJson + "}";
    registeringExistingData = true;
  }

  /**
   * @param layerIds
   *          The layer filter value
   * @param layerQueries
   *          The Query
   * @param geodatabaseExtent
   *          The region of interest
   * @param spatialReference
   *          The spatial reference
   * @param returnAttachments
   *          Whether synchronizing attachments is enabled
   * @param syncModel
   *          The synchronization model
   * @param replicaSpatialReference
   *          The replica spatial reference
   */
  public GenerateReplicaParams(int[] layerIds, QueryOptionList layerQueries, Geometry geodatabaseExtent,
      SpatialReference spatialReference, boolean returnAttachments, SyncModel syncModel,
      SpatialReference replicaSpatialReference) {

    // Accepts null for every argument, unlike the setters, which reject null.
    this.layerIds = layerIds;
    this.layerQueries = layerQueries;
    this.geodatabaseExtent = geodatabaseExtent;
    this.extentSpatialReference = spatialReference;
    this.replicaSpatialReference = replicaSpatialReference;
    this.returnAttachments = returnAttachments;
    this.syncModel = syncModel;
  }

  /**
   * @param supportedFeatures
   *          The list of supported features of the service.
   */
  public GenerateReplicaParams(FeatureServerInfo supportedFeatures) {
    // Uses the service's initial extent and spatial reference as the replica area.
    // supportedFeatures is dereferenced, so it must not be null.
    this(supportedFeatures, supportedFeatures.getInitialExtent(), supportedFeatures.getSpatialReference());
  }

  /**
   * @param supportedFeatures
   *          The list of supported features of the service.
   * @param extent
   *          The initial extent in the service
   * @param spatialReference
   *          The service's spatial reference
   */
  public GenerateReplicaParams(FeatureServerInfo supportedFeatures, Geometry extent, SpatialReference spatialReference) {
    this(supportedFeatures, extent, spatialReference, null, false);
  }

  /**
   * @param supportedFeatures
   *          The list of supported features
   * @param geodatabaseExtent
   *          The region of interest
   * @param spatialReference
   *          The spatial reference
   * @param layerQueries
   *          The Query
   * @param returnAttachments
   *          Whether synchronizing attachments is enabled
   */
  public GenerateReplicaParams(FeatureServerInfo supportedFeatures, Geometry geodatabaseExtent,
      SpatialReference spatialReference, QueryOptionList layerQueries, boolean returnAttachments) {
    // Takes the layer ids from the service and picks the sync model from its capabilities. The
    // replica spatial reference stays null, so no replicaSR is sent.
    this(supportedFeatures.getLayerIds(), layerQueries, geodatabaseExtent, spatialReference, returnAttachments,
        defaultSyncModel(supportedFeatures), null);
  }

  /**
   * @param layerIds
   *          The layer filter value
   * @param geodatabaseExtent
   *          The region of interest
   * @param spatialReference
   *          The spatial reference
   * @param returnAttachments
   *          Whether synchronizing attachments is enabled
   * @param syncModel
   *          The synchronization model
   */
  public GenerateReplicaParams(int[] layerIds, Geometry geodatabaseExtent, SpatialReference spatialReference,
      boolean returnAttachments, SyncModel syncModel) {
    this(layerIds, null, geodatabaseExtent, spatialReference, returnAttachments, syncModel, null);
  }

  public GenerateReplicaParams(int[] layerIds, Geometry geodatabaseExtent, SpatialReference spatialReference,
      boolean returnAttachments, SyncModel syncModel, SpatialReference replicaSpatialReference) {
    this(layerIds, null, geodatabaseExtent, spatialReference, returnAttachments, syncModel, replicaSpatialReference);
  }

  /**
   * Prepares the request parameters that describe the replica to generate.
   * 
   * @throws Exception
   *           If encountered problems while constructing the parameters.
   */
  @Override
  public Map<String, String> toParams() throws Exception {

    // Builds the form parameters. The existing-data branch sends replicaOptions with the json data
    // format. Otherwise it sends layers, layer queries, the extent as WKT, spatial references as
    // wkids, and the sqlite format. Both branches ask for an asynchronous job delivered by URL.
    Map<String, String> params = new HashMap<String, String>();
    params.put("f", "json");

    if (replicaName != null && replicaName.length() > 0) {
      params.put(REPLICA_NAME, replicaName);
    }

    if (!registeringExistingData) {
      if (layerIds != null) {
        String val = EsriJsonUtils.toJsonUsingMapper(layerIds);
        params.put(LAYERS, val);
      }

      if (layerQueries != null && layerQueries.size() > 0) {
        String s = layerQueries.toJson();
        params.put(LAYER_QUERIES, s);
      }

      if (geodatabaseExtent != null) {
        // The WKT is exported without a spatial reference. The extent's reference travels
        // separately as inSR.
        String wkt = GeometryEngine.geometryToJson(null, geodatabaseExtent);
        params.put(GEOMETRY, wkt);
        params.put(GEOMETRY_TYPE, EsriJsonUtils.geometryTypeToString(geodatabaseExtent.getType()));
      }

      if (extentSpatialReference != null) {
        // Spatial references are sent only as their numeric wkid.
        params.put(IN_SR, new Integer(extentSpatialReference.getWkid()).toString());
      }

      if (replicaSpatialReference != null) {
        params.put(REPLICA_SR, new Integer(replicaSpatialReference.getWkid()).toString());
      }

      params.put(RETURN_ATTACHMENTS, returnAttachments ? "true" : "false");
      params.put(SYNC_MODEL, syncModel.getValue());
      params.put(DATA_FORMAT, "sqlite");
    } else {
      params.put(REPLICA_OPTIONS, replicaOptions);
      params.put(DATA_FORMAT, "json");
    }

    params.put(TRANSPORT_TYPE, "esriTransportTypeUrl");

    // The request only starts a server job. CreateReplicaTask then polls its status instead of
    // waiting on this call.
    params.put(ASYNC, "true");
    params.put(RETURN_ATTACHMENT_DATA_BY_URL, "false");

    // The current client time in milliseconds since the epoch.
    Long clientTime = new Long(System.currentTimeMillis());
    // Stamped on every call, so two toParams results from the same object differ in clientTime.
    params.put(CLIENT_TIME, clientTime.toString());
    return params;
  }

  /**
   * Checks whether the parameters required for the request are set.
   * @return true, if the required parameters are set.
   */
  @Override
  public boolean isPost() {
    // Reports whether the required inputs are present. Normally that means an extent and at least
    // one layer id; when registering existing data it means a non-empty replicaOptions.
    boolean result = true;
    if (!registeringExistingData) {
      result = !(geodatabaseExtent == null || layerIds == null || layerIds.length <= 0);
    } else {
      result = !(replicaOptions == null || replicaOptions.length() <= 0);
    }
    return result;
  }

  /**
   * Gets the layer IDs.
   * @return The layer IDs.
   */
  public int[] getLayerIds() {
    return layerIds;
  }

  /**
   * The layer IDs parameter is mandatory and essential for the replica.
   * @param layerIds
   *          The layer IDs.
   */
  public void setLayerIds(int[] layerIds) {
    // Rejects null or empty input such as new int[0], since a replica needs at least one layer.
    if (layerIds == null || layerIds.length < 1) {
      throw new IllegalArgumentException("Layer IDs should contain at least one layer");
    }
    this.layerIds = layerIds;
  }

  /**
   * Gets the the definitions of queries for the layers.
   * @return The the definitions of queries for the layers
   */
  public QueryOptionList getLayerQueries() {
    return layerQueries;
  }

  /**
   * Set the the definitions of queries for the layers.
   * @param layerQueries
   *          The the definitions of queries for the layers.
   */
  public void setLayerQueries(QueryOptionList layerQueries) {
    if (layerQueries == null) {
      throw new IllegalArgumentException("Layer queries must be non-null");
    }
    this.layerQueries = layerQueries;
  }

  /**
   * Gets the extent of data on the client.
   * 
   * @return The extent of data on the client.
   */
  public Geometry getGeodatabaseExtent() {
    return geodatabaseExtent;
  }

  /**
   * The extent of data on the client.
   * 
   * @param geodatabaseExtent
   *          The extent of data on the client.
   */
  public void setGeodatabaseExtent(Geometry geodatabaseExtent) {
    if (geodatabaseExtent == null) {
      throw new IllegalArgumentException("Geodatabase data extent must be non-null");
    }
    this.geodatabaseExtent = geodatabaseExtent;
  }

  /**
   * Gets the enum value for synchronization model.
   * @return the enum value for synchronization model.
   */
  public SyncModel getSyncModel() {
    return syncModel;
  }

  /**
   * Defines synchronization model.
   * @param syncModel
   *          the enum value for synchronization model.
   */
  public void setSyncModel(SyncModel syncModel) {
    if (syncModel == null) {
      throw new IllegalArgumentException("Sync model must be either LAYER or REPLICA");
    }
    this.syncModel = syncModel;
  }

  /**
   * Gets the extent spatial reference.
   * @return The extent spatial reference
   */
  public SpatialReference getExtentSpatialReference() {
    return extentSpatialReference;
  }

  /**
   * Defines spatial reference for geodatabaseExtent.
   * @param extentSpatialReference
   *          The extent spatial reference.
   */
  public void setExtentSpatialReference(SpatialReference extentSpatialReference) {
    if (extentSpatialReference == null) {
      throw new IllegalArgumentException("Spatial reference for geodatabase extent must be non-null");
    }
    this.extentSpatialReference = extentSpatialReference;
  }

  /**
   * Gets the replica spatial reference.
   * @return The replica spatial reference.
   */
  public SpatialReference getReplicaSpatialReference() {
    return replicaSpatialReference;
  }

  /**
   * Defines the replica spatial reference.
   * @param replicaSpatialReference
   *          The replica spatial reference.
   */
  public void setReplicaSpatialReference(SpatialReference replicaSpatialReference) {
    if (replicaSpatialReference == null) {
      throw new IllegalArgumentException("Spatial reference for geodatabase extent must be non-null");
    }
    this.replicaSpatialReference = replicaSpatialReference;
  }
  
  /**
   * Whether to return attachments.
   * @return true to return attachments; false otherwise.
   */
  public boolean isReturnAttachments() {
    return returnAttachments;
  }

  /**
   * Specifies whether or not replica includes attachments.
   * 
   * @param returnAttachments
   *          true to return attachments; false otherwise.
   */
  public void setReturnAttachments(boolean returnAttachments) {
    this.returnAttachments = returnAttachments;
  }

  /**
   * Serialized form read back by fromJson. Unlike toParams, the geometry JSON here carries
   * extentSpatialReference, no inSR field is written, and returnAttachments is written as a
   * boolean rather than a string.
   */
  public String toJson() throws Exception {
    final StringWriter writer = new StringWriter();
    final JsonGenerator gen = EsriJsonUtils.createGenerator(writer);

    gen.writeStartObject();
    if (replicaName != null && replicaName.length() > 0) {
      gen.writeStringField(REPLICA_NAME, replicaName);
    }
    if (!registeringExistingData) {
      gen.writeFieldName(LAYERS);
      gen.writeRawValue(EsriJsonUtils.toJsonUsingMapper(layerIds));
      if (layerQueries != null && layerQueries.size() > 0) {
        String s = layerQueries.toJson();
        gen.writeStringField(LAYER_QUERIES, s);
      }

      gen.writeFieldName(GEOMETRY);
      gen.writeRawValue(GeometryEngine.geometryToJson(extentSpatialReference, geodatabaseExtent));
      if (replicaSpatialReference != null) {
        gen.writeNumberField(REPLICA_SR, replicaSpatialReference.getWkid());
      }

      gen.writeBooleanField(RETURN_ATTACHMENTS, returnAttachments);

      gen.writeStringField(SYNC_MODEL, syncModel.getValue());

    } else {

      gen.writeStringField(REPLICA_OPTIONS, replicaOptions);
    }

    gen.writeEndObject();
    gen.close();

    return writer.toString();
  }

  /**
   * Returns null when the parser is not at the start of an object. It starts from the private
   * constructor, so absent fields keep their defaults: the GEODATABASE sync model, no attachments,
   * and not registering. Unrecognized field names fall to the final branch.
   */
  public static GenerateReplicaParams fromJson(JsonParser parser) throws Exception {
    if (!EsriJsonUtils.atObjectStart(parser))
      return null;

    GenerateReplicaParams modelObj = new GenerateReplicaParams();

    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String fieldname = parser.getCurrentName();
      parser.nextToken();

      if (fieldname.equals(REPLICA_NAME)) {
        modelObj.replicaName = parser.getText();
      } else if (fieldname.equals(REPLICA_OPTIONS)) {
        modelObj.replicaOptions = parser.getText();
        // The presence of replicaOptions alone switches the object to the existing-data form,
        // matching the String constructor.
        modelObj.registeringExistingData = true;
      } else if (fieldname.equals(LAYERS)) {
        ArrayList<Integer> values = new ArrayList<Integer>();
        // The parser already sits on the [ token
        while (parser.nextToken() != JsonToken.END_ARRAY) {
          int v = parser.getIntValue();
          values.add(v);
        }
        // Copied into a primitive array. An empty JSON array yields a zero-length array, not null.
        modelObj.layerIds = new int[values.size()];
        for (int i = 0; i < values.size(); i++) {
          modelObj.layerIds[i] = values.get(i);
        }
      } else if (fieldname.equals(LAYER_QUERIES)) {

        QueryOptionList list = QueryOptionList.parse(parser);
        modelObj.layerQueries = list;
      } else if (fieldname.equals(GEOMETRY)) {

        ImportedGeometry ig = GeometryEngine.geometryFromJson(parser);
        modelObj.geodatabaseExtent = ig.getGeometry();
        // The geometry's own spatial reference becomes the extent reference, which toJson embeds
        // in the geometry JSON.
        modelObj.extentSpatialReference = ig.getSpatialReference();
      } else if (fieldname.equals(REPLICA_SR)) {

        modelObj.replicaSpatialReference = SpatialReference.fromWkid(parser.getIntValue());

      } else if (fieldname.equals(RETURN_ATTACHMENTS)) {
        modelObj.returnAttachments = parser.getBooleanValue();
      } else if (fieldname.equals(SYNC_MODEL)) {
        // Reads back the string that toJson wrote with getValue.
        modelObj.syncModel = SyncModel.fromValue(parser.getText());
      } else {
        parser.skipChildren();
      }
    }

    return modelObj;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Spatial references hash by wkid only, matching equals, which compares wkids rather than
    // objects.
    result = prime * result + (this.extentSpatialReference == null ? 0 : this.extentSpatialReference.getWkid());
    result = prime * result + (this.replicaSpatialReference == null ? 0 : this.replicaSpatialReference.getWkid());
    // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
    result = prime * result + (this.registeringExistingData ? 1231 : 1237);
    result = prime * result + Arrays.hashCode(this.layerIds);
    // Hashes the query list's array form, while equals uses the list's own equals.
    result = prime * result + (this.layerQueries == null ? 0 : Arrays.hashCode(this.layerQueries.toArray()));
    result = prime * result + (this.geodatabaseExtent == null ? 0 : geometryHash(this.geodatabaseExtent));
    result = prime * result + (this.replicaName == null ? 0 : this.replicaName.hashCode());
    result = prime * result + (this.replicaOptions == null ? 0 : this.replicaOptions.hashCode());
    result = prime * result + (this.returnAttachments ? 1231 : 1237);
    // Hashing the name string gives a value that is stable across runs, unlike the enum's
    // identity-based hashCode.
    result = prime * result + (this.syncModel != null ? this.syncModel.toString().hashCode() : 0);
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj == null) {
      return false;
    } else if (getClass() != obj.getClass()) {
      return false;
    } else {
      GenerateReplicaParams o = (GenerateReplicaParams) obj;

      if (this.extentSpatialReference == null) {
        if (o.extentSpatialReference != null) {
          return false;
        }
      } else {
        if (o.extentSpatialReference == null
            || this.extentSpatialReference.getWkid() != o.extentSpatialReference.getWkid()) {
          return false;
        }
      }

      if (this.replicaSpatialReference == null) {
        if (o.replicaSpatialReference != null) {
          return false;
        }
      } else {
        if (o.replicaSpatialReference == null
            || this.replicaSpatialReference.getWkid() != o.replicaSpatialReference.getWkid()) {
          return false;
        }
      }

      if (this.registeringExistingData != o.registeringExistingData) {
        return false;
      }

      if (!Arrays.equals(this.layerIds, o.layerIds)) {
        return false;
      }

      if (this.layerQueries == null) {
        if (o.layerQueries != null) {
          return false;
        }
      } else if (!this.layerQueries.equals(o.layerQueries)) {
        return false;
      }

      if (this.geodatabaseExtent == null) {
        if (o.geodatabaseExtent != null) {
          return false;
        }
      } else if (!this.geodatabaseExtent.equals(o.geodatabaseExtent)) {
        return false;
      }

      if (this.replicaName == null) {
        if (o.replicaName != null) {
          return false;
        }
      } else if (!this.replicaName.equals(o.replicaName)) {
        return false;
      }

      if (this.replicaOptions == null) {
        if (o.replicaOptions != null) {
          return false;
        }
      } else if (!this.replicaOptions.equals(o.replicaOptions)) {
        return false;
      }

      if (this.returnAttachments != o.returnAttachments) {
        return false;
      }

      if (this.syncModel != o.syncModel) {
        return false;
      }

      return true;
    }
  }

  /**
   * Gets the default sync model for the service: LAYER if its sync
   * capabilities support per-layer sync, otherwise GEODATABASE.
   * 
   * @param supportedFeatures
   *          The list of supported replica features for the service.
   * @return The default sync model.
   */
  private static SyncModel defaultSyncModel(FeatureServerInfo supportedFeatures) {
    // The service's sync capabilities are dereferenced without a null check, so they must be
    // present.
    boolean defaultLayerSyncSupport = supportedFeatures.getSyncCapabilities().isSupportsPerLayerSync();
    return defaultLayerSyncSupport ? SyncModel.LAYER : SyncModel.GEODATABASE;
  }

  /**
   * Folds point coordinates in order, so the same vertices in a different order hash differently.
   * Envelope corners are taken lower-right, upper-left, lower-left, upper-right.
   */
  private int geometryHash(Geometry geometry) {
    int hash = 1;
    if (geometry != null) {
      if (geometry instanceof MultiPath) {
        MultiPath line = (MultiPath) geometry;

        for (int i = 0; i < line.getPointCount(); i++) {
          Point point = line.getPoint(i);
          hash = hashPoint(31, hash, point);
        }
      } else if (geometry instanceof Multipoint) {
        Multipoint mpoint = (Multipoint) geometry;
        for (int i = 0; i < mpoint.getPointCount(); i++) {
          Point point = mpoint.getPoint(i);
          hash = hashPoint(31, hash, point);
        }
      } else if (geometry instanceof Envelope) {
        Envelope env = (Envelope) geometry;

        Point point = env.getLowerRightPoint();
        hash = hashPoint(31, hash, point);

        point = env.getUpperLeftPoint();
        hash = hashPoint(31, hash, point);

        point = env.getLowerLeftPoint();
        hash = hashPoint(31, hash, point);

        point = env.getUpperRightPoint();
        hash = hashPoint(31, hash, point);
      } else if (geometry instanceof Point) {
        Point point = (Point) geometry;
        hash = hashPoint(31, hash, point);
      } else {
        hash = 31 * hash + geometry.hashCode();
      }
    }
    return hash;
  }

  /**
   * Multiplies the running hash by prime, then adds the x and y hashes. Because both are added,
   * the points (1,2) and (2,1) contribute the same value.
   */
  private int hashPoint(final int prime, int hash, Point point) {
    hash = prime * hash;
    hash += Double.valueOf(point.getX()).hashCode();
    hash += Double.valueOf(point.getY()).hashCode();
    return hash;
  }
}
