package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMap4WellInspectByABCActivity;
import cn.com.belrofen.business.view.activity.inspect.InspectWellResourceActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the manhole inspection map shows the manholes and duct segments around; its menu inspects the point in view. */
@RunWith(RobolectricTestRunner.class)
public class WellInspectMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsManholesAndDuctsAndInspectsThePointInView() {
		ResourceMap4WellInspectByABCActivity map = openLocated(ResourceMap4WellInspectByABCActivity.class,
				menuRow("8", "井巡检", "wellinspect"));
		until(() -> titles(map.amap).contains("经十路人手井02") && !map.amap.getPolylines().isEmpty());
		assertTrue(titles(map.amap).contains("经十路人手井01"));
		assertFalse(titles(map.amap).contains("燕山人手井01")); // farther than 500 m
		for (Polyline duct : map.amap.getPolylines()) assertEquals(2, duct.getPoints().size());

		// the map is dragged; the menu's manhole check opens with the point now in the middle
		long t = SystemClock.uptimeMillis();
		View v = map.mapView;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, 130, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 160, 130, 0));
		until(() -> true);
		LatLng center = map.amap.getCameraPosition().target;
		map.findViewById(R.id.gis_grm_map_menu).performClick();
		View menuView = popup();
		menuView.findViewById(R.id.gis_gmmp_reslist).performClick();
		Intent check = shadowOf(map).getNextStartedActivity();
		assertEquals(InspectWellResourceActivity.class.getName(), check.getComponent().getClassName());
		assertEquals(center.latitude, check.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(center.longitude, check.getDoubleExtra("longitude", 0), 1e-9);
		assertNotEquals(36.651, center.latitude, 1e-4);
	}
}
