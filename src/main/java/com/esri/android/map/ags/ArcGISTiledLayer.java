package com.esri.android.map.ags;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.esri.android.map.TiledServiceLayer;
import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.ResponseFilter;
import com.esri.core.internal.tasks.ThreadPools;
import com.esri.core.internal.tasks.attachments.DescriptionTask;
import com.esri.core.internal.tasks.attachments.TileKey;
import com.esri.core.internal.tasks.attachments.TileTask;
import com.esri.core.layerinfo.LevelOfDetail;
import com.esri.core.layerinfo.MapServerInfo;
import com.esri.core.layerinfo.NameFlags;
import com.esri.core.map.Callback;
import com.esri.core.map.Field;
import com.esri.core.map.popup.FieldInfo;
import com.esri.core.map.popup.PopupInfo;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;

/**
 * Tiled map service layer which is accessed through a REST interface in the
 * form {@code http://<server url>/arcgis/rest/services/<service
 * name>/MapServer}.
 *
 * <code><pre class="prettyprint">
 * MapView mMapView = (MapView) findViewById(R.id.map);
 *
 * String url = "http://&lt;server url&gt;/arcgis/rest/services/&lt;service name&gt;/MapServer";
 * ArcGISTiledLayer mArcGISTiledLayer = new ArcGISTiledLayer(url);
 *
 * mMapView.addLayer(mArcGISTiledLayer);
 * </pre></code>
 *
 */
public class ArcGISTiledLayer extends TiledServiceLayer {
	/**
	 * Set only once verifyAccess returns true; while false it is re-checked on each
	 * isTileCacheValid call made with the layer enabled.
	 */
	private boolean tileCacheValid;

	/**
	 * Contains information about the map server sub layers.
	 */
	private LayerInfo[] sublayers = null;

	/**
	 * Stays null when the service lists no layers, because buildSublayers only assigns it for
	 * non-null layer infos.
	 */
	private LayerInfo[] allSublayers = null;

	private NameFlags serviceInfo = null;

	// Data tile ETag
	String dataTileEtag = "";
	/**
	 * Copied from the service's export-tiles flag during initialization; false until then.
	 */
	private boolean cacheable = false;

	// Layer info cache
	Map<Integer, com.esri.core.layerinfo.LayerInfo> layerInfoCache = new HashMap<Integer, com.esri.core.layerinfo.LayerInfo>();

	/**
	 * One shared filter for every tile fetch; it reads dataTileEtag at match time, so it follows
	 * whatever checkDataTile last stored there.
	 */
	ResponseFilter etagMatcher = new EtagMatcher(this);

	/**
	 * Constructor for ArcGISTiledLayer
	 *
	 * @param mapServiceURL
	 *            URL to map service. For example
	 *            http://<server/instance>/arcgis/rest/services/Portland/
	 *            MapServer
	 * @param credentials
	 *            security info to gain access. null if not applicable.
	 * @param streamRequest
	 *            if true, the layer is initialized in a background thread
	 */
	public ArcGISTiledLayer(String mapServiceURL,
			UserCredentials credentials,
			boolean streamRequest) {
		super(mapServiceURL);
		this.credentials = credentials;

		// When false, nothing here starts initialization and the layer stays unloaded until
		// initCallback runs.
		if (streamRequest) {
			// initialize layer in a background thread and raise status on
			// completion
			try {
				// A rejected submission is swallowed, so this constructor then raises no status at
				// all.
				this.getExecutor().submit(new LayerLoadTask(this));
			} catch (RejectedExecutionException e) {
				// ignored
			}
		}

	}

	/**
	 * Constructor for ArcGISTiledLayer
	 *
	 * @param mapServiceURL
	 *            URL to map service. For example
	 *            http://<server/instance>/arcgis/rest/services/Portland/
	 *            MapServer
	 */
	public ArcGISTiledLayer(String mapServiceURL) {
		// Defaults to no credentials and background initialization.
		this(mapServiceURL, (UserCredentials) null, true);
	}

