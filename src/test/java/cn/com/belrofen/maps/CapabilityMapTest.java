package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job: a long press names the place and, asked for the access capability, circles it and shows the terminals within. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class CapabilityMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@After
	public void tearDown() {
		PlacesGeocoder.forget();
	}

	@Test
	public void circlesThePressedPlaceAndShowsTheTerminalsWithin() {
		Intent menu = new Intent();
		menu.putExtra("id", "2");
		menu.putExtra("function_name", "资源地图");
		menu.putExtra("type", "0");
		open(ResourceMapActivity.class, new Intent(menu));
		locate(36.651, 117.021);
		ResourceMapActivity map = open(ResourceMapActivity.class, menu);
		until(() -> map.amap.getMapScreenMarkers().size() == 4);

		// a place by the Yanshan terminals (their WGS-84 points lie about 100 m apart)
		WGS84toGCJ02Util.Point p = WGS84toGCJ02Util.getEncryPoint(117.0217, 36.6577);
		LatLng place = new LatLng(p.getY(), p.getX());
		PlacesGeocoder.place("济南市历下区燕山立交桥东", place.latitude, place.longitude);
		map.amap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(place, 16));
		Point at = map.amap.getProjection().toScreenLocation(place);
		longPress(map.mapView, at.x, at.y);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("济南市历下区燕山立交桥东", ((TextView) popup.findViewById(R.id.gis_gmp_clickLocation)).getText().toString());

		tap(popup.findViewById(R.id.gis_gmp_capacity), 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.gis_gid_capability_input)).setText("300");
		tap(ask.findViewById(R.id.gis_gid_capability_commit), 1, 1);
		until(() -> map.amap.getMapScreenMarkers().size() == 2);

		Circle circle = map.amap.getCircles().get(0);
		assertEquals(300, circle.getRadius(), 0);
		assertEquals(AMapUtils.calculateLineDistance(place, circle.getCenter()), 0f, 1f);
		for (Marker m : map.amap.getMapScreenMarkers()) {
			assertTrue(m.getTitle(), m.getTitle().startsWith("燕山"));
			assertTrue(AMapUtils.calculateLineDistance(place, m.getPosition()) <= 300);
		}
	}
}
