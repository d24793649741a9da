package com.esri.android.map.image;

import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.LinearUnit;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.geometry.Unit.UnitType;
import com.esri.core.internal.tasks.wms.request.WmsBoundingBox;
import com.esri.core.internal.tasks.wms.wmts.GetTileParams;
import com.esri.core.internal.tasks.wms.wmts.GetTileTask;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;
import com.esri.core.xml.ResourceUrl;
import com.esri.core.xml.wmts.LayerHandler;
import com.esri.core.xml.wmts.LayerStyle;
import com.esri.core.xml.wmts.RequestEncoding;
import com.esri.core.xml.wmts.TileMatrixInfo;
import com.esri.core.xml.wmts.TileMatrixLimits;
import com.esri.core.xml.wmts.TileMatrixSetHandler;
import com.esri.core.xml.wmts.TileMatrixSetInfo;
import com.esri.core.xml.wmts.WmtsCapabilities;

import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Loads and displays a WMTS service layer.
 */
public class WmtsTiledLayer extends TiledServiceLayer {

    /**
     * With these constants, unitScale for a unit whose convertToBase(1) is 1 gives 39.37 × 90.714…
     * ≈ 3571.43. A scale of 3,571,428.57 then maps to 1000 units per pixel.
     */
    private static final double inchesPerMeter = 39.37;
    private static final double defaultDpi = 90.71446714322002;
    private static final double metersPerDegree = 111319.491;

    private WmtsCapabilities serviceInfo;
    private LayerHandler layerInfo;
    private TileMatrixSetInfo tileMatrixSet;
    private TileMatrixSetHandler matrixSetRef;
    private String templateUrl;
    private String styleName;
    private String format;
    private String layerName;
    private String tileMatrixId;
    /**
     * REST takes tiles from templateUrl until switched to KVP.
     */
    private RequestEncoding requestType = RequestEncoding.REST;
    /**
     * When non-null, resolveTileMatrixSet selects by spatial reference and ignores tileMatrixId.
     */
    private SpatialReference spatialRef2;
    private Envelope fullExtent;
    private boolean restMode;

    /**
     * Creates a new WMTS tiled layer with the given layer model information and
     * a spatial reference.
     *
     * @param layerInfo        model describing the layer
     * @param spatialReference desired spatial reference of the layer
     * @throws IllegalArgumentException if {@code layerInfo} is null
     */
    public WmtsTiledLayer(LayerHandler layerInfo,
                          SpatialReference spatialReference) {
        // Starts no loading. The label is the parent service's capabilities URL, so layerInfo must
        // have a parent.
        super(false);

        if (layerInfo == null)
            throw new IllegalArgumentException("Parameter layerInfo must not be null");

        this.layerInfo = layerInfo;
        this.spatialRef2 = spatialReference;
        this.setLabel(layerInfo.getParent().getCapabilitiesUrl());
    }

    /**
     * Creates a new WMTS tiled layer with the given layer model information,
     * a spatial reference and a URL template for the tiles.
     *
     * @param layerInfo        model describing the layer
     * @param spatialReference desired spatial reference of the layer
     * @param urlTemplate      URI template for the map tiles
     * @throws IllegalArgumentException if {@code layerInfo} or
     *                                  {@code spatialReference} are null
     */
    public WmtsTiledLayer(LayerHandler layerInfo,
                          SpatialReference spatialReference, String urlTemplate) {
        // No label is set here; restMode turns on the level template for REST requests.
        super(true);

        if (layerInfo == null)
            throw new IllegalArgumentException("Parameter layerInfo must not be null");

        if (spatialReference == null)
            throw new IllegalArgumentException(
                    "Parameter spatialReference must not be null");

        this.layerInfo = layerInfo;
        this.spatialRef2 = spatialReference;
        this.templateUrl = urlTemplate;
        this.restMode = true;
    }

    /**
     * Creates a new WMTS tiled layer.
     * <p>
     * If {@code async} is true, the service descriptor is loaded on a
     * background thread.
     * <p>
     *
     * @param url         request URL that return the service descriptor
     * @param credentials user credentials for accessing the service
     * @param async       whether to load the service descriptor or not
     */
    public WmtsTiledLayer(String url, UserCredentials credentials, boolean async) {
        // With async false nothing is loaded here.
        super(url);
        this.credentials = credentials;
        if (async)
            this.initAsync();
    }

