package com.esri.android.map.bing;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.auth.ResponseFilter;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.map.rest.RestResponse;
import com.esri.core.security.UserCredentials;

import org.codehaus.jackson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

/**
 * Representation of Bing Maps Imagery: Aerial, Aerial with Labels and Road. The
 * class requires a Bing Maps Developer Key. A stub for the class may be created
 * with {@code null} key but such stub will not resolve to any tile images.
 */
public class BingMapLayer extends TiledServiceLayer {

    /**
     * Imagery styles supported by Bing Maps
     */
    public static enum BingMapStyle {
        /**
         * aerial or satellite imagery
         */
        AERIAL("Aerial"),
        /**
         * aerial or satellite imagery with labels
         */
        AERIAL_WITH_LABELS("AerialWithLabels"),
        /**
         * basic road map with labels
         */
        ROAD("Road");

        String label;

        BingMapStyle(String s) {
            label = s;
        }

        @Override
        public String toString() {
            return label;
        }

        public static BingMapStyle fromLabel(String label) {
            BingMapStyle style = null;
            if (BingMapStyle.AERIAL.toString().equals(label))
                style = BingMapStyle.AERIAL;
            else if (BingMapStyle.AERIAL_WITH_LABELS.toString().equals(label))
                style = BingMapStyle.AERIAL_WITH_LABELS;
            else if (BingMapStyle.ROAD.toString().equals(label))
                style = BingMapStyle.ROAD;
            return style;
        }
    };

    /**
     * Encoded Bing Maps logo as read from the service.
     */
    private static ByteArrayInputStream logoStream;

    private static Bitmap logoBitmap = null;

    /**
     * Web Mercator bounds in meters, matching WKID 102100 set in initCallback.
     */
    public static final double MIN_X = -20037508.34278;

    public static final double MIN_Y = -20037508.34278;

    public static final double MAX_X = 20037508.34278;

    public static final double MAX_Y = 20037508.342787;

    /**
     * One resolution per level, index equal to level; each value is half the previous, e.g.
     * 78271.517 / 2 = 39135.758.
     */
    private static final double[] RESOLUTIONS = { 78271.5169639999,
        39135.7584820001, 19567.8792409999, 9783.93962049996,
        4891.96981024998, 2445.98490512499, 1222.99245256249,
        611.49622628138, 305.748113140558, 152.874056570411,
        76.4370282850732, 38.2185141425366, 19.1092570712683,
        9.55462853563415, 4.77731426794937, 2.38865713397468,
        1.19432856685505, 0.597164283559817, 0.298582141647617,
        0.149291070823808, 0.074645535411904, 0.037322767705952,
        0.018661383985268 };

    /**
     * Pairs index for index with RESOLUTIONS; both hold 23 entries, and that length is the level
     * count given to TileInfo.
     */
    private static final double[] SCALES = { 2.95828763795777E8, 1.47914381897889E8,
        7.3957190948944E7, 3.6978595474472E7, 1.8489297737236E7, 9244648.868618,
        4622324.434309, 2311162.217155, 1155581.108577, 577790.554289,
        288895.277144, 144447.638572, 72223.819286, 36111.909643, 18055.954822,
        9027.977411, 4513.988705, 2256.994353, 1128.497176, 564.248588,
        282.124294, 141.062147, 70.531074 };

    /**
     * Version of the Bing Maps REST API.
     */
    private static String apiVersion = "V1";


    /**
     * The style label is appended per request, e.g. ".../Imagery/Metadata/Road".
     */
    private static String METADATA_BASE_URL = "https://dev.virtualearth.net/REST/"
            + apiVersion + "/Imagery/Metadata/";

    private BingMapsResult metadata;

    private URL metadataUrl;

    private BingMapStyle style = BingMapStyle.ROAD;

    private String mapVersion = "v1";

    private String culture = "en-US";

    private String appId = null;


    /**
     * Applied to every tile request so that "no-tile" responses are recognised.
     */
    ResponseFilter responseChecker = new BingTileResponseChecker(this);

