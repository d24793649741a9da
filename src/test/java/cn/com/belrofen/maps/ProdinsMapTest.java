package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.feedback.ProdinsGisFeedBackActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForProdinsActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job: a broadband customer's address is found on the map, the map is moved to him and that position is fed back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class ProdinsMapTest {

	@Before
	public void setUp() {
		signIn();
		PlacesGeocoder.place("济南市历下区文化东路1号", 36.6701, 117.0402);
	}

	@Test
	public void findsTheCustomersAddressAndFeedsBackItsPosition() {
		// as a product instance's detail opens the map
		Intent detail = new Intent();
		detail.putExtra("type", 8);
		detail.putExtra("id", 5L);
		detail.putExtra("addrname", "济南市历下区文化东路1号");
		detail.putExtra("resource_type", "prodins");
		detail.putExtra("resourcetypeid", 30);
		detail.putExtra("area", "济南");
		detail.putExtra("geox", 117.01);
		detail.putExtra("geoy", 36.61);
		detail.putExtra("account", "053100001");
		ResourceMapForProdinsActivity map = openLocated(ResourceMapForProdinsActivity.class, detail);
		until(() -> map.amap.getMapScreenMarkers().size() == 1);
		Marker found = map.amap.getMapScreenMarkers().get(0);
		assertEquals(36.6701, found.getPosition().latitude, 1e-9);
		assertEquals(117.0402, found.getPosition().longitude, 1e-9);
		assertEquals(15f, map.amap.getCameraPosition().zoom, 0f);

		// the map is dragged to where the customer really is: the feedback takes the point now in the middle
		long t = SystemClock.uptimeMillis();
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 130, 0));
		map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 130, 0));
		until(() -> true);
		LatLng center = map.amap.getCameraPosition().target;
		assertNotEquals(36.6701, center.latitude, 1e-4);
		map.findViewById(R.id.gis_grm_map_locate).performClick();
		View menu = popup();
		menu.findViewById(R.id.gis_gmmp_reslist).performClick();
		Intent feedback = shadowOf(map).getNextStartedActivity();
		assertEquals(ProdinsGisFeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals(center.latitude, feedback.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(center.longitude, feedback.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals(117.01, feedback.getDoubleExtra("orilon", 0), 1e-9);
		assertEquals(5L, feedback.getLongExtra("id", 0));
		assertEquals("053100001", feedback.getStringExtra("account"));
	}
}