    /**
     * Asynchronous constructor to create layer from the given WMTS service info.
     *
     * @param url request URL that returns the service descriptor
     */
    public WmtsTiledLayer(String url) {
        this(url, null, true);
    }

    /**
     * Creates a new WMTS tiled layer and loads the service descriptor on a
     * background thread.
     *
     * @param url         request URL that return the service descriptor
     * @param credentials user credentials for accessing the service
     */
    public WmtsTiledLayer(String url, UserCredentials credentials) {
        this(url, credentials, true);
    }

    /**
     * Each call submits a new initializer; a rejected submission is reported as status -1000.
     */
    public void initAsync() {
        try {
            getExecutor().submit(new WmtsInitializer(this));
        } catch (RejectedExecutionException e) {
            notifyStatus(LayerStatus
                    .fromCode(-1000));
        }
    }

    /**
     * Retrieves the layer model for the WMTS service.
     *
     * @return {@link WmtsCapabilities} description of the service.
     */
    public WmtsCapabilities getServiceInfo() {
        return this.serviceInfo;
    }

    @Override
    public String getName() {
        String name = super.getName();

        // A missing name falls back to the layer title, which is then stored. Resolution errors
        // are swallowed and the empty name returned.
        if (StringUtils.isEmpty(name)) {
            try {
                LayerHandler info = resolveLayerInfo();
                if (info != null) {
                    name = info.getTitle();
                    this.setName(name);
                }
            } catch (Exception e) {
            }
        }

        return name;
    }

    @Override
    public String getSourceName() {
        String sourceName = super.getSourceName();

        if (StringUtils.isEmpty(sourceName)) {
            if (serviceInfo != null)
                sourceName = serviceInfo.getIdentifier();
        }

        return sourceName;
    }

    /**
     * Retrieves the layer name.
     * <p>
     * If the layer was constructed from a URL, the layer name might not be
     * known until the layer is initialized. In this case this function will
     * return the identifier of the {@link LayerHandler}.
     * </p>
     *
     * @return the identifier of the layer
     */
    public String getLayerName() {
        // Without a set name this resolves to the first layer of the service. Errors leave the
        // result null.
        if (layerName == null || layerName.isEmpty()) {
            try {
                LayerHandler info = resolveLayerInfo();
                if (info != null) {
                    layerName = info.getIdentifier();
                }
            } catch (Exception e) {
            }
        }

        return layerName;
    }

    /**
     * Sets the layer name.
     *
     * @param layerName name of the layer
     */
    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    /**
     * Retrieves the style name currently applied to the layer.
     *
     * @return name of the style as advertised in the service descriptor
     */
    public String getStyleName() {
        return styleName;
    }

    /**
     * Sets the style name used to render the layer.
     * <p>
     * Default value is the style marked as default in the service info.
     * </p>
     *
     * @param styleName name of the style to be used
     */
    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    /**
     * Retrieves the format currently applied to the layer.
     *
     * @return name of the format as advertised in the service descriptor
     */
    public String getFormat() {
        return format;
    }

    /**
     * Sets the format used to render the layer.
     * <p>
     * Default value is the first one advertised in the service info.
     * </p>
     *
     * @param format name of the format to be used
     */
    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Retrieves the tile fetch method used by this layer
     *
     * @return tile fetch method as defined in the WMTS specification
     */
    public RequestEncoding getRequestType() {
        return requestType;
    }

    /**
     * Sets the tile fetch method used by this layer.
     *
     * @param requestType method of tile fetch defined by the WMTS spec
     */
    public void setRequestType(RequestEncoding requestType) {
        this.requestType = requestType;
    }

    /**
     * Sets identifier of the {@link TileMatrixSetInfo} used by the layer.
     *
     * @param tileMatrixId identifier of the TileMatrixSet
     */
    public void setTileMatrixId(String tileMatrixId) {
        // Clearing the cached set and reference makes the next resolveTileMatrixSet choose again.
        // The id is used only when no spatial reference was given.
        this.tileMatrixSet = null;
        this.matrixSetRef = null;
        this.tileMatrixId = tileMatrixId;
    }

