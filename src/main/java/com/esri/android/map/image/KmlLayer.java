/*
 * Loads a KML document into a group layer and turns its parsed content into child layers: one
 * feature layer per geometry type, one image layer per ground overlay and one nested KmlLayer per
 * network link. The first load runs on the layer executor through InitializeTask, which calls
 * initCallback. Later loads run through reloadContent, started by refresh or by a refresh timer.
 * releaseLayers moves an atomic state from 0 to 1 to 2, one step per call; at 2 it builds deferred
 * network-link layers and starts the timer, and reloadContent acts only at 2. The label holds the
 * request URL, which view-based network-link layers rebuild from the current map view before they
 * reload.
 */
package com.esri.android.map.image;

import android.util.Log;

import com.esri.android.map.GroupLayer;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.kml.KmlRequestParams;
import com.esri.core.internal.kml.KmlResponse;
import com.esri.core.internal.kml.KmlTask;
import com.esri.core.internal.service.FeatureInfo;
import com.esri.core.internal.service.KmlFolder;
import com.esri.core.internal.service.KmlGroundOverlay;
import com.esri.core.internal.service.KmlNetworkLink;
import com.esri.core.map.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class KmlLayer extends GroupLayer {
	/**
	 * Overlay specific KML overlay. The overlay is the KML ground
	 * overlay.
	 * 
	 * 
	 */
	static class KmlOverlay extends TileEntry {
		String	name;
		/**
		 * KML id of the ground overlay this entry draws; findItemByKmlId compares it with a
		 * FeatureInfo id by reading the first image of each overlay layer.
		 */
		int		overlayId;

		public KmlOverlay(String href, Envelope extent, SpatialReference sr, int overlayId) {
			super(href, extent, sr);
			this.overlayId = overlayId;
		}

		int getOverlayId() {
			return overlayId;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

	}

	/**
	 * Assigned by ChildLoadCallback according to geometry type during a load; applyItemVisibility
	 * toggles graphics in them, and reloadContent sets them back to null before loading again.
	 */
	ArcGISFeatureLayer	pointLayer;
	ArcGISFeatureLayer	lineLayer;
	ArcGISFeatureLayer	polygonLayer;

	/**
	 * Parsed document from the latest load; its folders and its per-geometry maps from feature id
	 * to graphic index drive findItemByKmlId and applyItemVisibility.
	 */
	KmlResponse			kmlFeatures	= null;
	/**
	 * Set after a successful KmlTask load and never cleared in this class; isInitialized reports
	 * it.
	 */
	AtomicBoolean		loaded		= new AtomicBoolean(false);
	Timer				refreshTimer;
	/**
	 * Link this layer was built from, or null for a layer opened directly from a URL; only layers
	 * with a link run a refresh timer or rebuild their URL on reload.
	 */
	KmlNetworkLink		networkLink	= null;

	/*
	 * network link holding until map spatial reference is available
	 */
	List<KmlNetworkLink> pendingNetworkLinks = new ArrayList<KmlNetworkLink>();
	/**
	 * Nested layers built for network links, searched by link id in findItemByKmlId; each reload
	 * starts a new list.
	 */
	List<KmlLayer>		 networkLinkLayers   = new ArrayList<KmlLayer>();
	/**
	 * One ImageLayer per ground overlay, created lazily by ChildLoadCallback and set back to null
	 * on reload, so readers check for null.
	 */
	List<ImageLayer>	 groundOverlays      = null;

	KmlLayer parentLayer = null;
	int		 viewRefreshTime;
	String	 viewRefreshMode;

	/**
	 * Moves from 0 to 1 to 2 through releaseLayers; initCallback also sets it to 1 after a good
	 * load and to 0 after a failure.
	 */
	final AtomicInteger	 state        = new AtomicInteger(0);
	/**
	 * True while initCallback or reloadContent is loading; reloadContent claims it with
	 * compareAndSet, so a refresh that overlaps a running load is dropped.
	 */
	final AtomicBoolean  refreshing   = new AtomicBoolean(false);
  	 /**
  	  * Makes releaseLayers start the refresh timer only on its first pass at state 2; later timer
  	  * changes come from setVisible.
  	  */
  	 boolean             initialLoadDone = false;

	/**
	 * Creates a new instance of KmlLayer with a valid KML URL.
	 * 
	 */
	public KmlLayer(String kmlUrl) {
		this(kmlUrl, SpatialReference.fromWkid(4326));
	}

	/**
	 * Creates a new instance of KmlLayer with a valid KML URL and a spatial reference.
	 * 
	 * @param kmlUrl
	 *            The url to KML file.
	 * @param sr
	 *            The spatial reference to the layer.
	 */
	public KmlLayer(String kmlUrl, SpatialReference sr) {
		this(kmlUrl, sr, null, true);
	}

	/**
	 * Shared by every constructor: link is non-null only for nested network-link layers, and
	 * passing false for doInit leaves initCallback unscheduled.
	 */
	KmlLayer(String kmlUrl, SpatialReference sr, KmlNetworkLink link, boolean doInit) {
		super(false);
		// The label doubles as the request URL, because loadDocument passes getLabel() to
		// KmlRequestParams.
		setLabel(kmlUrl);
		setSpatialReference(sr);
		networkLink = link;
		if (link != null)
			setName(link.getName());
		if (doInit) {
			try {
				// A rejected submission is only printed, which leaves the layer unloaded with
				// state 0.
				getExecutor().submit(new InitializeTask(this)); // initialize in the background
			} catch (RejectedExecutionException e) {
				e.printStackTrace();
			}
		}
	}

  /**
   * Creates a new instance of KmlLayer with a valid KML URL.
   * 
   * 
   * @param kmlUrl
   *          The KML URL.
   * @param sr
   *          The spatial reference of the layer.
   * @param doInit
   *          Indicates if the initialization will be executed immediately.
   */
  public KmlLayer(String kmlUrl, SpatialReference sr, boolean doInit) {
    this(kmlUrl, sr, null, doInit);
  }

	@Override
	protected void onLoaded(int changedLevel) {
		super.onLoaded(changedLevel);
		// Only a positive change level advances the state; a call at state 2 retries any network
		// links still pending.
		if (changedLevel > 0)
			releaseLayers();
	}

	void releaseLayers() {
    // At state 2, or when this call moves the state from 1 to 2, pending links are built and the
    // timer is set on the first such pass; at 0 the call only moves the state to 1. For example,
    // onLoaded at 0 gives 1, and initCallback then gives 2.
    if (state.get() == 2 || state.compareAndSet(1, 2)) {
      initNetworkLinks();
      if (!initialLoadDone) {
        updateRefreshTimer();
        initialLoadDone = true;
      } 
    } else
      state.compareAndSet(0, 1);
  }

	/**
	 * Refreshes the associated KML document.
	 */
	public void refresh() {
		try {
			// If the executor rejects the task, the refresh is silently skipped.
			getExecutor().submit(new RefreshTask(this));
		} catch (RejectedExecutionException e) {
		}
	}

	void reloadContent() {
		// Only a released layer (state 2) reloads, and only one load runs at a time because the
		// refreshing flag must flip from false to true first.
		if (state.get() == 2) {
			if (refreshing.compareAndSet(false, true)) {
        pointLayer        = null;
        lineLayer         = null; 
				polygonLayer      = null; 
				groundOverlays    = null;
				networkLinkLayers = new ArrayList<KmlLayer>();
				pendingNetworkLinks = new ArrayList<KmlNetworkLink>();
				// Old children and collections are dropped before loading, because
				// ChildLoadCallback adds fresh layers and list entries for the new content.
				clearLayers();
				// For view-based links the label, and so the next request URL, is rebuilt from the
				// current viewport.
				if (networkLink != null && networkLink.getViewFormat() != null)
					setLabel(buildNetworkLinkUrl(networkLink)); 
				try {
					loadDocument();
				} catch (Exception e) {
					
					Log.e("ArcGIS","KML layer fails to refresh" + e);
				}
				// Cleared even after a failed load, because the exception is caught above, so a
				// later refresh can still run.
				refreshing.set(false);
			}
		}
	}

	@Override
	protected
	void initCallback() {
		refreshing.set(true);
		try {
			clearLayers();
			loadDocument();
			notifyStatus(StatusListener.LayerStatus.INITIALIZED);
			// Setting 1 here means the next releaseLayers call ends at state 2, whether onLoaded
			// ran before this point or not.
			state.set(1);
			releaseLayers(); // double-check in case loaded handling occurred during initialization
		} catch (Exception e) {
			// On failure the state returns to 0 and LAYER_OR_MAP_INIT_FAILED is reported through
			// notifyStatus.
			state.set(0);
			
			Log.e("ArcGIS","KML layer fails to initialize" + e);
			notifyStatus(StatusListener.LayerStatus.fromCode(StatusListener.LayerException.LAYER_OR_MAP_INIT_FAILED));
		}
    refreshing.set(false);
	}

	void loadDocument() throws Exception {
		KmlRequestParams iparams = new KmlRequestParams(getLabel(), null, getSpatialReference());
		// Child items found in the document reach ChildLoadCallback, which adds them as layers or
		// queues them.
		kmlFeatures = new KmlTask(iparams, new ChildLoadCallback()).loadKml();
		// Set before visibility is applied, because applyItemVisibility does nothing while
		// isInitialized is false.
		loaded.set(true);

		// When the tag holds a list of folder ids, folders in that list are shown and all others
		// are hidden; without a tag, folders keep their parsed visibility.
		if (kmlFeatures.getFolders() != null && kmlFeatures.getFolders().size() > 0 && tag != null) {
			List<Integer> list = (List<Integer>) tag;
			List<KmlFolder> folders = kmlFeatures.getFolders();
			
			for (KmlFolder folder : folders) {
				if (list.contains(folder.getId())) {
					folder.setVisible(true);
					continue;
				}
					folder.setVisible(false);
				
			}
		}
		// Graphic visibility is set while the feature layers are still hidden, and the layers are
		// shown only afterwards.
		applyRootVisibility();

		if (pointLayer != null)
			pointLayer.setVisible(true);
		if (lineLayer != null)
			lineLayer.setVisible(true);
		if (polygonLayer != null)
			polygonLayer.setVisible(true);
		releaseLayers();
	}

	/*
	 * Creates layers for the pending network links once the map's spatial reference matches the layer's
	 */
	private void initNetworkLinks() {
		// Links are built only when the map and layer spatial references share a latest WKID;
		// otherwise, or if a step throws, the list is not cleared and the links stay queued.
		if (pendingNetworkLinks != null && pendingNetworkLinks.size() > 0) {
			try {
				SpatialReference msr = getMapSpatialReference();
				if (msr.getLatestWkid() == getSpatialReference().getLatestWkid())
				{
					for (KmlNetworkLink link : pendingNetworkLinks) {
						String url = buildNetworkLinkUrl(link);
						if (url != null) {
							KmlLayer nestedLinkLayer = new KmlLayer(url, getSpatialReference(), link, true);
							nestedLinkLayer.parentLayer = this;
							addLayer(nestedLinkLayer);
							networkLinkLayers.add(nestedLinkLayer);
						} 
					}
					pendingNetworkLinks.clear();
				}
			} catch (Exception e) {
				Log.e("ArcGIS","Network link fails to initialize", e);
			}
		}
	}


	/*
	 * Builds the network link URL, filling in the view parameters of the current map
	 */
	private String buildNetworkLinkUrl(KmlNetworkLink link) {
		String url = link.getHref();
		String mapParams = null;
		// View parameters are filled in only when there is an href and a non-empty view format;
		// otherwise the URL is the href plus any query.
		if (link.getHref() != null && link.getViewFormat() != null && link.getViewFormat().length() > 0) {
			String format = link.getViewFormat();
			int scale = link.getViewBoundScale();
			Polygon polygon = getViewport();
			Envelope env = new Envelope();
			polygon.queryEnvelope(env);
			Envelope geogEnv;
			// The viewport is taken in WKID 4326 for the bounding box and the centre point; it is
			// reused unprojected when the map already uses that WKID.
			if (getMapSpatialReference().getLatestWkid() == 4326)
				geogEnv = env;
			else
				geogEnv = (Envelope) GeometryEngine.project(env, getMapSpatialReference(), SpatialReference.fromWkid(4326));
			Point pnt = geogEnv.getCenterPoint();
			Geometry geom;
			if (getMapSpatialReference().getLatestWkid() == 3857)
				geom = env;
			else
				geom = GeometryEngine.project(env, getMapSpatialReference(), SpatialReference.fromWkid(3857));
			// Range is the larger side of the viewport in WKID 3857, so 8000 by 5000 gives 8000;
			// it is used for both lookatRange and cameraAlt.
			double range = Math.max(((Envelope) geom).getWidth(), ((Envelope) geom).getHeight());
			// A scale of -1 means no scaling; otherwise each side grows by half the extra size, so
			// a width of 10 with scale 2 grows by 5 on each side to 20.
			if (scale != -1)
				geogEnv.inflate((geogEnv.getWidth() * scale - geogEnv.getWidth()) / 2, (geogEnv.getHeight() * scale - geogEnv.getHeight()) / 2);
			// Bounds beyond ±180 longitude or ±90 latitude are clamped, so a west edge of -185
			// becomes -180; tilt, heading, terrain altitude and terrainEnabled are fixed at 0, and
			// both fields of view at 60.
			mapParams = format
					.replace("[bboxWest]", geogEnv.getRawMinX() < -180.0 ? "-180" : Double.toString(geogEnv.getRawMinX()))
					.replace("[bboxEast]", geogEnv.getRawMaxX() > 180.0 ? "180" : Double.toString(geogEnv.getRawMaxX()))
					.replace("[bboxSouth]", geogEnv.getRawMinY() < -90.0 ? "-90" : Double.toString(geogEnv.getRawMinY()))
					.replace("[bboxNorth]", geogEnv.getRawMaxY() > 90.0 ? "90" : Double.toString(geogEnv.getRawMaxY())) //
					.replace("[lookatLon]", Double.toString(pnt.getX())).replace("[lookatLat]", Double.toString(pnt.getY())).replace(	
																									"[lookatRange]",
																									Double.toString(range))
					.replace("[lookatTilt]", "0").replace("[lookatHeading]", "0") //
					.replace("[lookatTerrainLon]", Double.toString(pnt.getX())).replace("[lookatTerrainLat]", Double.toString(pnt.getY())).replace(
																												"[lookatTerrainAlt]",
																												"0")
					.replace("[cameraLon]", Double.toString(pnt.getX())).replace("[cameraLat]", Double.toString(pnt.getY()))
					.replace("[cameraAlt]", Double.toString(range)) //
					.replace("[horizFov]", "60").replace("[vertFov]", "60") //
					.replace("[horizPixels]", Integer.toString(getMapWidth())).replace("[vertPixels]", Integer.toString(getMapHeight())).replace(
																																	"[terrainEnabled]",
																																	"0");
		}
		String query = null;
		if (link.getHttpQuery() != null)
			query = link.getHttpQuery() //
					.replace("[clientVersion]", "3.0") //
					.replace("[kmlVersion]", "2.3") //
					.replace("[clientName]", "ArcGIS_for_Android") //
					.replace("[language]", "en-us");
	
		StringBuilder sb = new StringBuilder();
		sb.append(url == null ? "" : url);
		// The URL is the href, then '?' and the view parameters when present, then '&' and the
		// query when present.
		if (mapParams != null) { 
			
			sb.append("?");
			sb.append(mapParams);
		}

		if (query != null) {
          sb.append("&");
		  sb.append(query);
	 	}
		return sb.toString();
	}

  /**
   * Finds a KML layer/item given the id.
   * 
   * 
   * @param id
   *          The id of an item/layer.
   * @return A {@link KmlFolder} or {@link KmlLayer} or ground overlay tile layer instance, or null if none matches.
   */
  Object findItemByKmlId(FeatureInfo id) {
    if (id == null)
      return null;
    int kmlId = id.getId();
    // Point, line and polygon ids always return null here; the other types are matched by id
    // against their own collection.
    switch (id.getType()) {
    case POINT:
    case LINE:
    case POLYGON:
      break;
    case NETWORK_LINK:
      if (networkLinkLayers != null) {
        for (KmlLayer klayer : networkLinkLayers) {
          if (klayer.networkLink != null && klayer.networkLink.getId() == id.getId())
            return klayer;
        }
      }
      break;
    case FOLDER:
      List<KmlFolder> flist = kmlFeatures.getFolders();
      if (flist != null) {
        for (KmlFolder kfolder : flist) {
          if (kfolder.getId() == kmlId)
            return kfolder;
        }
      }
      break;
    case GROUND_OVERLAY:
      if (groundOverlays != null) {
        for (ImageLayer tileLayer : groundOverlays) {
          TileEntry[] tileEntries = tileLayer.getImages();
          // Each overlay ImageLayer holds the one KmlOverlay that ChildLoadCallback added to it,
          // so its first image identifies the overlay.
          if (tileEntries != null && tileEntries.length > 0 && ((KmlOverlay) tileEntries[0]).getOverlayId() == id.getId()) {
            return tileLayer;

          }
        }
      }
      break;
    default:
      break;
    }

    return null;
  }

  KmlFolder[] getTopLevelItems() {
    List<KmlFolder> flist = kmlFeatures.getFolders();
    // Returns the document's full folder list, the same list applyItemVisibility searches for
    // sub-folders.
    return (KmlFolder[]) flist.toArray(new KmlFolder[0]);
  }

  void applyRootVisibility() {
    KmlFolder[] roots = getTopLevelItems();
    if (roots != null && roots.length > 0) {
      KmlFolder root = roots[0];
      applyItemVisibility(root, root.isVisible());
    }
  }

	/**
	 * Sets visibility for the items of the given folder and renders them based on the visibility value.
	 * 
	 * @param folder
	 *            The folder whose items are shown or hidden.
	 * @param visible
	 *            Whether the items are visible.
	 */
	private void applyItemVisibility(KmlFolder folder, boolean visible) {
		// An item is shown only if every enclosing folder is visible. For example, if visible is
		// true but a sub-folder is flagged hidden, the recursion passes false and hides everything
		// under that sub-folder.
		if (isInitialized() && folder != null && folder.getFeatureInfos() != null) {
			List<FeatureInfo> items = folder.getFeatureInfos();
			KmlFolder subFolder;
			Map<Integer, Integer> pointMap = kmlFeatures.getFeatureSetsByGeometry().get(Geometry.GeometryType.POINT),
							linesMap = kmlFeatures.getFeatureSetsByGeometry().get(Geometry.GeometryType.POLYLINE),
							polygonsMap = kmlFeatures.getFeatureSetsByGeometry().get(Geometry.GeometryType.POLYGON);
			ImageLayer overlay;
			KmlLayer nestedLinkLayer;
			int graphicIndex;
			for (FeatureInfo item : items) {
				subFolder = null;
				switch (item.getType()) {
				case POINT:
					// An index of -1 means the feature has no graphic, so nothing is toggled.
					graphicIndex = pointMap.get(item.getId());
					if (graphicIndex != -1)
						pointLayer.setGraphicVisible(graphicIndex, visible);
					break;
				case LINE:
					graphicIndex = linesMap.get(item.getId());
					if (graphicIndex != -1)
						lineLayer.setGraphicVisible(graphicIndex, visible);
					break;
				case POLYGON:
					graphicIndex = polygonsMap.get(item.getId());
					if (graphicIndex != -1)
						polygonLayer.setGraphicVisible(graphicIndex, visible);
					break;
				case NETWORK_LINK:
					if ((nestedLinkLayer = (KmlLayer) findItemByKmlId(item)) != null) {
						// Nested layers and overlays are ANDed with their current visibility, so
						// showing a parent does not show a child that is already hidden.
						nestedLinkLayer.setVisible(visible && nestedLinkLayer.isVisible());
					}
					break;
				case FOLDER:
					List<KmlFolder> flist = kmlFeatures.getFolders();
					if (flist != null) {
						for (KmlFolder kfolder : flist) {
							if (kfolder.getId() == item.getId()) {
								subFolder = kfolder;
								break;
							}
						}
					}
					if (subFolder != null) {
						applyItemVisibility(subFolder, visible && subFolder.isVisible());
					}
					break;
				case GROUND_OVERLAY:
					if ((overlay = (ImageLayer) findItemByKmlId(item)) != null)
						overlay.setVisible(visible && overlay.isVisible());
					break;
				}

			}
		}

	}

  /**
   * Checks whether the KML document has been loaded.
   * 
   * 
   * @return <code>true</code> if KML document has been loaded.
   */
  @Override
  public boolean isInitialized() {
    return loaded.get();
  }

  private void updateRefreshTimer() {
    if (networkLink != null) {
      // A visible layer at state 2 gets a timer when its refresh mode contains "oninterval" in any
      // case and the interval is positive; hiding the layer cancels the timer.
      if (isVisible()) {
        if (state.get() == 2) {
          String refreshMode = networkLink.getRefreshMode();
          int refreshTime = networkLink.getRefreshInterval();
          viewRefreshMode = networkLink.getViewRefreshMode();
          viewRefreshTime = networkLink.getViewRefreshTime();
				  if (refreshMode != null && refreshMode.toLowerCase().indexOf("oninterval") != -1 && refreshTime > 0) {
            // Cancelling the old timer first keeps one timer per layer. For example, an interval
            // of 30 schedules a reload after 30000 ms and then every 30000 ms.
            if (refreshTimer != null) {
              refreshTimer.cancel();
            }
            refreshTimer = new Timer(false);
            // the refresh interval is in seconds
            refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), refreshTime * 1000, refreshTime * 1000);
	
          }
      
        }
      } else if (refreshTimer != null) {
          refreshTimer.cancel();
        
      }
    }
	}
  /**
   * Sets whether the KML document is visible on a MapWindow's canvas.
   * 
   * @param flag
   *          Set <code>true</code> to make the KML file visible on the map window's canvas. <code>false</code> to hide
   *          the KML file.
   */
  @Override
	public void setVisible(boolean flag) {
		super.setVisible(flag);
		// Re-evaluates the timer, so hiding the layer stops periodic reloads.
		updateRefreshTimer();
	}

	@Override
	public void release() {
		super.release();
    if (refreshTimer != null)
      refreshTimer.cancel();
	}

  class ChildLoadCallback implements Callback<Object> {


    @Override
    public void onSuccess(Object item) {
      // Feature layers are added hidden and loadDocument shows them later; a geometry type other
      // than point, polyline or polygon throws.
      if (item instanceof ArcGISFeatureLayer) {
        ArcGISFeatureLayer featureLayer = (ArcGISFeatureLayer) item;
        
        featureLayer.setVisible(false);
        addLayer(featureLayer);
        if (featureLayer.getGeometryType() == Geometry.GeometryType.POINT)
          pointLayer = featureLayer;
        else if (featureLayer.getGeometryType() == Geometry.GeometryType.POLYLINE)
          lineLayer = featureLayer;
        else if (featureLayer.getGeometryType() == Geometry.GeometryType.POLYGON)
          polygonLayer = featureLayer;
        else
          throw new RuntimeException("No Geometry type is defined for the feature layer"); 
      }
      
      else if (item instanceof KmlNetworkLink) {
        KmlNetworkLink link = (KmlNetworkLink) item;
          String url = link.getHref();
          // Links without a view format become nested layers at once; the others wait for
          // initNetworkLinks, which needs the map spatial reference.
          if (link.getViewFormat() == null) {
          KmlLayer nestedLinkLayer = new KmlLayer(url, 
                getSpatialReference(), link, true);
          nestedLinkLayer.parentLayer = KmlLayer.this;
          addLayer(nestedLinkLayer);
          networkLinkLayers.add(nestedLinkLayer);
          } else // links with view parameters wait until the map view is known
               pendingNetworkLinks.add(link); 
      } 
      else if (item instanceof KmlGroundOverlay) {
        KmlGroundOverlay overlay = (KmlGroundOverlay) item;
        // Each ground overlay gets its own ImageLayer holding one KmlOverlay tagged with the
        // overlay id; the layer takes its visibility from the KML item.
        KmlOverlay tileEntry = new KmlOverlay(overlay.getHref(), overlay.getExtent(), overlay.getSpatialReference(),overlay.getId());
        tileEntry.setOpacity(overlay.getRotation());
        tileEntry.setName(overlay.getName());
		if (groundOverlays == null)
          groundOverlays = new ArrayList<ImageLayer>();
        ImageLayer overlayImageLayer = new ImageLayer();
        addLayer(overlayImageLayer);
        groundOverlays.add(overlayImageLayer);
        overlayImageLayer.setVisible(overlay.isVisible());
        overlayImageLayer.addImage(tileEntry);
      }    	  
    }

    @Override
    public void onError(Throwable error) {
     
    }
		
  }
}
