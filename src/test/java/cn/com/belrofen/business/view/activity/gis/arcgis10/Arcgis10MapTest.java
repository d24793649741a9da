package cn.com.belrofen.business.view.activity.gis.arcgis10;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.dialog.map.MapPopupWindow;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.INetgeoApplication;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.Point2;
import com.esri.core.geometry.Polyline;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The ArcGIS 10 map page: base map, my location, a long press's marker and popup, a walking route to it. */
@RunWith(RobolectricTestRunner.class)
public class Arcgis10MapTest {

	@Before
	public void signIn() {
		StubServer.ensureStarted();
		new File(Const.DB_PATH).mkdirs();
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId("860000000000001");
		AgUser u = new AgUser();
		u.setId(1);
		u.setUser_Account("zhangsan");
		u.setUser_Domain("1");
		((INetgeoApplication) RuntimeEnvironment.getApplication()).getContext().setAgUser(u);
	}

	private static void until(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GraphicsLayer last(MapView map) {
		Layer[] layers = map.getLayers();
		return (GraphicsLayer) layers[layers.length - 1];
	}

	@Test
	public void myLocationALongPressAndAWalkingRouteToIt() throws Exception {
		GetLocationManager.init(); // the device has a fix, as after the sign-in
		Location here = new Location("gps");
		here.setLongitude(117.023);
		here.setLatitude(36.653);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		Intent i = new Intent();
		i.putExtra("_pagedef", new Page(ArcGISActivity.class.getName(), null));
		i.putExtra("function_name", "GIS地图");
		ArcGISActivity a = Robolectric.buildActivity(ArcGISActivity.class, i).setup().visible().get();
		MapView map = (MapView) a.findViewById(R.id.map);
		until(() -> map.getSpatialReference() != null);
		// the tiled base map of inetgeo.ags.url, at the configured initial extent (Web Mercator)
		assertEquals(102100, map.getSpatialReference().getWkid());
		assertEquals(13024380, map.getCenter().getX(), 1);

		tap(a.findViewById(R.id.gis_current_location));
		Point2 me = (Point2) last(map).getGraphic(last(map).getGraphicIds()[0]).getGeometry();
		assertEquals(me.getX(), map.getCenter().getX(), 1e-6); // the location's marker, centered

		Point2 pressed = map.screenToMap(100, 100);
		map.getOnLongPressListener().onLongPress(100, 100);
		GraphicsLayer marker = last(map);
		assertEquals(1, map.getLayers().length - 1); // the press's marker replaced the location's
		assertEquals(pressed.getX(), ((Point2) marker.getGraphic(marker.getGraphicIds()[0]).getGeometry()).getX(), 1e-6);
		PopupWindow pw = MapPopupWindow.pw;
		assertTrue(pw.isShowing());

		tap(pw.getContentView().findViewById(R.id.gis_gmp_nav));
		until(() -> last(map).getGraphicCount() == 2); // the route's two directions: the leg and the arrival
		Layer[] layers = map.getLayers();
		GraphicsLayer route = (GraphicsLayer) layers[layers.length - 2];
		Polyline line = (Polyline) route.getGraphic(route.getGraphicIds()[0]).getGeometry();
		assertEquals(me.getX(), line.getPoint(0).getX(), 0.5); // from the map's center
		assertEquals(pressed.getY(), line.getPoint(line.getPointCount() - 1).getY(), 0.5); // to the pressed point
	}
}
