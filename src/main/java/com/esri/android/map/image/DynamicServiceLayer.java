package com.esri.android.map.image;

import android.util.Log;

import com.esri.android.map.DynamicLayer;
import com.esri.android.map.status.StatusListener.LayerStatus;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.tasks.wms.request.GetCapabilitiesParameters;
import com.esri.core.internal.tasks.wms.request.WmsBoundingBox;
import com.esri.core.internal.tasks.wms.request.WmsCapabilities;
import com.esri.core.internal.tasks.wms.request.WmsGetCapabilitiesTask;
import com.esri.core.internal.tasks.wms.request.WmsGetMapRequest;
import com.esri.core.internal.tasks.wms.request.WmsGetMapTask;
import com.esri.core.internal.tasks.wms.request.WmsLayer;
import com.esri.core.security.EsriSecurityException;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * 
 * Loads and displays dynamic map service layer.
 */
public class DynamicServiceLayer extends DynamicLayer {
	/**
	 * Insertion-ordered and duplicate-free, so the first advertised code wins in onLoaded and a
	 * repeated initCallback adds nothing twice.
	 */
	private Set<String> srsCodes = new LinkedHashSet<String>();

	private List<LayerInfo> layerInfos;
	  
	/**
	 * When null, renderImage requests legendLayerNames instead.
	 */
	private String[] layerIds = null;
	private boolean transparent = true;
	private String[] legendLayerNames = null;
	private String imageFormat = "image/png";
	private String exportUrl = null;
	//Controls whether spatial references are loaded
	private boolean loadSpatialRefs = true;
	// controls whether spatial reference was passed in
	private boolean spatialRefGiven = false;

	private String wkidString;
	private String serviceToken = null;

	private String[] layerNames = null;
	/**
	 * Creates a layer for the given WMS service.
	 * 
	 * @param url
	 *            endpoint URL of the WMS service
	 * @param spatialReference
	 *            given spatial reference of the layer
	 * @param loadSpatialRefs
	 *            indicate weather to load alternative spatial references
	 * @param layerIds
	 *            IDs of layers to be added to the service layer
	 * @param credentials
	 *            user credentials for the service
	 * @param async
	 *            whether to initialize the layer on a background thread
	 */
	public DynamicServiceLayer(String url, SpatialReference spatialReference,
			boolean loadSpatialRefs, String[] layerIds,
			UserCredentials credentials, boolean async) {
		super(url);
		setCredentials(credentials);
		this.layerIds = layerIds;
		this.loadSpatialRefs = loadSpatialRefs;
		// spatialRefGiven must reflect only the caller's argument; initCallback and onLoaded both
		// branch on it.
		setSpatialReference(spatialReference);
		// spatial reference can be null if it's not given
		if (spatialReference != null) {
			spatialRefGiven = true;
		}
		// With async false nothing is fetched here. A rejected submission is dropped without a
		// status, so no initialization starts.
		if (async) {
			try{
				getRequestExecutor().submit(new DynamicLayerInitializer(this));
			}catch(RejectedExecutionException e){}
		}
	}

	/**
	 * Asynchronous creation of a service using the given endpoint URL.
	 * 
	 * @param url
	 *            endpoint URL
	 */
	public DynamicServiceLayer(String url) {
		this(url, null, true, null, null, true);
	}

	/**
	 * Asynchronous creation of a service using the given endpoint URL and list
	 * of IDs of layers to be added.
	 * 
	 * @param url
	 *            endpoint url of the WMS service
	 * @param layerIds
	 *            IDs of the layers to be added
	 */
	public DynamicServiceLayer(String url, String[] layerIds) {
		this(url, null, true, layerIds, null, true);
	}

	/**
	 * Asynchronous creation of a service using the given endpoint URL and
	 * default spatial reference.
	 * 
	 * @param url
	 *            endpoint URL of the WMS service
	 * @param spatialReference
	 *            default spatial reference of the service
	 */
	public DynamicServiceLayer(String url, SpatialReference spatialReference) {
		this(url, spatialReference, true, null, null, true);

	}

	/**
	 * Asynchronous creation of a service using the given endpoint URL.
	 * 
	 * @param url
	 *            endpoint URL of the WMS service
	 * @param loadSpatialRefs
	 *            whether to load the alternative spatial references
	 */
	public DynamicServiceLayer(String url, boolean loadSpatialRefs) {
		this(url, null, loadSpatialRefs, null, null, true);
	}

	/**
	 * Gets layer's meta-data that includes layer names and their descriptions.
	 * Each layer name is associated with a predefined legend. The legend can be
	 * retrieved as well. Note that sublayers could exist under a layer that is
	 * a group of layers.
	 * 
	 * @see LayerInfo
	 * @return an array of LayerInfo
	 */
	public LayerInfo[] getLayerInfos() {
		// Null for both an unloaded and an empty list, never an empty array; each call builds a
		// new array.
		return (layerInfos == null) ? null : (layerInfos.size() == 0 ? null
				: layerInfos.toArray(new LayerInfo[0]));
	}