    /**
     * Creates a Bing Map layer for a given key and style.
     *
     * @param key application ID
     * @param style aerial, aerial with labels or road
     * @param defer if true, the layer is initialized in the background
     */
    public BingMapLayer(String key, BingMapStyle style, boolean defer) {
        super(METADATA_BASE_URL);
        this.appId = key;
        this.style = style;
        // Locale en_US becomes en-US for the {culture} placeholder of the tile URL.
        this.culture = Locale.getDefault().toString().replace('_', '-');
        serviceUnavailable = true;
        // With defer false the constructor starts no initialization; a rejected submission is only
        // logged and no status is reported.
        if (defer) {
            try {
                getExecutor().submit(new BingLayerInitTask(this));
            } catch (RejectedExecutionException e) {
                Log.e("ArcGIS", "initialization of the layer failed.", e);
            }
        }
    }

    /**
     * Gets the URL of the Bing Maps logo as obtained from the service.
     *
     * @return URL of the logo.
     */
    public URL getMetadataUrl() {
        return metadataUrl;
    }

    /**
     * Creates a Bing Map layer for a given key and style.
     *
     * @param key application ID
     * @param style aerial, aerial with labels or road
     */
    public BingMapLayer(String key, BingMapStyle style) {
        this(key, style, true);
    }

    @Override
    protected void initCallback() {
        // The handle is created lazily; a handle still zero afterwards reports code -1000 and
        // stops.
        if (getHandle() == 0)
            handle = createHandle();
        if (getHandle() == 0) {
            notifyStatus(StatusListener.LayerStatus.fromCode(-1000));
            Log.e("ArcGIS", "url =" + getLabel());
        } else {
            try {
                // Must run first: the tile width and height below are read from the fetched
                // metadata.
                fetchMetadata();

                setSpatialReference(SpatialReference.fromWkid(102100));

                setCachedExtent(new Envelope(MIN_X, MIN_Y, MAX_X, MAX_Y));

                TileInfo tileInfo = new TileInfo(new Point(MIN_X, MAX_Y), SCALES,
                        RESOLUTIONS, metadata.getImageWidth(),
                        metadata.getImageHeight(), 96, SCALES.length);
                setTileInfo(tileInfo);

                super.initCallback();
            } catch (Exception e) {
                notifyStatus(StatusListener.LayerStatus.fromCode(-1005));
                Log.e("ArcGIS", "Bing map url =" + getLabel(), e);
            }
        }
    }

    /**
     * Throws when the key is blank or the response holds no resource set; on success the label
     * becomes the tile URL template and the logo is downloaded again.
     */
    void fetchMetadata() throws Exception {
        String url = METADATA_BASE_URL + style.toString();
        Map<String, String> params = buildRequestParams();
        JsonParser parser = RestRequest.requestJsonWithAuth(url, params, null);
        RestResponse<BingMapsResult> response = new RestResponse<BingMapsResult>(
                BingMapsResult.class);
        response.parseJson(parser);
        if (response.getResourceSets() == null || response.getResourceSets().isEmpty())
            throw new Exception("No Bing Maps information retrieved, unable to create the layer.");
        // Only the first resource set is used.
        metadata = response.getResourceSets().get(0);
        setLabel(metadata.getImageUrl());
        metadataUrl = response.getBrandLogoUri();
        loadLogo();
    }

    private Map<String, String> buildRequestParams() throws Exception {
        // A null or blank key fails before any request is made.
        if (appId == null || appId.trim().length() == 0)
            throw new Exception("No Bing Maps application ID defined, unable to create the layer.");
        // Keeps insertion order: mv first, then key.
        Map<String, String> result = new LinkedHashMap<String, String>();
        result.put("mv", mapVersion);
        result.put("key", appId);
        return result;
    }

    @Override
    protected byte[] fetchTile(int level, int col, int row) throws Exception {
        String url = metadata.getImageUrl();
        url = url.replaceFirst("\\{culture\\}", culture);
        if (metadata.getImageUrlSubdomains() == null
                || metadata.getImageUrlSubdomains().length == 0)
            throw new Exception("No subdomains have been retrieved: the tile URL cannot be constituted!");
        // The host depends only on the row, e.g. with 4 subdomains row 10 uses index 2.
        int subIdx = row % metadata.getImageUrlSubdomains().length;
        url = url.replaceFirst("\\{subdomain\\}", metadata.getImageUrlSubdomains()[subIdx]);
        // build the quadkey from the bits of the column and row
        String quadKey = "";
        // Builds level + 1 digits, each equal to the column bit plus twice the row bit, highest
        // bit first; level 2, col 3, row 5 gives "213".
        for (int i = level + 1; i > 0; i--) {
            int digit = 0b00;
            int mask = 1 << (i - 1);
            if ((col & mask) != 0)
                digit++;
            if ((row & mask) != 0) {
                digit++;
                digit++;
            }
            quadKey += digit;
        }
        url = url.replaceFirst("\\{quadkey\\}", quadKey);

        return HttpRequestHelper.requestBytesFiltered(url, null, null, responseChecker);
    }

