package cn.com.belrofen.business.listener.resmap.arcgis;

import android.graphics.Color;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.security.j;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.bq;
import com.esri.core.map.v;
import com.esri.core.symbol.l;
import com.esri.core.symbol.m;
import com.esri.core.symbol.n;
import com.esri.core.tasks.na.RouteResult;
import com.esri.core.tasks.na.ad;
import com.esri.core.tasks.na.ae;
import com.esri.core.tasks.na.ag;
import com.esri.core.tasks.na.ah;
import com.esri.core.tasks.na.aq;
import com.esri.core.tasks.na.p;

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
	SpatialReference mapSR = SpatialReference.a(102100);
	private SpatialReference NASR = SpatialReference.a(4326);
	l hiderSym;
	GraphicsLayer semLayer;
	private n stopSymbol;
	private l showSym;
	private bq start;
	private bq end;
	private int selectID = -1;
	List<bq> stopPoints;

	/**
	 * Only the start and end points are stored here. The layers, symbols and stop list are created
	 * in walk, so the route thread must not start before walk.
	 */
	public ArcgisRouteSearch(PageActivity act, MapView mapView, PointMgr s, PointMgr e) {
		this.act = act;
		this.mapView = mapView;
		start = new bq(s.X, s.Y);
		end = new bq(e.X, e.Y);
	}

	public static ArcgisRouteSearch getInstance(PageActivity act, MapView mapView, PointMgr s, PointMgr e) {
		return new ArcgisRouteSearch(act, mapView, s, e);
	}

	/**
	 * Each call adds two new layers to the map and replaces the fields that point to them. Layers
	 * from an earlier call stay on the map.
	 */
	public void walk() {
		routeLayer = new GraphicsLayer();
		semLayer = new GraphicsLayer();
		stopPoints = new ArrayList<bq>();
		mapView.b(routeLayer);
		mapView.b(semLayer);
		stopSymbol = new m(Color.RED, 3, m.a_2.CIRCLE);
		hiderSym = new l(Color.WHITE, 1);
		hiderSym.b(100);
		showSym = new l(Color.RED, 4);
		stopPoints.add(start);
		stopPoints.add(end);
		// The route request runs on a background thread. Drawing is posted back with runOnUiThread
		// because the map layers are changed there.
		run().start();
	}

	private Thread run() {
		return new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Properties p = FileOperation.getPropertiesFile("inetgeo.properties", act);
					// The service URL is read from inetgeo.properties through Crypt.getProperty.
					// Any exception from here to the request is only logged, and nothing is drawn.
					String serviceUrl = Crypt.getProperty(act.toString(p.get("inetgeo.ags.url")));
					// create RouteTask instance
					ah mRouteTask = ah.a(serviceUrl, (j) null);
					// create RouteParameters
					ag routeParams = mRouteTask.a();

					// Add stops to routing analysis
					p routeStops = new p();
					for (bq i : stopPoints) {
						routeStops.a(new aq(i));
					}
					routeParams.d(routeStops);
					routeParams.a(mapSR);
					// The stops are sent in list order, start before end, so the route runs from
					// start to end.
					RouteResult results = mRouteTask.a(routeParams);
					act.runOnUiThread(runnable(results));
				} catch (Exception e) {
					ITag.showErrorLog("ArcgisRouteSearch--109", e.getMessage());
				}
			}
		});
	}

	final Runnable runnable(final RouteResult results) {
		return new Runnable() {
			@Override
			public void run() {
				stopPoints.clear();
				// Only the first route in the result is drawn.
				ad r = (ad) results.a().get(0);
				v g = new v(r.a().b(), new l(Color.BLUE, 3));
				routeLayer.a(g);
				// Zoom to the extent of the whole route with a padding of 100
				mapView.a(g.b(), 100);
				List<ae> data = ((ad) results.a().get(0)).i();
				Map<String, Object> m = new HashMap<String, Object>();
				for (ae i : data) {
					m.put("text", i.e());
					m.put("length", i.a());
					m.put("time", i.b());
					// Each direction step is added to semLayer with its text, length and time
					// attached.
					v g1 = new v(i.h(), hiderSym, m);
					semLayer.a(g1);
				}
			}

		};
	}

}