	/** Returns an array of layer IDs being enabled. */
	public String[] getLayerIds() {
		// Returns the stored array itself, not a copy.
		return this.layerIds;
	}

	/**
	 * Sets the IDs of layers being enabled.
	 * <p>
	 * If no IDs set then all layers will be enabled.
	 * </p>
	 * 
	 * @param layerIds
	 *            the IDs this layer should enable
	 */
	public void setLayerIds(String[] layerIds) {
		this.layerIds = layerIds;
	}

	/** Gives the names of the layers returned by the service. */
	public String[] getLayerNames() {
		return layerNames;
	}

	/**
	 * Gets an array of spatial references used by the service, layer could be
	 * re-projected into each of the spaital references.
	 * 
	 * @return the array of the SpatialReferences.
	 */
	public SpatialReference[] getSpatialReferences() {
		return spatialReferences;
	}

	@Override
	protected byte[] renderImage(int width, int height, Envelope dblExtent)
			throws Exception {
		// Explicit layer IDs take precedence. Otherwise the named layers from initCallback are
		// used, which stay null when no layer infos were found.
		WmsGetMapRequest request = new WmsGetMapRequest(getExportUrl(),
				layerIds == null ? legendLayerNames : layerIds, wkidString,
				dblExtent, width, height,
				imageFormat != null ? imageFormat : null, transparent);
		WmsGetMapTask task = new WmsGetMapTask(request, serviceToken,
				credentials);
		return task.fetchImage();
	}

