package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.gis.other.ResourceCheckPointActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.CustomerDevelopmentCapabilityTabMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.insert.custom.CustomMapInsertActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.custom.control.CustomLoadEdit;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** Jobs of a long press on the map: it names the place; the access capability circles it and shows the terminals
 * within; a group customer is added at it; in liaoning, the customer development analysis lists what it finds round it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class CapabilityMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	/** The resource map around the device, pressed long by the Yanshan terminals: its popup. */
	private View pressByTheTerminals() {
		Intent menu = new Intent();
		menu.putExtra("id", "2");
		menu.putExtra("function_name", "资源地图");
		menu.putExtra("type", "0");
		map = openLocated(ResourceMapActivity.class, menu);
		until(() -> titles(map.amap).contains("泉城广场管理处")); // the last layer, the group customers, is in

		// a place by the Yanshan terminals (their WGS-84 points lie about 100 m apart)
		WGS84toGCJ02Util.Point p = WGS84toGCJ02Util.getEncryPoint(117.0217, 36.6577);
		place = new LatLng(p.getY(), p.getX());
		PlacesGeocoder.place("济南市历下区燕山立交桥东", place.latitude, place.longitude);
		map.amap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(place, 16));
		Point at = map.amap.getProjection().toScreenLocation(place);
		longPress(map.mapView, at.x, at.y);
		View popup = popup();
		assertEquals("济南市历下区燕山立交桥东", ((TextView) popup.findViewById(R.id.gis_gmp_clickLocation)).getText().toString());
		return popup;
	}

	private ResourceMapActivity map;
	private LatLng place;

	@Test
	public void circlesThePressedPlaceAndShowsTheTerminalsWithin() {
		View popup = pressByTheTerminals();
		tap(popup.findViewById(R.id.gis_gmp_capacity), 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.gis_gid_capability_input)).setText("300");
		tap(ask.findViewById(R.id.gis_gid_capability_commit), 1, 1);
		// the boxes of the type analysed (光分纤箱) within: 燕山分纤01 (燕山光交01 is a 光交接箱)
		until(() -> titles(map.amap).equals(java.util.Arrays.asList("燕山分纤01")));

		Circle circle = map.amap.getCircles().get(0);
		assertEquals(300, circle.getRadius(), 0);
		assertEquals(AMapUtils.calculateLineDistance(place, circle.getCenter()), 0f, 1f);
		for (Marker m : map.amap.getMapScreenMarkers()) {
			assertTrue(m.getTitle(), m.getTitle().startsWith("燕山"));
			assertTrue(AMapUtils.calculateLineDistance(place, m.getPosition()) <= 300);
		}
	}

	@Test
	public void addsAGroupCustomerAtThePressedPlace() {
		View popup = pressByTheTerminals();
		tap(popup.findViewById(R.id.gis_gp_addresource), 1, 1);
		Intent started = shadowOf(map).getNextStartedActivity();
		CustomMapInsertActivity form = open(CustomMapInsertActivity.class, started);
		assertEquals("济南市历下区燕山立交桥东", ((CustomLoadEdit) form.findViewById(2502)).getText());
		((CustomEditText) form.findViewById(2501)).setText("燕山小区物业");

		// the position: the picker, opened from the longitude's icon, hands back the device's
		View icon = ((ViewGroup) form.findViewById(2503)).getChildAt(1);
		tap(icon, 1, 1);
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		ResourceCheckPointActivity picker = open(ResourceCheckPointActivity.class, asked.intent);
		until(() -> picker.findViewById(R.id.gis_gsl_ok) != null); // its tabs come from a loading thread
		tap(picker.findViewById(R.id.gis_gsl_ok), 1, 1);
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		String lon = ((CustomLatlng) form.findViewById(2503)).getText();
		assertFalse(lon.isEmpty());

		tap(form.findViewById(R.id.gis_btn_commit), 1, 1);
		until(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("资源信息提交成功"));
		Bundle q = new Bundle();
		q.putString("name", "燕山小区物业");
		List<Map<String, Object>> rows;
		try {
			rows = PageActivity.getRemote().query("groupcustomer", "", 0, 10, q).getData();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		assertEquals(1, rows.size());
		assertEquals("济南市历下区燕山立交桥东", rows.get(0).get("address"));
		assertEquals(Double.parseDouble(lon), ((Number) rows.get(0).get("geox")).doubleValue(), 1e-9);
	}

	@Test
	public void analysesTheCustomerDevelopmentRoundThePressedPlaceInLiaoning() {
		setting("inetgeo.province", "liaoning");
		View popup = pressByTheTerminals();
		tap(popup.findViewById(R.id.gis_gp_customeranalysis), 1, 1);
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.gis_gid_capability_input)).setText("1000");
		tap(ask.findViewById(R.id.gis_gid_capability_commit), 1, 1);
		// the group customers within 1 km (历城区医院 is 8 km off), seen with the map zoomed out
		map.amap.moveCamera(com.amap.api.maps.CameraUpdateFactory.newLatLngZoom(place, 14));
		until(() -> titles(map.amap).size() == 3);
		assertTrue(titles(map.amap).containsAll(java.util.Arrays.asList("济南银行经十路支行", "泉城广场管理处", "历下区政务中心")));
		assertEquals(AMapUtils.calculateLineDistance(place, map.amap.getCircles().get(0).getCenter()), 0f, 1f);

		// the list icon opens the analysis's tab map with the customers found, a tab for each level
		tap(map.findViewById(R.id.imgvLast), 1, 1);
		CustomerDevelopmentCapabilityTabMapActivity tabs = follow(map, CustomerDevelopmentCapabilityTabMapActivity.class);
		until(() -> texts(tabs.pager).contains("济南银行经十路支行"));
		assertEquals("[A1高值客户, B1示范客户]", String.valueOf(tabs.tabs.stream().map(tabs::getFragmentTabTitle)
				.collect(java.util.stream.Collectors.toList())));
	}
}