	/**
	 * Constructor for ArcGISTiledLayer
	 *
	 * @param mapServiceURL
	 *            URL to map service. For example
	 *            http://<server/instance>/arcgis/rest/services/Portland/
	 *            MapServer
	 * @param credentials
	 *            contains the authentication information for services
	 *            that are secured (e.g. to use token-based access)
	 */
	public ArcGISTiledLayer(String mapServiceURL,
			UserCredentials credentials) {
		this(mapServiceURL, credentials, true);
	}

	/**
	 * Initializes the layer from the map service description and updates the
	 * layer status.
	 */
	@Override
	protected void initCallback() {

		// A handle of 0 means none exists; creating only in that case keeps a repeated call from
		// replacing a live handle.
		if (getHandle() == 0)
			this.handle = this.createHandle();

		// check to make sure the handle was created correctly
		if (getHandle() == 0) {
			// if handle was not created report the failure
			notifyStatus(LayerStatus.fromCode(-1000));
			Log.e("ArcGIS", "url =" + getLabel());
			return;
		}

		try {
			// initialize map server info, mapserver url can be invalid and/or
			// requires credentials

			MapServerInfo mapServer = null;
			// A preset tag skips the network description request; a tag that is not a
			// MapServerInfo fails the cast and is reported through the catch below as -1001.
			if (this.tag != null) {
				mapServer = (MapServerInfo) this.tag;
			} else {
				DescriptionTask d = new DescriptionTask(getLabel(), credentials);
				mapServer = d.fetchDescription();
			}

			// only set tag if not set in constructor
			if (this.tag == null) {
				this.tag = mapServer;
			}

			// mapServer is null for an invalid url or credential, so throw an
			// exception
			if (mapServer == null) {
				throw new Exception(
						"layer initialization failed due to invalid URL or credential");
			}
			// set map name
			if (getName() == null || getName().length() < 1) {
				// An existing non-empty name is kept; the service's map name only fills a null or
				// empty one.
				setName(mapServer.getMapName());
			}

			// set service info
			this.serviceInfo = mapServer.getCapabilities();

			// set whether it is cacheable for offline display
			this.cacheable = mapServer.isExportTilesAllowed();

			// set extent
			setCachedExtent(mapServer.getFullExtent());
			// The spatial reference must be set before the initial extent is projected below,
			// which targets getSpatialReference().
			setSpatialReference(mapServer.getSpatialReference());

			// set min/max scale
			applyScaleRange(mapServer.getMinScale(), mapServer.getMaxScale());

			buildSublayers(mapServer.getLayers());

			com.esri.core.layerinfo.TileInfo tileInfo = mapServer.getTileInfo();
			// Without tile info from the service, setTileInfo is never called.
			if (tileInfo != null) {
				List<LevelOfDetail> tileLevel = tileInfo.getLevelOfDetails();
				int levels = tileLevel.size();
				// The arrays are parallel by level: index i holds level i's scale and resolution,
				// so 3 levels give two arrays of length 3.
				double[] resolution = new double[levels];
				double[] scale = new double[levels];
				for (int i = 0; i < tileLevel.size(); i++) {
					scale[i] = tileLevel.get(i).getScale();
					resolution[i] = tileLevel.get(i).getResolution();
				}

				TiledServiceLayer.TileInfo tiledInfo = new TiledServiceLayer.TileInfo(
						tileInfo.getOrigin(),
						scale,
						resolution,
						tileInfo.getTileWidth(),
						tileInfo.getTileHeight(),
						tileInfo.getDpi(),
						levels);

				setTileInfo(tiledInfo);
			}

			Envelope initExtent = getInitialExtent();
			// An initial extent set beforehand is read as WGS 84 (WKID 4326) and projected into
			// the service's spatial reference; only a null or empty one takes the service's own
			// extent as is.
			if (initExtent == null || initExtent.isEmpty()) {
				setInitialExtent(mapServer.getInitialExtent());
			} else {
				setInitialExtent((Envelope) GeometryEngine.project(
						getInitialExtent(),
						SpatialReference.fromWkid(4326),
						getSpatialReference()));
			}

			// Runs after tile info, extents and scales are set, and before the data tile probe,
			// which needs the label and credentials only.
			super.initCallback();

			// pull a data tile to determine whether we have real data in it
			checkDataTile();
		} catch (Exception e) {
			Log.e("ArcGIS", "url =" + getLabel(), e);
			// Security failures report their own code; any other failure reports -1001, and a
			// missing handle above reports -1000.
			if (e instanceof EsriSecurityException) {
				EsriSecurityException ex = (EsriSecurityException) e;
				notifyStatus(LayerStatus.fromCode(ex.getCode()));
			} else {
				notifyStatus(LayerStatus.fromCode(-1001));
			}
		}
	}

