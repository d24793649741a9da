package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.sydedex.MapResourceTabAdapter;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceTabMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the resource map from the menu shows the resources around the device; a marker opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class ResourceMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	/** The resource map of the menu row at the device's position, once its last layer, the group customers, is in. */
	private static ResourceMapActivity aroundTheDevice() {
		ResourceMapActivity map = openLocated(ResourceMapActivity.class,
				menuRow("2", "资源地图", "resmap").putExtra("type", "0"));
		until(() -> titles(map.amap).contains("泉城广场管理处"));
		return map;
	}

	/** The titles of the markers on the screen, once the map is zoomed out (10 km around) and shows the one named. */
	private static List<String> zoomedOut(ResourceMapActivity map, String shown) {
		for (int i = 0; i < 5; i++) map.findViewById(R.id.amap_zoom_out).performClick();
		until(() -> titles(map.amap).contains(shown));
		return titles(map.amap);
	}

	@Test
	public void showsTheSitesAroundTheDeviceAndOpensOnesDetail() {
		ResourceMapActivity map = aroundTheDevice();

		// the sites within 500 m, plotted where the server's WGS-84 points lie on the map (GCJ-02)
		List<String> names = new ArrayList<String>();
		Marker fourth = null;
		for (Marker m : map.amap.getMapScreenMarkers()) {
			names.add(m.getTitle());
			if (m.getTitle().equals("历下局站4")) fourth = m;
		}
		assertTrue(names.containsAll(java.util.Arrays.asList("历下局站1", "历下局站2", "历下局站3", "历下局站4")));
		WGS84toGCJ02Util.Point p = WGS84toGCJ02Util.getEncryPoint(117.024, 36.654);
		assertEquals(p.getY(), fourth.getPosition().latitude, 1e-9);
		assertEquals(p.getX(), fourth.getPosition().longitude, 1e-9);

		// a tap on its marker shows its name; the detail row opens the resource's detail
		Point at = map.amap.getProjection().toScreenLocation(fourth.getPosition());
		tap(map.mapView, at.x, at.y - 10);
		View v = popup();
		assertEquals("历下局站4", ((TextView) v.findViewById(R.id.gis_map_resourcedetail_name)).getText().toString());
		v.findViewById(R.id.gis_map_resourcedetail_linearlayout).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(ResourceDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("site", detail.getStringExtra("resource_type"));
		assertEquals("4", detail.getStringExtra("id"));
	}

	@Test
	public void aSitesNearbySearchOffersTheAmbitusTypes() {
		ResourceMapActivity map = aroundTheDevice();
		Marker site = map.amap.getMapScreenMarkers().get(titles(map.amap).indexOf("历下局站4"));
		Point at = map.amap.getProjection().toScreenLocation(site.getPosition());
		tap(map.mapView, at.x, at.y - 10);
		tap(popup().findViewById(R.id.gis_gmp_search)); // 周边查询: the types of R.array.custom_search_ambitus_res
		ListView types = dialogList();
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; i < types.getCount(); i++) names.add(((java.util.Map<?, ?>) types.getItemAtPosition(i)).get("resource_name"));
		assertEquals("[光交接箱, 站点, 光分纤箱]", names.toString());
	}

	@Test
	public void theGroupCustomerLayerShowsTheCustomersOfTheWholeDomain() {
		// the layer asks with no radius: the customer 9 km away is there too
		assertTrue(zoomedOut(aroundTheDevice(), "历城区医院").contains("济南银行经十路支行"));
	}

	@Test
	public void eachBoxLayerShowsItsOwnKindOfBox() {
		Intent row = menuRow("2", "资源地图", "resmap").putExtra("type", "0");
		open(ResourceMapActivity.class, new Intent(row));
		locate(36.6575, 117.021); // by 燕山光交01, 燕山分纤01 140 m away (燕山分纤02 1 km away)
		ResourceMapActivity map = open(ResourceMapActivity.class, row);
		List<String> names = zoomedOut(map, "历城区医院"); // the last layer (group customers) is in
		assertEquals(1, java.util.Collections.frequency(names, "燕山光交01"));
		assertEquals(1, java.util.Collections.frequency(names, "燕山分纤01"));
		assertFalse(names.contains("燕山分纤02"));
		for (Marker m : map.amap.getMapScreenMarkers()) {
			Object kind = ((MarkObject) m.getObject()).getResourceInfo().get("resource_name");
			if (m.getTitle().equals("燕山光交01")) assertEquals("光交接箱", kind);
			if (m.getTitle().equals("燕山分纤01")) assertEquals("光分纤箱", kind);
		}
		// the menu's 资源导航 brings back each box layer alone, of its own kind
		clearAndShow(map, "光交接箱");
		until(() -> titles(map.amap).equals(java.util.Arrays.asList("燕山光交01")));
		clearAndShow(map, "光分纤箱");
		until(() -> titles(map.amap).equals(java.util.Arrays.asList("燕山分纤01")));
	}

	/** The map's menu clears the map, and its 资源导航 shows the layer of this label. */
	private static void clearAndShow(ResourceMapActivity map, String label) {
		map.findViewById(R.id.gis_grm_map_menu).performClick();
		popup().findViewById(R.id.gis_gmmp_resclear).performClick();
		assertEquals(0, map.amap.getMapScreenMarkers().size());
		map.findViewById(R.id.gis_grm_map_menu).performClick();
		popup().findViewById(R.id.gis_gmmp_resnavi).performClick();
		pick("label", label);
	}

	@Test
	public void listsTheMapsResourcesByType() {
		ResourceMapActivity map = aroundTheDevice();
		tap(map.findViewById(R.id.imgvLast), 1, 1);
		Intent started = shadowOf(map).getNextStartedActivity();
		assertEquals(ResourceTabMapActivity.class.getName(), started.getComponent().getClassName());

		ResourceTabMapActivity tabs = open(ResourceTabMapActivity.class, started);
		// the tabs are filled from a loading thread: the lists stand once it is done; one of them is the sites'
		List<String> names = new ArrayList<String>();
		ListView[] sites = new ListView[1];
		until(() -> {
			for (int t = 0; t < tabs.pager.getChildCount() && sites[0] == null; t++) {
				ListView l = (ListView) tabs.pager.getChildAt(t).findViewById(R.id.gis_gfl_list);
				names.clear();
				for (int i = 0; l != null && l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
					Object row = l.getAdapter().getItem(i);
					if (row instanceof java.util.Map) names.add(String.valueOf(((java.util.Map<?, ?>) row).get("name")));
				}
				if (names.contains("历下局站2")) sites[0] = l;
			}
			return sites[0] != null;
		});
		assertEquals(4, names.size());
		assertTrue(names.contains("历下局站4"));
		// each row with its distance from the device (历下局站2: 0.001° north and east of the device's fix)
		View second = sites[0].getAdapter().getView(names.indexOf("历下局站2"), null, sites[0]);
		assertEquals("143米", ((TextView) second.findViewById(R.id.gis_gtli_distance)).getText().toString());
		// customer rows (as the access-capability search tags them): a tap on the first opens the first's cascade list
		List<java.util.Map<String, Object>> customers = new ArrayList<java.util.Map<String, Object>>();
		for (String name : new String[] { "济南银行经十路支行", "泉城广场管理处" }) {
			customers.add(new java.util.HashMap<String, Object>(java.util.Map.of("name", name, "maptype", "xcustomer",
					"resource_type", "xcustomer", "termtype", 1, "geox", "117.02", "geoy", "36.65", "distance", "100")));
		}
		MapResourceTabAdapter adapter = new MapResourceTabAdapter(tabs, customers);
		View first = adapter.getView(0, null, sites[0]);
		adapter.getView(1, null, sites[0]);
		first.performClick();
		assertEquals("济南银行经十路支行", shadowOf(tabs).getNextStartedActivity().getStringExtra("name"));
	}

	@Test
	public void aSegmentsEndIsMarkedAsTheTerminalThere() {
		ResourceMapActivity map = aroundTheDevice();
		// a duct segment (管道段, type 23) whose A end is a well (terminal type 1): its end's marker opens the well
		java.util.Map<String, Object> segment = new java.util.HashMap<String, Object>(java.util.Map.of("objectType", "ductseg",
				"id", "901", "name", "人井1-人井2管道段", "resourcetypeid", "23", "resource_type", "ductseg", "datasource", "1",
				"atermtype", "1", "atermid", "7"));
		map.showMapMarker(segment, null, 36.648, 117.018, "人井1", "a");
		Marker end = map.amap.getMapScreenMarkers().get(titles(map.amap).indexOf("人井1"));
		Point at = map.amap.getProjection().toScreenLocation(end.getPosition());
		tap(map.mapView, at.x, at.y - 10);
		popup().findViewById(R.id.gis_map_resourcedetail_linearlayout).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals("well", detail.getStringExtra("resource_type"));
		assertEquals("22", detail.getStringExtra("resourcetypeid"));
		assertEquals("7", detail.getStringExtra("id"));
	}

	@Test
	public void theMenuClearsTheMapAndALayerBringsItsResourcesBack() {
		ResourceMapActivity map = aroundTheDevice();
		clearAndShow(map, "站点");
		until(() -> map.amap.getMapScreenMarkers().size() == 4);
	}
}