    @Override
    protected byte[] fetchTile(int level, int col, int row) throws Exception {
        byte[] result = null;

        // level indexes the matrix list in the same order buildTileInfo used for scales; an
        // out-of-range level throws.
        String tileMatrixId = this.tileMatrixSet.getTileMatrices().get(level).getIdentifier();
        // Tiles outside the advertised limits return null without any request.
        if (!this.isTileVisible(tileMatrixId, col, row))
            return null;

        GetTileParams tileParams = null;
        // KVP names the layer and format; REST relies on templateUrl, which applyFormat set for
        // the chosen format. Any other encoding leaves tileParams null.
        switch (this.requestType) {
            case KVP: {
                tileParams = new GetTileParams(this.layerInfo.getIdentifier(),
                        this.styleName, this.format, this.tileMatrixSet.getIdentifier(),
                        tileMatrixId, row, col);
                break;
            }

            case REST: {
                tileParams = new GetTileParams(this.templateUrl, this.styleName,
                        this.tileMatrixSet.getIdentifier(), tileMatrixId, row, col);
                tileParams.setUseLevelTemplate(restMode);
                break;
            }
        }

        GetTileTask task = new GetTileTask(tileParams, getLabel(),
                getCredentials());
        if (task != null)
            result = task.fetchTile();

        return result;
    }

    private boolean isTileVisible(String tileMatrixId, int col, int row) {
        // Needs matrixSetRef, which only a successful resolveTileMatrixSet sets. A matrix without
        // limits counts as fully visible; bounds are inclusive.
        TileMatrixLimits limits = this.matrixSetRef.getTileMatrixLimits(tileMatrixId);
        if (limits == null)
            return true;

        return col >= limits.getMinTileCol() && col <= limits.getMaxTileCol()
                && row >= limits.getMinTileRow()
                && row <= limits.getMaxTileRow();
    }

    /**
     * For initialization of the layer. To avoid blocking the UI, call will be
     * made on a background thread.
     */
    @Override
    protected void initCallback() {
        // Handle is created once; zero after creation is reported as -1000.
        if (getHandle() == 0)
            handle = createHandle();

        if (getHandle() == 0) {
            this.notifyStatus(LayerStatus
                    .fromCode(-1000));
            Log.e("ArcGIS", "url =" + getLabel());
        } else {
            try {
                // Service info must come first, because layer and matrix-set resolution read it.
                this.resolveServiceInfo();

                LayerHandler info = resolveLayerInfo();
                TileMatrixSetInfo matrixSet = resolveTileMatrixSet();

                // Style and format are checked against the resolved layer; an unsupported explicit
                // value aborts initialization.
                this.applyStyle(info);
                this.applyFormat(info);

                SpatialReference spatialReference = matrixSet.getSpatialReference();
                Envelope extent = this.resolveFullExtent(info, matrixSet, spatialReference);

                // setSpatialReference must precede buildTileInfo, which converts scales via
                // getSpatialReference().
                this.setInitialExtent(extent);
                this.setCachedExtent(extent);
                this.setSpatialReference(spatialReference);

                this.buildTileInfo();

                super.initCallback();
            } catch (Exception e) {
                Log.e("ArcGIS", "url =" + getLabel(), e);
                // Security failures keep their code. All others, including the validation errors
                // above, become -1000.
                if (e instanceof EsriSecurityException) {
                    notifyStatus(LayerStatus
                            .fromCode(((EsriSecurityException) e).getCode()));
                } else {
                    this.notifyStatus(LayerStatus
                            .fromCode(-1000));
                }
            }
        }
    }

    private void applyFormat(LayerHandler info) {
        // Set the format for this layer
        if (StringUtils.isEmpty(this.format)) {
            // With no format set, the first advertised one is used; an empty list throws.
            this.format = info.getFormats().get(0);
        } else {
            if (info.getFormats().contains(this.format) == false)
                throw new IllegalStateException("Requested format " + this.format + " is unsupported");
        }

        // templateUrl is replaced only when the layer has a tile resource for this format.
        // Otherwise the constructor's template stays.
        ResourceUrl urlHandler = this.layerInfo.getResourceUrl("tile", this.format);
        if (urlHandler != null) {
            this.templateUrl = urlHandler.getTemplate();
        }
    }

