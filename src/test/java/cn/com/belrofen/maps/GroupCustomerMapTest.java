package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForXCustomerActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: a group customer picked from a search is shown on the map with its distance, and opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class GroupCustomerMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsTheCustomerWithItsDistance() {
		Intent any = new Intent();
		any.putExtra("id", "2");
		open(ResourceMapActivity.class, any); // a map screen first: the device starts locating
		locate(36.651, 117.021);
		Intent picked = new Intent(); // as the group customer search's row opens the map
		picked.putExtra("type", 6);
		picked.putExtra("geox", "117.0232");
		picked.putExtra("geoy", "36.6532");
		picked.putExtra("addressid", "济南市历下区经十路103号");
		picked.putExtra("id", 2L);
		picked.putExtra("name", "泉城广场管理处");
		picked.putExtra("code", "JT-0002");
		picked.putExtra("resource_type", "xcustomer");
		picked.putExtra("resourcetypeid", "9");
		ResourceMapForXCustomerActivity map = open(ResourceMapForXCustomerActivity.class, picked);
		until(() -> map.amap.getMapScreenMarkers().size() == 1);
		Marker customer = map.amap.getMapScreenMarkers().get(0);
		assertEquals(new LatLng(36.6532, 117.0232), customer.getPosition());

		Point at = map.amap.getProjection().toScreenLocation(customer.getPosition());
		tap(map.mapView, at.x, at.y - 10);
		View popup = popup();
		assertEquals("名称:泉城广场管理处", ((TextView) popup.findViewById(R.id.gis_map_resourcedetail_name)).getText().toString());
		assertTrue(((TextView) popup.findViewById(R.id.gis_map_resourcedetail_distance)).getText().toString().matches("距离:[0-9.]+米"));
		popup.findViewById(R.id.gis_map_resourcedetail_linearlayout).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(ResourceDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("2", detail.getStringExtra("id"));
	}
}
