package cn.com.belrofen.business.view.activity.gis.arcgis10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.map.MapPopupWindow;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.core.App;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.SimpleLineSymbol;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ArcGIS 10 map page: base map, my location, a long press's marker and popup, a walking route to it. */
@RunWith(RobolectricTestRunner.class)
public class Arcgis10MapTest {

	@Before
	public void signIn() {
		App.prepare();
		App.signedInOfDomain();
	}

	private static GraphicsLayer last(MapView map) {
		Layer[] layers = map.getLayers();
		return (GraphicsLayer) layers[layers.length - 1];
	}

	/** The map opened from the menu, once it shows the four sites near the device. */
	private static MapView sitesNearTheDevice() {
		GetLocationManager.init();
		App.locate(36.651, 117.021);
		ArcGISActivity a = App.open(ArcGISActivity.class, App.fromMenu(ArcGISActivity.class, "ArcGIS地图"));
		MapView map = (MapView) a.findViewById(R.id.map);
		App.until(() -> map.getSpatialReference() != null && last(map).getGraphicCount() == 4);
		return map;
	}

	@Test
	public void fromTheMenuShowsTheSitesNearTheDevice() throws Exception {
		MapView map = sitesNearTheDevice();
		assertEquals("20", last(map).getName()); // the layer of the sites (type 20) within 500 m
		StringBuilder near = new StringBuilder();
		for (int id : last(map).getGraphicIds()) near.append(last(map).getGraphic(id).getAttributes().get("name")).append(' ');
		assertEquals("历下局站1 历下局站2 历下局站3 历下局站4 ", near.toString());
	}

	@Test
	public void aTappedLinesPopupShowsItsStartAndItsEnd() throws Exception {
		MapView map = sitesNearTheDevice();
		Polyline line = new Polyline(); // a two-point line, as the capacity query draws them
		line.startPath(map.screenToMap(40, 40));
		line.lineTo(map.screenToMap(300, 400));
		Map<String, Object> atts = new HashMap<String, Object>();
		atts.put("name", "光缆段1");
		atts.put("distance", 120.0);
		((GraphicsLayer) map.getLayers()[1]).addGraphic(new GraphicImpl(line, new SimpleLineSymbol(Color.GREEN, 4), atts));
		map.getOnSingleTapListener().onSingleTap(40, 40);
		String text = ((TextView) MapPopupWindow.pw.getContentView().findViewById(R.id.gis_map_resourcedetail_location)).getText().toString();
		Point start = (Point) GeometryEngine.project(line.getPoint(0), map.getSpatialReference(), SpatialReference.fromWkid(4326));
		Point end = (Point) GeometryEngine.project(line.getPoint(1), map.getSpatialReference(), SpatialReference.fromWkid(4326));
		assertEquals(start.getX(), Double.parseDouble(text.replaceAll("^起始经纬度：X：([0-9.]+);.*$", "$1")), 1e-4);
		assertEquals(end.getX(), Double.parseDouble(text.replaceAll("^.*末端经纬度：X：([0-9.]+);.*$", "$1")), 1e-4);
	}

	@Test
	public void myLocationALongPressAndAWalkingRouteToIt() throws Exception {
		GetLocationManager.init(); // the device has a fix, as after the sign-in
		App.locate(36.653, 117.023);
		Intent i = new Intent();
		i.putExtra("function_name", "GIS地图");
		ArcGISActivity a = App.open(ArcGISActivity.class, i);
		MapView map = (MapView) a.findViewById(R.id.map);
		// the sites near the device stand before the location is asked for (its marker clears their layer)
		App.until(() -> map.getSpatialReference() != null && last(map).getGraphicCount() == 6);
		// the tiled base map of inetgeo.ags.url, at the configured initial extent (Web Mercator)
		assertEquals(102100, map.getSpatialReference().getWkid());
		assertEquals(13024380, map.getCenter().getX(), 1);

		App.tap(a.findViewById(R.id.gis_current_location));
		Point me = (Point) last(map).getGraphic(last(map).getGraphicIds()[0]).getGeometry();
		assertEquals(me.getX(), map.getCenter().getX(), 1e-6); // the location's marker, centered
		Point fix = (Point) GeometryEngine.project(me, map.getSpatialReference(), SpatialReference.fromWkid(4326));
		assertEquals(117.023, fix.getX(), 0.02); // at the device's fix (in the location client's coordinates)
		assertEquals(36.653, fix.getY(), 0.02);

		Point pressed = map.screenToMap(100, 100);
		map.getOnLongPressListener().onLongPress(100, 100);
		GraphicsLayer marker = last(map);
		assertEquals(1, map.getLayers().length - 1); // the press's marker replaced the location's
		assertEquals(pressed.getX(), ((Point) marker.getGraphic(marker.getGraphicIds()[0]).getGeometry()).getX(), 1e-6);
		PopupWindow pw = MapPopupWindow.pw;
		assertTrue(pw.isShowing());

		App.tap(pw.getContentView().findViewById(R.id.gis_gmp_nav));
		App.until(() -> last(map).getGraphicCount() == 2); // the route's two directions: the leg and the arrival
		Layer[] layers = map.getLayers();
		GraphicsLayer route = (GraphicsLayer) layers[layers.length - 2];
		Polyline line = (Polyline) route.getGraphic(route.getGraphicIds()[0]).getGeometry();
		assertEquals(me.getX(), line.getPoint(0).getX(), 0.5); // from the map's center
		assertEquals(pressed.getY(), line.getPoint(line.getPointCount() - 1).getY(), 0.5); // to the pressed point
	}
}