    private void applyStyle(LayerHandler info) {
        // Set the current style
        if (StringUtils.isEmpty(styleName)) {
            // Without a default style, styleName stays empty.
            LayerStyle style = info.getDefaultStyle();
            if (style != null)
                this.styleName = style.getIdentifier();
        } else {
            if (info.getStyleIds().contains(styleName) == false)
                throw new IllegalStateException("Requested style " + this.styleName + " is invalid");
        }
    }

    private Envelope resolveFullExtent(LayerHandler info,
                                       TileMatrixSetInfo tiledInfo, SpatialReference sRef) {
        // Computed once and cached; later calls ignore their arguments.
        if (this.fullExtent == null) {
            this.fullExtent = new Envelope();
            // Preference order: the layer's bounding box for the set's wkid, then the set's
            // extent, then the first matrix's coverage.
            WmsBoundingBox bbox = info.getBoundingBox(tiledInfo.getSpatialReference().getWkid());
            if (bbox != null)
                this.fullExtent = bbox.getExtent();
            else
                this.fullExtent = tiledInfo.getBoundingBox();

            if (this.fullExtent == null || this.fullExtent.isEmpty()) {
                TileMatrixInfo matrixInfo = (TileMatrixInfo) tiledInfo
                        .getTileMatrices().get(0);
                // Example for a unit whose convertToBase(1) is 1: denominator 3,571,428.57 gives
                // 1000 units per pixel. Corner (0, 0) with 256-pixel tiles and a 2×1 matrix gives
                // Envelope(0, -256000, 512000, 0).
                double units = scaleToUnits(
                        matrixInfo.getScaleDenominator(), sRef);

                Point cornerPoint = matrixInfo.getTopLeftCorner();
                double minX = cornerPoint.getX();
                double maxY = cornerPoint.getY();
                double maxX = minX + units
                        * (matrixInfo.getTileWidth() * matrixInfo
                        .getMatrixWidth());
                double minY = maxY - units
                        * (matrixInfo.getTileHeight() * matrixInfo
                        .getMatrixHeight());
                this.fullExtent = new Envelope(minX, minY, maxX, maxY);
            }
        }

        return this.fullExtent;
    }

    private LayerHandler resolveLayerInfo() {
        if (this.layerInfo == null && this.serviceInfo != null) {
            // A named layer must exist. Without a name the first layer is used, and an empty list
            // throws.
            if (this.layerName != null) {
                this.layerInfo = this.serviceInfo.getLayer(this.layerName);
                if (this.layerInfo == null)
                    throw new IllegalStateException("Requested layer " + this.layerName + " is invalid");
            } else {
                // Use the first known layer
                this.layerInfo = this.serviceInfo.getLayers().get(0);
            }
        }

        // Also thrown when no layer was given and the service info is not yet known.
        if (this.layerInfo == null)
            throw new IllegalStateException("Unable to get layer information");

        return this.layerInfo;
    }

    private WmtsCapabilities resolveServiceInfo() throws Exception {
        if (this.serviceInfo == null) {
            // A layer model already carries its service. Only URL-built layers fetch capabilities
            // over the network.
            if (this.layerInfo != null) {
                this.serviceInfo = this.layerInfo.getParent();
            } else {
                this.serviceInfo = WmtsCapabilities.fromUrl(getLabel(),
                        getCredentials(), this.requestType);
            }
        }

        return this.serviceInfo;
    }