    /**
     * Gets the style set for the Bing maps.
     *
     * @return current style
     */
    public BingMapStyle getStyle() {
        return style;
    }

    /**
     * Sets the style of the maps in the layer.
     *
     * @param style style of the maps
     */
    public void setStyle(BingMapStyle style) {
        // Takes effect on the next metadata fetch, e.g. through reinitialize.
        this.style = style;
    }

    /**
     * Gets the current version of the Bing maps used with this layer.
     *
     * @return version label
     */
    public String getMapVersion() {
        return mapVersion;
    }

    /**
     * Sets the version of the Bing maps used with this layer.
     *
     * @param mapVersion new map version
     */
    public void setMapVersion(String mapVersion) {
        // Sent as "mv" on the next metadata fetch.
        this.mapVersion = mapVersion;
    }

    /**
     * Gets the current language of the Bing maps used with this layer.
     *
     * @return language name
     */
    public String getCulture() {
        return culture;
    }

    /**
     * Sets the language of the Bing maps used with this layer.
     *
     * @param culture new language
     */
    public void setCulture(String culture) {
        // Null or one-character values are ignored and the previous culture is kept.
        if (culture != null && culture.length() > 1)
            this.culture = culture;
    }

    /**
     * Gets the set application ID for this layer.
     *
     * @return current application ID
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Sets a new application ID for the Bing maps.
     *
     * @param appId application ID
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * Reloads the metadata for this layer in the background and clears the
     * tile cache. Any errors are logged.
     */
    public void reinitialize() {
        // A rejected submission is silently ignored.
        try {
            getExecutor().submit(new BingLayerReinitTask(this));
        } catch (RejectedExecutionException e) {
        }
    }

    /** OBTAINING THE BING MAPS LOGO.
     */

    /**
     * Decodes the logo of Bing Maps to a Bitmap. The returned instance will
     * be {@code null} if the logo was not available at the time of
     * construction of the layer or not read yet. An exception encountered
     * while closing the stream will be logged. The action frees up the input
     * stream with the encoded data.
     */
    public Bitmap decodeLogo(int logoWidth, int logoHeight) {
        // The logo is static and shared by all layers; it is decoded at most once per download,
        // and sizes of 1 or less return the current, possibly null, bitmap.
        if (logoBitmap != null || logoStream == null || logoWidth <= 1 || logoHeight <= 1)
            return logoBitmap;

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.outHeight = logoHeight;
        options.outWidth = logoWidth;
        options.inPurgeable = true;
        logoBitmap = BitmapFactory.decodeStream(logoStream, null, options);
        try {
            logoStream.close();
        } catch (IOException e) {
            Log.e("ArcGIS", "Error while trying to close.", e);
        } finally {
            // Cleared even when close fails, so the stream is never decoded twice.
            logoStream = null;
        }
        return logoBitmap;
    }

    /** Overriding service authorization setters.
     */

    @Override
    public void setCredentials(UserCredentials cred) {
    }

    /** Sets a new app ID for the layer instance and clears the credentials.
     *
     * @param appId new app ID
     */
    public void resetAppId(String appId) {
        this.appId = appId;
        // Goes to the superclass directly because this class's override of setCredentials ignores
        // credentials.
        super.setCredentials((UserCredentials) null);
    }

    /** Private methods. */

    private void loadLogo() {
        // Reads the whole logo into memory so decodeLogo needs no network; a null logo URL leaves
        // the previous stream in place.
        InputStream stream = null;
        try {
            if (getMetadataUrl() != null) {
                stream = getMetadataUrl().openStream();
                byte[] buffer = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int len = 0;
                while ((len = stream.read(buffer)) != -1)
                    baos.write(buffer, 0, len);
                byte[] data = baos.toByteArray();
                // Replaces the shared stream; once a bitmap exists, decodeLogo returns it and
                // never reads this stream.
                logoStream = new ByteArrayInputStream(data);
            }
        } catch (IOException e) {
            Log.e("ArcGIS", "Error while trying to load the Bing logo.", e);
        } finally {
            if (stream != null)
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("ArcGIS", "Error while trying to load the Bing logo.", e);
                }
        }
    }
}