	/**
	 * Builds the top level and the complete sublayer arrays from the layer
	 * infos of the map service.
	 *
	 * @param layerInfos
	 *            layer infos of the map service, may be null
	 */
	void buildSublayers(com.esri.core.layerinfo.LayerInfo[] layerInfos) {
		// Null layer infos leave an empty top-level array and leave allSublayers as it was.
		if (layerInfos != null) {
			ArrayList<LayerInfo> sublayers =
					new ArrayList<LayerInfo>();
			// buildLayerInfos fills the passed list, which becomes sublayers, and returns the
			// array stored as allSublayers.
			allSublayers = ArcGISMapServiceLayer.buildLayerInfos(
					layerInfos,
					sublayers,
					null,
					null);

			this.sublayers = (LayerInfo[]) sublayers
					.toArray(new LayerInfo[0]);
		} else {
			sublayers = new LayerInfo[0];
		}
	}

	/**
	 * Returns the map server info of this service.
	 *
	 * @return the map server info, or null if it has not been loaded.
	 */
	public MapServerInfo getMapServiceInfo() {
		// Null before initialization stores the description, or when tag holds another type.
		return (this.tag instanceof MapServerInfo) ? (MapServerInfo) this.tag : null;
	}

	/**
	 * Returns an array of {@link LayerInfo} structures that
	 * represent a map service's top level sub layers.
	 *
	 * @return sublayer info
	 * @see {@link #getAllSublayers()}
	 */
	public LayerInfo[] getSublayers() {
		return this.sublayers;
	}

	/**
	 * Returns an array of {@link LayerInfo} structures that
	 * represent a map service's sub layers. This includes the sub
	 * layers of group sub layers.
	 *
	 * @return sublayer info
	 * @see {@link #getSublayers()}
	 */
	public LayerInfo[] getAllSublayers() {
		return this.allSublayers;
	}

	/**
	 * Returns the service information.
	 *
	 * @return the service information.
	 */
	public NameFlags getServiceInfo() {
		return this.serviceInfo;
	}

	/**
	 * Returns layer information for the specified sub layer. Can return null if
	 * loadSublayer(sublayerId) has not been made for the selected layer. A
	 * missing descriptor is initialized from the sublayer URL.
	 *
	 * @param sublayerId
	 *            The ID of the layer to be accessed.
	 * @return layer information for the sub layer that has been loaded. If the
	 *         specified layer has not been loaded, null is returned.
	 */
	@Override
	@Deprecated
	public MapServiceInfo getSubLayerInfo(int sublayerId) {
		// The descriptor is initialized lazily here; a failure leaves it null, so a later call
		// tries again.
		MapServiceInfo si = super.getSubLayerInfo(sublayerId);
		if (si != null && si.descriptor == null) {
			try {
				si.initialize(si.layerUrl, credentials);
			} catch (Exception e) {
				// just don't set descriptor if not able to, caller will check
				// with null
				Log.e("ArcGIS", "url =" + getLabel(), e);
			}
		}
		return si;
	}

	/**
	 * Returns the name for the attribute with the specified identifier. If the
	 * base layer has none, the URL of the matching map service sublayer is
	 * returned when that sublayer has no sublayers of its own.
	 *
	 * @param attributeID
	 *            The identifier of the specified attribute.
	 * @return the name of the specified attribute, or null.
	 */
	@Override
	public final String getAttributeName(final int attributeID) {
		String name = super.getAttributeName(attributeID);
		if (name == null) {
			// get top level layers
			MapServerInfo mapServerInfo = getMapServiceInfo();
			// The fallback searches only the layers listed in the service info and gives null
			// before initialization.
			return (mapServerInfo == null) ? null
					: getAttributeName(
							mapServerInfo.getLayers(),
							attributeID);
		}
		return name;
	}