    private TileMatrixSetInfo resolveTileMatrixSet() {
        if (this.tileMatrixSet == null) {
            LayerHandler info = resolveLayerInfo();
            WmtsCapabilities service = getServiceInfo();
            TileMatrixSetHandler matrixSetRef = null;

            // Priority: matching spatial reference, then tileMatrixId, then the first link. A
            // given reference with no matching set throws.
            if (this.spatialRef2 != null) {
                // Find the tile matrix set matching the spatial reference
                for (TileMatrixSetHandler ref : info.getTileMatrixSetLinks()) {
                    TileMatrixSetInfo matrixInfo = service.getTileMatrixSet(ref.getIdentifier());
                    // Links whose set is absent from the service are skipped.
                    if (matrixInfo != null
                            && this.spatialRef2.equals(matrixInfo.getSpatialReference())) {

                        matrixSetRef = ref;
                        break;
                    }
                }

                if (matrixSetRef == null)
                    throw new IllegalStateException("Given spatial reference: " + this.spatialRef2.getWkid() + ", is not supported");
            } else {
                if (this.tileMatrixId != null && !this.tileMatrixId.isEmpty())
                    matrixSetRef = info.getTileMatrixSetLink(this.tileMatrixId);
                else
                    matrixSetRef = info.getTileMatrixSetLinks().get(0);
            }

            // With no link found, tileMatrixSet stays null and the next call searches again.
            if (matrixSetRef != null) {
                this.tileMatrixSet = service.getTileMatrixSet(matrixSetRef.getIdentifier());
                // Validation happens here, so an unsupported set fails initialization.
                this.validateTileMatrixSet(this.tileMatrixSet);
                this.matrixSetRef = matrixSetRef;
            }
        }

        return this.tileMatrixSet;
    }

    /**
     * buildTileInfo applies the first matrix's origin and tile size to every level, so all must
     * match. Zero or one matrix always passes.
     */
    private void validateTileMatrixSet(TileMatrixSetInfo matrixSet) {
        // All tile matrices must share the origin and the tile size
        List<TileMatrixInfo> matrices = matrixSet.getTileMatrices();
        int count = matrices == null ? 0 : matrices.size();
        if (count > 1) {
            TileMatrixInfo firstItem = matrices.get(0);
            for (int i = 1; i < count; ++i) {
                TileMatrixInfo item = matrices.get(i);
                if (!(firstItem.getTopLeftCorner().equals(
                        item.getTopLeftCorner())
                        && firstItem.getTileHeight() == item.getTileHeight() && firstItem
                        .getTileWidth() == item.getTileWidth())) {

                    throw new IllegalStateException("Unsupported WMTS tile matrix");
                }
            }
        }
    }

    private void buildTileInfo() {
        TileMatrixSetInfo tileMatrixSet = this.resolveTileMatrixSet();
        if (tileMatrixSet != null) {
            List<TileMatrixInfo> tileMatrices = tileMatrixSet.getTileMatrices();
            if (tileMatrices != null) {
                int count = tileMatrices.size();
                double[] scales = new double[count];
                double[] resolutions = new double[count];

                int t = 0;
                // Index t becomes the level number later passed to fetchTile.
                for (TileMatrixInfo item : tileMatrices) {
                    scales[t] = item.getScaleDenominator();
                    resolutions[t] = scaleToUnits(scales[t],
                            this.getSpatialReference());

                    t++;
                }

                TileMatrixInfo tileMatrix = tileMatrices.get(0);
                Point origin = tileMatrix.getTopLeftCorner();
                // t equals the number of levels here.
                TileInfo tileInfo = new TileInfo(origin, scales, resolutions, t,
                        90, tileMatrix.getTileWidth(),
                        tileMatrix.getTileHeight());
                this.setTileInfo(tileInfo);
            }
        }
    }

    /**
     * Units per pixel at defaultDpi. NaN when the spatial reference is null or its unit is neither
     * angular nor linear.
     */
    private static double scaleToUnits(double scale, SpatialReference spatialRef) {
        return scale / unitScale(spatialRef, 1.0, defaultDpi);
    }

    private static double unitScale(SpatialReference spatialRef, double scale, double dpi) {
        double unitsPerMeter = Double.NaN;

        if (spatialRef != null) {
            Unit unit = spatialRef.getUnit();
            UnitType type = unit.getType();
            if (type == UnitType.ANGULAR || type == UnitType.LINEAR) {
                double f = 1;
                if (type == UnitType.ANGULAR) {
                    f = Unit.convert(1, unit, Unit
                            .create(9102)) * WmtsTiledLayer.metersPerDegree;
                } else if (type == UnitType.LINEAR) {
                    f = ((LinearUnit) unit).convertToBase(1);
                } else {
                    f = WmtsTiledLayer.metersPerDegree;
                }

                unitsPerMeter = f * scale * inchesPerMeter * dpi;
            }
        }

        return unitsPerMeter;
    }
}
