package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.amap.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.sydedex.MapAddressListActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the AMap resource map: the sites near the device and a site's detail; finding an address on it; the route from the device to a pressed point; the access capability round a pressed point's marker; a box's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class AmapResourceMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	private static Intent menuRow() {
		Intent i = new Intent();
		i.putExtra("function_name", "资源地图");
		return i;
	}

	@Test
	public void fromTheMenuShowsTheDeviceAndTheResourcesNearIt() {
		ResourceMapActivity map = openLocated(ResourceMapActivity.class, fromMenu(ResourceMapActivity.class, "高德地图"));
		until(() -> map.amap.getMyLocation() != null && map.amap.getMapScreenMarkers().size() == 4);
		assertEquals(36.651315, map.amap.getMyLocation().getLatitude(), 1e-6); // the device, in GCJ-02
		assertEquals("[历下局站1, 历下局站2, 历下局站3, 历下局站4]", titles(map.amap).toString()); // the sites within 500 m

		// a site's marker tapped, its popup opens the site's detail
		Marker site3 = map.amap.getMapScreenMarkers().get(2);
		Point at = map.amap.getProjection().toScreenLocation(site3.getPosition());
		tap(map.mapView, at.x, at.y - 5);
		String where = "纬度：" + ValidateUtil.decimal(site3.getPosition().latitude, 6) + "; 经度: " + ValidateUtil.decimal(site3.getPosition().longitude, 6);
		assertTrue(texts(popup()), texts(popup()).contains(where));
		tap(popup());
		ResourceDetailTabActivity detail = follow(map, ResourceDetailTabActivity.class);
		until(() -> texts(detail.findViewById(R.id.gis_list_item)).contains("济南市历下区经十路103号"));
	}

	@Test
	public void findsAnAddressAndMarksIt() {
		PlacesGeocoder.place("济南市历下区泉城路1号", 36.6652, 117.0204);
		ResourceMapActivity map = open(ResourceMapActivity.class, menuRow());
		tap(map.findViewById(R.id.gis_cs_input), 1, 1);
		ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(MapAddressListActivity.class.getName(), asked.intent.getComponent().getClassName());

		MapAddressListActivity search = open(MapAddressListActivity.class, asked.intent);
		((EditText) search.findViewById(R.id.gis_cs_input)).setText("泉城路");
		search.findViewById(R.id.gis_s_btn).performClick();
		ListView list = (ListView) search.findViewById(R.id.map_search_listView);
		until(() -> list.getCount() == 1);
		assertEquals("济南市历下区泉城路1号", list.getItemAtPosition(0));
		list.performItemClick(null, 0, 0);
		assertEquals(10, shadowOf(search).getResultCode());
		assertTrue(search.isFinishing());

		shadowOf(map).receiveResult(asked.intent, 10, shadowOf(search).getResultIntent());
		Marker found = map.amap.getMapScreenMarkers().get(0);
		assertEquals("济南市历下区泉城路1号", found.getTitle());
		assertEquals(new LatLng(36.6652, 117.0204), found.getPosition());
		assertEquals("泉城路", ((EditText) map.findViewById(R.id.gis_cs_input)).getText().toString());
	}

	@Test
	public void walksFromTheDeviceToAPressedPoint() {
		ResourceMapActivity map = openLocated(ResourceMapActivity.class, menuRow());
		until(() -> map.amap.getMyLocation() != null);
		LatLng me = new LatLng(map.amap.getMyLocation().getLatitude(), map.amap.getMyLocation().getLongitude());

		Point at = map.amap.getProjection().toScreenLocation(me);
		longPress(map.mapView, at.x + 60, at.y - 80);
		LatLng pressed = map.amap.getProjection().fromScreenLocation(new Point(at.x + 60, at.y - 80));
		View popup = popup();
		tap(popup.findViewById(R.id.gis_gmp_nav), 1, 1);
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.gis_route_walk), 1, 1);
		until(() -> map.amap.getPolylines().size() == 1);

		Polyline route = map.amap.getPolylines().get(0);
		assertEquals(me.latitude, route.getPoints().get(0).latitude, 1e-6);
		assertEquals(pressed.longitude, route.getPoints().get(1).longitude, 1e-4);
		assertEquals(2, map.amap.getMapScreenMarkers().size()); // the route's start and end
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void circlesAPressedPointFromItsMarker() {
		ResourceMapActivity map = openLocated(ResourceMapActivity.class, fromMenu(ResourceMapActivity.class, "高德地图"));
		until(() -> map.amap.getMapScreenMarkers().size() == 4);
		Point at = map.amap.getProjection().toScreenLocation(map.amap.getMapScreenMarkers().get(0).getPosition());
		longPress(map.mapView, at.x + 60, at.y - 80); // the sites give way to the pressed point's marker
		assertEquals(1, map.amap.getMapScreenMarkers().size());
		Marker pressed = map.amap.getMapScreenMarkers().get(0);
		Point mark = map.amap.getProjection().toScreenLocation(pressed.getPosition());
		tap(map.mapView, mark.x, mark.y - 5);
		tap(popup().findViewById(R.id.gis_gmp_capacity), 1, 1);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.gis_gid_capability_input)).setText("300");
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.gis_gid_capability_commit), 1, 1);
		until(() -> map.amap.getCircles().size() == 1);
		Circle circle = map.amap.getCircles().get(0);
		assertEquals(300, circle.getRadius(), 0);
		assertEquals(0f, AMapUtils.calculateLineDistance(pressed.getPosition(), circle.getCenter()), 1f);
		until(() -> titles(map.amap).contains("经十路101号分纤点")); // a resource point within
	}

	@Test
	public void opensABoxsDetailFromItsMarker() {
		Intent row = fromMenu(ResourceMapActivity.class, "高德地图");
		open(ResourceMapActivity.class, new Intent(row));
		locate(36.6575, 117.021); // by 燕山光交01, 燕山分纤01 140 m away
		ResourceMapActivity map = open(ResourceMapActivity.class, row);
		// both layers in (a marker added shows its popup): the boxes and the sites within 500 m
		until(() -> titles(map.amap).containsAll(java.util.Arrays.asList("燕山分纤01", "历下局站4")));
		Marker box = map.amap.getMapScreenMarkers().get(titles(map.amap).indexOf("燕山分纤01"));
		Point at = map.amap.getProjection().toScreenLocation(box.getPosition());
		tap(map.mapView, at.x, at.y - 5);
		tap(popup());
		ResourceDetailTabActivity detail = follow(map, ResourceDetailTabActivity.class);
		until(() -> texts(detail.findViewById(R.id.gis_list_item)).contains("燕山分纤01\n地址\n济南市历下区燕山小区1号楼"));
	}
}