	/**
	 * @param imageFormat
	 *            the imageFormat to set
	 */
	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}

	/**
	 * @return the transparent
	 */
	public boolean isTransparent() {
		return transparent;
	}

	/**
	 * @param transparent
	 *            whether images are requested with transparency
	 */
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	/**
	 * @return the imageFormat
	 */
	public String getImageFormat() {
		return imageFormat;
	}

	/**
	 * @return the exportUrl
	 */
	public String getExportUrl() {
		return exportUrl;
	}

	@Override
	protected void onLoaded(int errorCode) {
		if (!spatialRefGiven) {
			// Only a service-supplied spatial reference is matched to the map here. For any other
			// errorCode, wkidString keeps the value set in initCallback.
			if (errorCode == 2 && srsCodes != null) {
				boolean found = false;
				for (String code : srsCodes) {
					int epsgCode = WmsBoundingBox.parseEpsgCode(code);
					int srcWkid = getMapSpatialReference().getLatestWkid();
					// A 3857 map accepts any of the four listed codes; any other map needs an
					// exact match on its latest wkid.
					if (srcWkid == 3857) {
						// Check closely related spatial reference
						if (epsgCode == 3857 || epsgCode == 3785
								|| epsgCode == 102100 || epsgCode == 102113) {
							wkidString = code;
							found = true;
							break;
						}
					} else if (epsgCode == srcWkid) {
						wkidString = code;
						found = true;
						break;
					}
				}

				// No advertised code matched, so the name is derived from the map's spatial
				// reference alone.
				if (!found)
					wkidString = WmsBoundingBox.chooseCrsName(
							getMapSpatialReference(), null);
			}
		}
		// wkidString is settled before the superclass handles the load.
		super.onLoaded(errorCode);
	}

	@Override
	protected void initCallback() {
		// The handle is created once. Zero after creation means failure, reported as -1000 before
		// any fetch.
		if (handle == 0)
			handle = createHandle();
		if (handle == 0) {
			notifyStatus(LayerStatus
					.fromCode(-1000));

			Log.e("ArcGIS",
					"initialize fail : "
							+ LayerStatus
									.fromCode(-1000));

			return;
		}
		try {
			SpatialReference sRef = getSpatialReference();
			// A wkid of -1 is rejected. The exception reaches the catch below and is reported as
			// -1002.
			if (sRef != null && sRef.getWkid() == -1) {
				throw new RuntimeException(
						"The Spatial reference has to have a valid id");
			}

			// parse the getcapabilities url
			WmsCapabilities capabilities = (WmsCapabilities) tag;
			// Capabilities preset in tag are reused instead of fetched again.
			if (capabilities == null) {
				capabilities = new WmsGetCapabilitiesTask(
						new GetCapabilitiesParameters(), getLabel(), credentials)
						.fetchCapabilities();
			}

			exportUrl = capabilities.getCrs();
			serviceToken = capabilities.getGetMapUrl();
			// Falls back to the layer label when the capabilities give no GetMap url.
			if (serviceToken == null) {
				serviceToken = getLabel();
			}

			srsCodes.addAll(capabilities.getLayerNames());
			layerNames = capabilities.getKeywords().toArray(new String[0]);

			// Without a caller reference, the service's reference, extent and bounding-box code
			// are taken. Otherwise a code suited to the given reference is chosen.
			if (!spatialRefGiven) {
				// use spatial reference from the service
				this.setSpatialReference(capabilities.getSpatialReference());
				this.setCachedExtent(capabilities.getExtent());
				this.setInitialExtent(capabilities.getExtent());

				WmsBoundingBox temp = capabilities.getBoundingBox();
				wkidString = temp.getSrs();
			} else {
				// The extent comes from the first embedded layer only. An empty layer list throws
				// and ends as status -1002.
				wkidString = WmsBoundingBox.chooseCrsName(
						getSpatialReference(), capabilities.getLayerNames());

				// use shared extent by filter spatial reference
				Envelope boundEnvelope = capabilities.findExtent(
						capabilities.getLayers().get(0), wkidString,
						getSpatialReference(), exportUrl);
				this.setCachedExtent(boundEnvelope);
				this.setInitialExtent(boundEnvelope);
			}

			if (loadSpatialRefs) {
				// filter spatial references based the given or returned wkids
				// collected from the service
				int[] epsgCodes = WmsBoundingBox.toEpsgCodes(srsCodes);

				// spatialReferences is replaced only when more than one code is advertised; with
				// one or none it keeps its previous value.
				if (epsgCodes != null && epsgCodes.length > 1) {
					this.spatialReferences = new SpatialReference[epsgCodes.length];
					for (int i = 0; i < epsgCodes.length; i++) {
						this.spatialReferences[i] = SpatialReference
								.fromWkid(epsgCodes[i]);
					}
				}
			}

			// Without a hierarchy every embedded layer is flattened, nested ones included. With
			// one, only top-level entries are kept, without sublayers, envelope or spatial
			// reference. An empty root list leaves layerInfos unchanged.
			if (capabilities.getRootLayers() == null) {
				// fail to get layer hierarchy, populate from embedded layers
				for (WmsLayer layer : capabilities.getLayers()) {
					// Appends to any list left from an earlier run.
					if (layerInfos == null) {
						layerInfos = new LinkedList<LayerInfo>();
					}

					List<LayerInfo> list = flattenLayers(layer);
					layerInfos.addAll(list);
				}
			} else {
				if (capabilities.getRootLayers().size() > 0) {
					layerInfos = new ArrayList<LayerInfo>();

					for (WmsLayer layer : capabilities.getRootLayers()) {
						LayerInfo info = new LayerInfo();
						info.setName(layer.getName());// layer name
						info.setDescription(layer.getTitle());// title
						info.setLegendUrl(layer.getLegendUrl());// legend url
						layerInfos.add(info);
					}
				}
			}

			// when no layers given, use the layers defined in the legend
			if (layerInfos != null && layerInfos.size() > 0) {
				// Entries without a name are skipped, so this can be shorter than layerInfos but
				// keeps its order.
				List<String> list = new ArrayList<String>();
				for (LayerInfo layerInfo : layerInfos) {
					if (layerInfo.getName() != null) {
						list.add(layerInfo.getName());
					}
				}

				// names of the layers
				legendLayerNames = list.toArray(new String[0]);
			}

			// The superclass callback runs only after every field above is filled.
			super.initCallback();
		} catch (Exception e) {
			Log.e("ArcGIS", "url =" + getLabel(), e);
			// Security failures keep their own status code; every other exception becomes -1002.
			if (e instanceof EsriSecurityException) {
				notifyStatus(LayerStatus
						.fromCode(((EsriSecurityException) e).getCode()));
			} else {
				// notify exception
				notifyStatus(LayerStatus
						.fromCode(-1002));
			}
		}
	}

	/**
	 * Breadth-first walk returning every node, root first. Example: root A with children B, C, and
	 * D under B gives [A, B, C, D], with A's sublayers [B, C]. A null root returns null.
	 */
	private List<LayerInfo> flattenLayers(WmsLayer rootLayer) {
		if (rootLayer == null) {
			return null;
		}

		List<LayerInfo> result = new ArrayList<LayerInfo>();
		// The two queues advance in step. Each polled layer is paired with the LayerInfo created
		// for it when its parent was visited.
		LinkedList<WmsLayer> layers = new LinkedList<WmsLayer>();
		LinkedList<LayerInfo> parentInfos = new LinkedList<LayerInfo>();

		layers.add(rootLayer);
		parentInfos.add(new LayerInfo());

		WmsLayer layer = null;
		while ((layer = layers.poll()) != null) {
			LayerInfo parent = parentInfos.poll();

			parent.setName(layer.getName());// layer name
			parent.setDescription(layer.getTitle());// title
			parent.setLegendUrl(layer.getLegendUrl());// legend url
			parent.setEnvelope(layer.getExtent());
			parent.setSpatialReference(layer.getSrs());

			if (layer.getChildLayers() != null
					&& layer.getChildLayers().size() > 0) {

				List<LayerInfo> sublayers = new ArrayList<LayerInfo>();
				for (WmsLayer subLayer : layer.getChildLayers()) {
					LayerInfo subInfo = new LayerInfo();
					// This same object becomes a sublayer here, then is filled in and appended to
					// result when it is polled later.
					sublayers.add(subInfo);

					layers.add(subLayer);
					parentInfos.add(subInfo);
				}

				parent.setSubLayers(sublayers);
			}

			// add to the list
			result.add(parent);
		}

		return result;
	}
}
