package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.insert.custom.WebPageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: a located fault point is shown on the map and the navigation app is asked to lead there. */
@RunWith(RobolectricTestRunner.class)
public class FaultPointMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsTheFaultPointAndNavigatesToIt() {
		// as the fault location screen opens the map with the point the server located
		Intent located = new Intent();
		located.putExtra("geox", "117.0301");
		located.putExtra("geoy", "36.6602");
		located.putExtra("faultedge", "历下1-历下2光缆段");
		located.putExtra("type", 9);
		ResourceMapActivity map = openLocated(ResourceMapActivity.class, located);
		until(() -> map.amap.getMapScreenMarkers().size() == 1);
		Marker fault = map.amap.getMapScreenMarkers().get(0);
		assertEquals("历下1-历下2光缆段", fault.getTitle());
		assertEquals(36.6602, fault.getPosition().latitude, 1e-9);
		assertEquals(117.0301, map.amap.getCameraPosition().target.longitude, 1e-9);

		Point at = map.amap.getProjection().toScreenLocation(fault.getPosition());
		tap(map.mapView, at.x, at.y - 10);
		View popup = popup();
		tap(popup.findViewById(R.id.gis_gmp_nav), 1, 1);
		Intent nav = shadowOf(map).getNextStartedActivity();
		assertEquals(WebPageActivity.class.getName(), nav.getComponent().getClassName());

		// the navigation app (com.autonavi.minimap) gets the point; the page closes
		android.content.ComponentName amap = new android.content.ComponentName("com.autonavi.minimap", "com.autonavi.map.NewMapActivity");
		android.content.IntentFilter navi = new android.content.IntentFilter("android.intent.action.VIEW");
		navi.addCategory(Intent.CATEGORY_DEFAULT);
		navi.addDataScheme("androidamap");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(amap);
		try {
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(amap, navi);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, nav).setup().get();
		Uri target = shadowOf(page).getNextStartedActivity().getData();
		assertEquals(36.6602 - 0.002316, Double.parseDouble(target.getQueryParameter("lat")), 1e-9);
		assertEquals(117.0301 - 0.005871, Double.parseDouble(target.getQueryParameter("lon")), 1e-9);
		assertTrue(page.isFinishing());
	}
}
