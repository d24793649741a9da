/*
 * Holds the description of a feature service read from one JSON object. fromJson walks that object
 * key by key, fills the fields directly, and hands nested values to the parsers of
 * SpatialReference, LayerInfo, TableInfo, SyncCapabilities, EditCapabilities and EsriJsonUtils.
 * Callers then read the result through getters, most of which return fields as stored;
 * getInitialExtent and getFullExtent instead derive an envelope from the parsed extents. The
 * parser must already sit on the object's START_OBJECT token, otherwise fromJson returns null.
 * equals and hashCode cover the same set of fields, url included.
 */
package com.esri.core.layerinfo;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.EditCapabilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Profiles the feature service containing all the tables and layers.
 */
public class FeatureServerInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Package-private so fromJson can assign it directly; each of these fields stays null or zero
     * when its JSON key is absent.
     */
    String serviceDescription;
    String description;
    String copyrightText;
    List<LayerInfo> layers;
    List<TableInfo> tables;
    SpatialReference spatialReference;
    Envelope initialExtent;
    /**
     * Reference carried inside the initialExtent JSON container; getInitialExtent projects from
     * it, and getExtentSpatialReference prefers it over spatialReference.
     */
    SpatialReference initialExtentSpatialReference;
    /**
     * Kept as the whole parsed container, geometry plus its own spatial reference: getFullExtent
     * unwraps the geometry, and getInitialExtent can use the container's reference as its
     * projection target.
     */
    ImportedGeometry fullExtent;
    String units;

    /**
     * Built from the raw capabilities string and null when that key is missing, so getCapabilities
     * can return null.
     */
    FeatureCapabilities capabilities;
    /**
     * Stays 0 when the JSON has no maxRecordCount.
     */
    int maxRecordCount;
    private String currentVersion;
    private boolean disconnectedEditingSupported;
    private boolean staticData;
    private String supportedQueryFormats;
    private boolean geometryUpdatesAllowed;
    private boolean syncEnabled;
    private double defaultZ;
    private boolean zDefaultEnabled;

    /**
     * Both are null unless their keys appear in the JSON.
     */
    private SyncCapabilities syncCapabilities;
    private EditCapabilities editorTrackingInfo;

    boolean versionedData = false;

    /**
     * Not read from the JSON; only the constructor sets it, from the url argument of fromJson.
     */
    String url;

    /**
     * Package-private, so outside this package instances come from fromJson; every other field
     * keeps its default until fromJson fills it.
     */
    FeatureServerInfo(String url) {
        this.url = url;
    }

    /**
     * @return the serviceDescription
     */
    public String getServiceDescription() {
        return serviceDescription;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the copyrightText
     */
    public String getCopyrightText() {
        return copyrightText;
    }

    /**
     * Returns layer ids for the service as an int array. If no layers exist in
     * the service, an empty array is returned.
     * 
     * @return the layer ids
     */
    public int[] getLayerIds() {

        // Ids are copied in list order, e.g. layers with ids 0, 3 and 5 give {0, 3, 5}. A null
        // list (no layers key, or a layers value that is not an array) gives an empty array, never
        // null.
        int[] layerIds;

        if (this.layers == null) {
            layerIds = new int[0];
        } else {
            layerIds = new int[this.layers.size()];
            Iterator<LayerInfo> iter = this.layers.iterator();
            int offset = 0;
            while (iter.hasNext()) {
                LayerInfo info = (LayerInfo) iter.next();
                layerIds[offset++] = info.getId();
            }
        }
        return layerIds;
    }

    /**
     * Gets the layer information defined in the service.
     * 
     * @return the layers List<LayerInfo>
     */
    public List<LayerInfo> getLayers() {
        // Returns the stored list itself, not a copy, or null when the JSON had no layers array.
        return layers;
    }

    /**
     * Gets the tables information in the service
     * 
     * @return the tables List<TableInfo>
     */
    public List<TableInfo> getTables() {
        // Same as getLayers: the stored list, or null when no tables array was parsed.
        return tables;
    }

    /**
     * Returns the table ids for the feature service as an int array.
     * 
     * @return Table Ids for the service
     */
    public int[] getTableIds() {

        // Built the same way as getLayerIds, taking each id from getTableId; a null list gives an
        // empty array.
        int[] tableIds;

        if (this.tables == null) {
            tableIds = new int[0];
        } else {
            tableIds = new int[this.tables.size()];
            Iterator<TableInfo> iter = this.tables.iterator();
            int offset = 0;
            while (iter.hasNext()) {
                TableInfo info = (TableInfo) iter.next();
                tableIds[offset++] = info.getTableId();
            }
        }

        return tableIds;
    }

    /**
     * @return the spatialReference
     */
    public SpatialReference getSpatialReference() {
        return spatialReference;
    }

    /**
     * Returns the initial extent, projected into the service's spatial
     * reference (or the full extent's one) when it differs.
     * 
     * @return the initialExtent
     */
    public Envelope getInitialExtent() {

        // this.initialExtent is never overwritten; it is the projection source on every call, so
        // each call projects again. The target is spatialReference when that is set. Otherwise the
        // target is the reference from fullExtent.getSpatialReference(), and the full extent is ignored whenever
        // spatialReference exists. Projection happens only when initialExtentSpatialReference is
        // non-null and differs from the target; in every other case the stored envelope is
        // returned as is.
        Envelope initialExtent = this.initialExtent;
        // For example, with spatialReference set to wkid 3857 and an initial extent parsed with
        // wkid 4326, the result is that envelope projected from 4326 to 3857. With both at 3857
        // the stored envelope is returned.
        if (initialExtent != null && !initialExtent.isEmpty()) {
            if (spatialReference != null) {
                if (initialExtentSpatialReference != null) {
                    if (!EsriJsonUtils.isSameSpatialReference(spatialReference,
                            initialExtentSpatialReference)) {
                        initialExtent = (Envelope) GeometryEngine.project(
                                this.initialExtent,
                                initialExtentSpatialReference, spatialReference);
                    }
                }
            } else if (fullExtent != null && fullExtent.getSpatialReference() != null) {
                if (initialExtentSpatialReference != null) {
                    if (!EsriJsonUtils.isSameSpatialReference(
                            fullExtent.getSpatialReference(),
                            initialExtentSpatialReference)) {
                        initialExtent = (Envelope) GeometryEngine.project(
                                this.initialExtent,
                                initialExtentSpatialReference,
                                fullExtent.getSpatialReference());
                    }
                }
            }
        }
        return initialExtent;
    }

    /**
     * @return the fullExtent
     */
    public Envelope getFullExtent() {
        // No projection here: the container's geometry is returned as it was parsed. The cast
        // assumes the fullExtent JSON held an envelope, and a null container gives null.
        return this.fullExtent == null ? null : (Envelope) this.fullExtent
                .getGeometry();
    }

    /**
     * @return the extentSpatialReference
     */
    public SpatialReference getExtentSpatialReference() {
        // Falls back to spatialReference when the initial extent carried no reference. This is the
        // reference of the stored initial extent, which differs from the reference of the envelope
        // getInitialExtent returns when that method projects.
        return initialExtentSpatialReference == null ? spatialReference
                : initialExtentSpatialReference;
    }

    /**
     * @return the units
     */
    public String getUnits() {
        return units;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return the versionedData
     */
    public boolean isVersionedData() {
        return versionedData;
    }

    /**
     * @return the capabilities
     */
    public FeatureCapabilities getCapabilities() {
        return capabilities;
    }

    /**
     * @return the currentVersion
     */
    public String getCurrentVersion() {
        return currentVersion;
    }

    /**
     * @return the maxRecordCount
     */
    public int getMaxRecordCount() {
        return maxRecordCount;
    }

    public boolean isDisconnectedEditingSupported() {
        return disconnectedEditingSupported;
    }

    public boolean isStaticData() {
        return staticData;
    }

    public String getSupportedQueryFormats() {
        return supportedQueryFormats;
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public double getDefaultZ() {
        return defaultZ;
    }

    public boolean isZDefaultEnabled() {
        return zDefaultEnabled;
    }

    public SyncCapabilities getSyncCapabilities() {
        return syncCapabilities;
    }

    public EditCapabilities getEditorTrackingInfo() {
        return editorTrackingInfo;
    }

    public boolean isGeometryUpdatesAllowed() {
        return geometryUpdatesAllowed;
    }

    /**
     * Reads one feature service object; on return the parser sits on that object's END_OBJECT.
     * Parser errors and exceptions from the nested parsers propagate to the caller.
     */
    public static FeatureServerInfo fromJson(JsonParser reader,
            String url) throws Exception {
        // A parser positioned on anything else, such as a JSON null or an array, gives null rather
        // than an exception.
        if (reader.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }

        FeatureServerInfo feature = new FeatureServerInfo(url);

        // Each pass reads one field name, then moves to its value. Every branch must leave the
        // parser on the last token of that value, so that the next nextToken lands on the next
        // field name or on END_OBJECT.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String key = reader.getCurrentName();
            // Moves from the FIELD_NAME token to the value token, which the branches below read.
            reader.nextToken();

            if ("currentVersion".equals(key)) {
                // getText returns the token's text, so a numeric version such as 10.21 is kept as
                // the string "10.21".
                feature.currentVersion = reader.getText();
            } else if ("serviceDescription".equals(key)) {
                feature.serviceDescription = reader.getText();
            } else if ("description".equals(key)) {
                feature.description = reader.getText();
            } else if ("copyrightText".equals(key)) {
                feature.copyrightText = reader.getText();
            } else if ("spatialReference".equals(key)) {
                feature.spatialReference = SpatialReference.fromJson(reader);
            } else if ("units".equals(key)) {
                feature.units = reader.getText();
            } else if ("supportedQueryFormats".equals(key)) {
                feature.supportedQueryFormats = reader.getText();
            } else if ("fullExtent".equals(key)) {
                // The container keeps the extent's own spatial reference next to its geometry.
                feature.fullExtent = EsriJsonUtils
                        .readGeometryContainer(reader);
            } else if ("initialExtent".equals(key)) {
                // A null container leaves both initialExtent fields null. Otherwise the geometry
                // is cast to Envelope, which throws ClassCastException if the JSON described
                // another geometry type.
                ImportedGeometry initExtent = EsriJsonUtils
                        .readGeometryContainer(reader);
                if (initExtent != null) {
                    feature.initialExtent = (Envelope) initExtent.getGeometry();
                    feature.initialExtentSpatialReference = initExtent.getSpatialReference();
                }
            } else if ("layers".equals(key)) {
                // A null value leaves layers null.
                if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                    feature.layers = new ArrayList<LayerInfo>();
                    // Each element's START_OBJECT is the current token when LayerInfo.fromJson
                    // runs; elements are added in JSON order, which sets the order of getLayerIds.
                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                        feature.layers.add(LayerInfo.fromJson(reader));
                    }

                }
            } else if ("tables".equals(key)) {
                // Same pattern as layers, with TableInfo.parse reading each element.
                if (reader.getCurrentToken() == JsonToken.START_ARRAY) {
                    feature.tables = new ArrayList<TableInfo>();
                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                        feature.tables.add(TableInfo.parse(reader));
                    }

                }
            } else if ("capabilities".equals(key)) {
                // The capability string, e.g. "Create,Query,Update,Uploads", is turned into flags
                // by FeatureCapabilities.
                feature.capabilities = new FeatureCapabilities(reader.getText());
            } else if ("maxRecordCount".equals(key)) {
                // getIntValue throws if the value is not numeric, and the exception leaves
                // fromJson.
                feature.maxRecordCount = reader.getIntValue();
            } else if ("supportsDisconnectedEditing".equals(key)) {
                feature.disconnectedEditingSupported = reader.getBooleanValue();
            } else if ("hasVersionedData".equals(key)) {
                feature.versionedData = reader.getBooleanValue();
            } else if ("hasStaticData".equals(key)) {
                feature.staticData = reader.getBooleanValue();
            } else if ("allowGeometryUpdates".equals(key)) {
                feature.geometryUpdatesAllowed = reader.getBooleanValue();
            } else if ("syncEnabled".equals(key)) {
                feature.syncEnabled = reader.getBooleanValue();
            } else if ("zDefault".equals(key)) {
                feature.defaultZ = reader.getDoubleValue();
            } else if ("enableZDefaults".equals(key)) {
                feature.zDefaultEnabled = reader.getBooleanValue();
            } else if ("syncCapabilities".equals(key)) {
                feature.syncCapabilities = SyncCapabilities.parse(reader);
            } else if ("editorTrackingInfo".equals(key)) {
                feature.editorTrackingInfo = EditCapabilities.fromJson(reader);
            } else {
                // Unknown keys are skipped whole: skipChildren jumps past a nested object or array
                // and does nothing for a scalar, which keeps the parser aligned for the next
                // field.
                reader.skipChildren();
            }
        }

        // Keys that never appeared leave their fields at null, 0 or false.
        return feature;
    }

    @Override
    public int hashCode() {
        // Mixes every field that equals compares using the multiply-by-31 scheme. Booleans add
        // 1231 or 1237 as Boolean.hashCode does, and defaultZ folds its 64 bits into 32 by XOR of
        // the high and low halves.
        final int prime = 31;
        int result = 1;
        result = prime * result + (geometryUpdatesAllowed ? 1231 : 1237);
        result = prime * result
                + ((capabilities == null) ? 0 : capabilities.hashCode());
        result = prime * result
                + ((copyrightText == null) ? 0 : copyrightText.hashCode());
        long temp;
        // For example, defaultZ 0.0 has all-zero bits and adds nothing beyond the multiply.
        temp = Double.doubleToLongBits(defaultZ);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result
                + ((description == null) ? 0 : description.hashCode());
        result = prime * result
                + (disconnectedEditingSupported ? 1231 : 1237);
        result = prime
                * result
                + ((editorTrackingInfo == null) ? 0 : editorTrackingInfo
                        .hashCode());
        result = prime * result
                + ((fullExtent == null) ? 0 : fullExtent.hashCode());
        result = prime * result + (staticData ? 1231 : 1237);
        result = prime * result + (versionedData ? 1231 : 1237);
        result = prime * result
                + ((initialExtent == null) ? 0 : initialExtent.hashCode());
        result = prime
                * result
                + ((initialExtentSpatialReference == null) ? 0
                        : initialExtentSpatialReference.hashCode());
        result = prime * result + (zDefaultEnabled ? 1231 : 1237);
        result = prime * result + ((layers == null) ? 0 : layers.hashCode());
        result = prime * result + maxRecordCount;
        result = prime
                * result
                + ((serviceDescription == null) ? 0 : serviceDescription
                        .hashCode());
        result = prime
                * result
                + ((spatialReference == null) ? 0 : spatialReference.hashCode());
        result = prime
                * result
                + ((supportedQueryFormats == null) ? 0 : supportedQueryFormats
                        .hashCode());
        result = prime
                * result
                + ((syncCapabilities == null) ? 0 : syncCapabilities.hashCode());
        result = prime * result + (syncEnabled ? 1231 : 1237);
        result = prime * result + ((tables == null) ? 0 : tables.hashCode());
        result = prime * result + ((units == null) ? 0 : units.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result
                + ((currentVersion == null) ? 0 : currentVersion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the same fields as hashCode, one by one, and returns false at the first
        // mismatch. getClass is used rather than instanceof, so an instance of a subclass never
        // equals a plain FeatureServerInfo.
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        FeatureServerInfo other = (FeatureServerInfo) obj;
        if (geometryUpdatesAllowed != other.geometryUpdatesAllowed)
            return false;
        if (capabilities == null) {
            if (other.capabilities != null)
                return false;
        } else if (!capabilities.equals(other.capabilities))
            return false;
        if (copyrightText == null) {
            if (other.copyrightText != null)
                return false;
        } else if (!copyrightText.equals(other.copyrightText))
            return false;
        // Comparing bits makes NaN equal NaN and keeps 0.0 apart from -0.0, matching the bits used
        // in hashCode.
        if (Double.doubleToLongBits(defaultZ) != Double
                .doubleToLongBits(other.defaultZ))
            return false;
        if (description == null) {
            if (other.description != null)
                return false;
        } else if (!description.equals(other.description))
            return false;
        if (disconnectedEditingSupported != other.disconnectedEditingSupported)
            return false;
        if (editorTrackingInfo == null) {
            if (other.editorTrackingInfo != null)
                return false;
        } else if (!editorTrackingInfo.equals(other.editorTrackingInfo))
            return false;
        if (fullExtent == null) {
            if (other.fullExtent != null)
                return false;
        } else if (!fullExtent.equals(other.fullExtent))
            return false;
        if (staticData != other.staticData)
            return false;
        if (versionedData != other.versionedData)
            return false;
        if (initialExtent == null) {
            if (other.initialExtent != null)
                return false;
        } else if (!initialExtent.equals(other.initialExtent))
            return false;
        if (initialExtentSpatialReference == null) {
            if (other.initialExtentSpatialReference != null)
                return false;
        } else if (!initialExtentSpatialReference
                .equals(other.initialExtentSpatialReference))
            return false;
        if (zDefaultEnabled != other.zDefaultEnabled)
            return false;
        if (layers == null) {
            if (other.layers != null)
                return false;
        } else if (!layers.equals(other.layers))
            return false;
        if (maxRecordCount != other.maxRecordCount)
            return false;
        if (serviceDescription == null) {
            if (other.serviceDescription != null)
                return false;
        } else if (!serviceDescription.equals(other.serviceDescription))
            return false;
        if (spatialReference == null) {
            if (other.spatialReference != null)
                return false;
        } else if (!spatialReference.equals(other.spatialReference))
            return false;
        if (supportedQueryFormats == null) {
            if (other.supportedQueryFormats != null)
                return false;
        } else if (!supportedQueryFormats.equals(other.supportedQueryFormats))
            return false;
        if (syncCapabilities == null) {
            if (other.syncCapabilities != null)
                return false;
        } else if (!syncCapabilities.equals(other.syncCapabilities))
            return false;
        if (syncEnabled != other.syncEnabled)
            return false;
        if (tables == null) {
            if (other.tables != null)
                return false;
        } else if (!tables.equals(other.tables))
            return false;
        if (units == null) {
            if (other.units != null)
                return false;
        } else if (!units.equals(other.units))
            return false;
        if (url == null) {
            if (other.url != null)
                return false;
        } else if (!url.equals(other.url))
            return false;
        if (currentVersion == null) {
            if (other.currentVersion != null)
                return false;
        } else if (!currentVersion.equals(other.currentVersion))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Scalar fields only: layers, tables, extents and spatial references are left out, and
        // capabilities prints its raw string through ServiceCapabilities.toString.
        return "FeatureServer [serviceDescription=" + serviceDescription
                + ", description=" + description + ", copyrightText="
                + copyrightText + ", units=" + units + ", url=" + url
                + ", capabilities=" + capabilities + ", maxRecords="
                + maxRecordCount + ", hasVersionedData=" + versionedData
                + ", version=" + currentVersion
                + ", disconnectedEditingSupported="
                + disconnectedEditingSupported + ", hasStaticData="
                + staticData + ", supportedQueryFormats="
                + supportedQueryFormats + ", allowGeometryUpdates="
                + geometryUpdatesAllowed + ", syncEnabled=" + syncEnabled
                + ", defaultZ=" + defaultZ + ", isZDefaultEnabled="
                + zDefaultEnabled + ", syncCapabilities=" + syncCapabilities
                + ", editorTrackingInfo=" + editorTrackingInfo + "]";
    }
}
