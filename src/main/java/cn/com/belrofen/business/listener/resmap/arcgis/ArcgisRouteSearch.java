/*
 * Finds a route between two points through an ArcGIS route service and draws it on a MapView.
 * Callers build an instance, then call walk(). walk() creates two graphics layers and the symbols,
 * queues the start and end stops, and starts a background thread. That thread reads the service
 * URL from "inetgeo.properties", runs the blocking route request and posts the result to the UI
 * thread. There the first route is drawn in blue, the map zooms to it, and each direction step is
 * added as a faint line that carries its text, length and time.
 */
package cn.com.belrofen.business.listener.resmap.arcgis;

import android.graphics.Color;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.security.UserCredentials;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Point;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.SimpleLineSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.MarkerSymbolBase;
import com.esri.core.tasks.na.RouteResult;
import com.esri.core.tasks.na.Route;
import com.esri.core.tasks.na.RoutingDirection;
import com.esri.core.tasks.na.RouteParameters2;
import com.esri.core.tasks.na.RouteTask;
import com.esri.core.tasks.na.Stop;
import com.esri.core.tasks.na.FeatureInput;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Description: 路线查找工具类
 * </p>
 * 
 */
public class ArcgisRouteSearch {
	PageActivity act;
	MapView mapView;
	GraphicsLayer routeLayer;
	/**
	 * WKID 102100 is Web Mercator; route geometry is requested in it.
	 */
	SpatialReference mapSR = SpatialReference.fromWkid(102100);
	private SpatialReference NASR = SpatialReference.fromWkid(4326);
	SimpleLineSymbol hiderSym;
	GraphicsLayer semLayer;
	private MarkerSymbolBase stopSymbol;
	private SimpleLineSymbol showSym;
	private Point start;
	private Point end;
	private int selectID = -1;
	List<Point> stopPoints;

	public ArcgisRouteSearch(PageActivity act, MapView mapView, PointMgr s, PointMgr e) {
		this.act = act;
		this.mapView = mapView;
		// Coordinates are used as given, without projection. Start and end become the only two
		// stops, in that order.
		start = new Point(s.X, s.Y);
		end = new Point(e.X, e.Y);
	}

	public static ArcgisRouteSearch getInstance(PageActivity act, MapView mapView, PointMgr s, PointMgr e) {
		return new ArcgisRouteSearch(act, mapView, s, e);
	}

	/**
	 * Each call adds two new layers to the map. Layers, symbols and stops are set up before the
	 * thread starts because the thread and the UI runnable read them.
	 */
	public void walk() {
		routeLayer = new GraphicsLayer();
		semLayer = new GraphicsLayer();
		stopPoints = new ArrayList<Point>();
		mapView.addLayer(routeLayer);
		mapView.addLayer(semLayer);
		stopSymbol = new SimpleMarkerSymbol(Color.RED, 3, SimpleMarkerSymbol.MarkerStyle.CIRCLE);
		hiderSym = new SimpleLineSymbol(Color.WHITE, 1);
		hiderSym.setAlpha(100);
		showSym = new SimpleLineSymbol(Color.RED, 4);
		stopPoints.add(start);
		stopPoints.add(end);
		run().start();
	}

	/**
	 * The request must run off the UI thread because execute returns only once the service has
	 * answered.
	 */
	private Thread run() {
		return new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Properties p = FileOperation.getPropertiesFile("inetgeo.properties", act);
					String serviceUrl = Crypt.getProperty(act.toString(p.get("inetgeo.ags.url")));
					// create RouteTask instance
					RouteTask mRouteTask = RouteTask.create(serviceUrl, (UserCredentials) null);
					// create RouteParameters
					RouteParameters2 routeParams = mRouteTask.createParameters();

					// Add stops to routing analysis
					FeatureInput routeStops = new FeatureInput();
					for (Point i : stopPoints) {
						routeStops.addFeature(new Stop(i));
					}
					routeParams.setStops(routeStops);
					routeParams.setOutSpatialReference2(mapSR);
					RouteResult results = mRouteTask.execute(routeParams);
					// Drawing touches map layers, so it is posted back to the UI thread.
					act.runOnUiThread(runnable(results));
				} catch (Exception e) {
					// Any failure, such as a missing property or a failed request, is only logged.
					// No route is drawn and stopPoints keeps both stops.
					ITag.showErrorLog("ArcgisRouteSearch--109", e.getMessage());
				}
			}
		});
	}

	final Runnable runnable(final RouteResult results) {
		return new Runnable() {
			@Override
			public void run() {
				// Stops are cleared once a result arrives.
				stopPoints.clear();
				Route r = results.getRoutes().get(0);
				GraphicImpl g = new GraphicImpl(r.getGraphic().getGeometry(), new SimpleLineSymbol(Color.BLUE, 3));
				routeLayer.addGraphic(g);
				// Zoom to the extent of the whole route with a padding of 100
				mapView.zoomToExtent(g.getGeometry(), 100);
				List<RoutingDirection> data = results.getRoutes().get(0).getDirections();
				Map<String, Object> m = new HashMap<String, Object>();
				for (RoutingDirection i : data) {
					m.put("text", i.getText());
					m.put("length", i.getLength());
					m.put("time", i.getTime());
					// hiderSym is white, width 1, with alpha 100, so step segments sit faintly
					// under the blue route while holding the step attributes.
					GraphicImpl g1 = new GraphicImpl(i.getGeometry(), hiderSym, m);
					semLayer.addGraphic(g1);
				}
			}

		};
	}

}