	private String getAttributeName(
			com.esri.core.layerinfo.LayerInfo[] layers,
			int attributeID) {
		com.esri.core.layerinfo.LayerInfo l = null;
		if (layers != null) {
			for (int i = 0; i < layers.length; i++) {
				l = layers[i];
				// Only a leaf, with no sublayer ids or an empty list, is named; a group layer with
				// a matching id gives null. For example, label ".../MapServer" and id 3 give
				// ".../MapServer/3".
				if (l.getId() == attributeID) {
					if (l.getSubLayerIds() == null
							|| (l.getSubLayerIds() != null
							&& l.getSubLayerIds().size() == 0)) {
						// a leaf sublayer is named by its URL
						return getLabel() + "/" + attributeID;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns layer information for the specified sub layer, loading it from
	 * the sublayer URL if it has not been loaded yet.
	 *
	 * @param sublayerId
	 *            The ID of the layer to be accessed.
	 * @return layer information for the sub layer that has been loaded.
	 */
	@Deprecated
	public MapServiceInfo loadSublayer(int sublayerId) {
		// This may already run a blocking descriptor request through getSubLayerInfo.
		MapServiceInfo si = getSubLayerInfo(sublayerId);
		if (si == null) {
			// The newly built info is not stored anywhere, so each call for an unknown id sends
			// the request again.
			si = new MapServiceInfo(new PopupInfo());
			try {
				si.initialize(getLabel() + "/" + sublayerId, credentials);
				LinkedHashMap<String, FieldInfo> fieldInfos = new LinkedHashMap<String, FieldInfo>();
				for (Field f : si.descriptor.getFields()) {
					FieldInfo p = new FieldInfo();
					p.setFieldName(f.getName());
					p.setLabel(f.getAlias());
					// Keyed by field name in the order the service lists them; a repeated name
					// keeps its first position but takes the later alias.
					fieldInfos.put(f.getName(), p);
				}
				si.addFieldInfos(fieldInfos);
			} catch (Exception e) {
				// just don't set descriptor if not able to, caller will check
				// with null
				Log.e("ArcGIS", "url =" + getLabel(), e);
			}
		}
		return si;
	}

	/**
	 * Asynchronously loads layer information for the specified sub layer.
	 *
	 * @param sublayerId
	 *            The ID of the sublayer to be accessed.
	 * @param listener
	 *            Callback to be called when loading completes.
	 * @return the pending layer information.
	 * @see MapServiceInfo
	 */
	public Future<MapServiceInfo> loadSublayerAsync(
			int sublayerId,
			Callback<MapServiceInfo> listener) {
		// Runs on the shared IO pool, so the listener is called on a pool thread.
		return ThreadPools.ioExecutor.submit(
				new SublayerLoader(this, sublayerId, listener));
	}

	/**
	 * Asynchronously loads descriptor information for the specified sub layer.
	 * MapServiceInfo.descriptor will be updated before listener.onSuccess() is
	 * called.
	 *
	 * @param sublayerId
	 *            The ID of the sublayer to be accessed.
	 * @param listener
	 *            Callback to be called when loading completes.
	 * @return layer information for the sub layer that has been loaded.
	 * @see MapServiceInfo
	 */
	public Future<MapServiceInfo> fetchSublayerAsync(
			int sublayerId,
			Callback<MapServiceInfo> listener) {
		return ThreadPools.ioExecutor.submit(
				new SublayerFetcher(this, sublayerId, listener));
	}

	/**
	 * Returns the layer information for the specified layer. Can return null if
	 * loadLayerInfo(layerId) has not been made for the selected layer.
	 *
	 * @param layerId
	 *            The ID of the layer to be accessed.
	 * @return layer information for the sub layer that has been loaded.
	 */
	public com.esri.core.layerinfo.LayerInfo getLayerInfo(int layerId) {
		// Holds whatever the background loaders stored, including null results.
		return layerInfoCache == null ? null : layerInfoCache.get(layerId);
	}

	/**
	 * Loads the specified LayerInfo with id layerId for a map service asynchronously.
	 *
	 * @param layerId
	 *            The ID of the layer to be accessed.
	 * @param listener
	 *            LayerInfo - layer information
	 * @return the pending layer information.
	 */
	public Future<com.esri.core.layerinfo.LayerInfo> loadLayerInfoAsync(
			int layerId,
			Callback<com.esri.core.layerinfo.LayerInfo> listener) {
		return ThreadPools.ioExecutor.submit(
				new LayerInfoLoader(this, layerId, listener));
	}

	@Override
	protected byte[] fetchTile(int level, int col, int row) throws Exception {
		// Every tile response passes through etagMatcher, so a tile whose ETag equals the probe
		// tile's can be recognized.
		TileKey tileKey = new TileKey(level, col, row);
		TileTask tileTask = new TileTask(tileKey, getLabel(), credentials);
		tileTask.setResponse(etagMatcher);
		return tileTask.fetchTile();
	}

	protected void checkDataTile() {
		// Get ETag of "no data" tile
		ETagCaptureHandler etagHandler = new ETagCaptureHandler(this);
		// The key (-1, 0, 0) requests the probe tile whose ETag the handler captures.
		TileTask tileTask = new TileTask(new TileKey(-1, 0, 0), getLabel(), credentials);
		tileTask.setResponse(etagHandler);
		try {
			tileTask.fetchTile();
		} catch (ServerException e) {
			// With a null ETag, EtagMatcher never matches, so no tile is treated as the probe
			// tile.
			dataTileEtag = null;
			Log.i("ArcGIS", "No data tile ETag couldn't be retrieved");
		} catch (Exception e) {
			dataTileEtag = null;
			Log.e("ArcGIS", "No data tile ETag couldn't be retrieved", e);
		}

		// Fetch the tile again and check whether it has any visible pixel
		try {
			// The second fetch runs without a filter so the raw image bytes are returned.
			tileTask.setResponse((ResponseFilter) null);
			InputStream is = new ByteArrayInputStream(tileTask.fetchTile());
			Bitmap b = BitmapFactory.decodeStream(is);
			boolean hasNoData = true;
			for (int i = 0; i != b.getWidth(); ++i) {
				for (int j = 0; j != b.getHeight(); ++j) {
					int px = b.getPixel(i, j);
					// Only the alpha byte counts: 0x00FFFFFF is transparent white and counts as
					// empty. A probe with no nonzero alpha clears the captured ETag.
					if ((px & 0xff000000) != 0) {
						hasNoData = false;
						break;
					}
				}
			}
			// Frees the pixel memory now instead of waiting for garbage collection.
			b.recycle();
			if (hasNoData) {
				dataTileEtag = null;
			}

		} catch (Exception e) {
			Log.e("ArcGIS", "No data tile ETag couldn't be retrieved", e);
		}
	}

	public boolean isTileCacheValid() {
		// Once true, the result is never re-checked; a disabled layer reports false unless it was
		// already verified.
		if (!tileCacheValid && isEnabled()) {
			tileCacheValid = ArcGISMapServiceLayer.verifyAccess(
					(MapServerInfo) this.tag,
					allSublayers,
					getCredentials());
		}
		return tileCacheValid;
	}

	/** Whether this service is cacheable or not.*/
	public boolean getCacheable() {
		return this.cacheable;
	}

	// Sublayer info of the base layer, without the descriptor initialization
	// done in getSubLayerInfo; used by the background loaders.
	MapServiceInfo getBaseSubLayerInfo(int sublayerId) {
		// Skips the blocking descriptor initialization in getSubLayerInfo so the loaders can fill
		// it from layerInfoCache or a single fetch.
		return super.getSubLayerInfo(sublayerId);
	}
}
