package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceTabMapActivity;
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

	/** The resource map of the menu row at the device's position, once it shows the four sites around. */
	private static ResourceMapActivity aroundTheDevice() {
		ResourceMapActivity map = openLocated(ResourceMapActivity.class,
				menuRow("2", "资源地图", "resmap").putExtra("type", "0"));
		until(() -> map.amap.getMapScreenMarkers().size() == 4);
		return map;
	}

	@Test
	public void showsTheSitesAroundTheDeviceAndOpensOnesDetail() {
		ResourceMapActivity map = aroundTheDevice();

		// the sites within 500 m, plotted where the server's WGS-84 points lie on the map (GCJ-02)
		List<String> names = new ArrayList<String>();
		Marker second = null;
		for (Marker m : map.amap.getMapScreenMarkers()) {
			names.add(m.getTitle());
			if (m.getTitle().equals("历下局站2")) second = m;
		}
		assertTrue(names.containsAll(java.util.Arrays.asList("历下局站1", "历下局站2", "历下局站3", "历下局站4")));
		WGS84toGCJ02Util.Point p = WGS84toGCJ02Util.getEncryPoint(117.022, 36.652);
		assertEquals(p.getY(), second.getPosition().latitude, 1e-9);
		assertEquals(p.getX(), second.getPosition().longitude, 1e-9);

		// a tap on its marker shows its name; the detail row opens the resource's detail
		Point at = map.amap.getProjection().toScreenLocation(second.getPosition());
		tap(map.mapView, at.x, at.y - 10);
		View v = popup();
		assertEquals("历下局站2", ((TextView) v.findViewById(R.id.gis_map_resourcedetail_name)).getText().toString());
		v.findViewById(R.id.gis_map_resourcedetail_linearlayout).performClick();
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(ResourceDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("site", detail.getStringExtra("resource_type"));
		assertEquals("2", detail.getStringExtra("id"));
	}

	@Test
	public void listsTheMapsResourcesByType() {
		ResourceMapActivity map = aroundTheDevice();
		tap(map.findViewById(R.id.imgvLast), 1, 1);
		Intent started = shadowOf(map).getNextStartedActivity();
		assertEquals(ResourceTabMapActivity.class.getName(), started.getComponent().getClassName());

		ResourceTabMapActivity tabs = open(ResourceTabMapActivity.class, started);
		// the tabs are filled from a loading thread: the list stands once it is done
		until(() -> {
			ListView l = (ListView) tabs.findViewById(R.id.gis_gfl_list);
			return l != null && l.getAdapter() != null && l.getAdapter().getCount() > 0;
		});
		ListView sites = (ListView) tabs.findViewById(R.id.gis_gfl_list);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < sites.getAdapter().getCount(); i++) {
			Object row = sites.getAdapter().getItem(i);
			if (row instanceof java.util.Map) names.add(String.valueOf(((java.util.Map<?, ?>) row).get("name")));
		}
		assertEquals(4, names.size());
		assertTrue(names.contains("历下局站4"));
	}

	@Test
	public void theMenuClearsTheMapAndALayerBringsItsResourcesBack() {
		ResourceMapActivity map = aroundTheDevice();

		map.findViewById(R.id.gis_grm_map_menu).performClick();
		View menu = popup();
		menu.findViewById(R.id.gis_gmmp_resclear).performClick();
		assertEquals(0, map.amap.getMapScreenMarkers().size());

		map.findViewById(R.id.gis_grm_map_menu).performClick();
		menu = popup();
		menu.findViewById(R.id.gis_gmmp_resnavi).performClick();
		ListView layers = dialogList();
		int sites = -1;
		for (int i = 0; i < layers.getCount(); i++)
			if ("站点".equals(((java.util.Map<?, ?>) layers.getItemAtPosition(i)).get("label"))) sites = i;
		layers.performItemClick(layers.getChildAt(sites), sites, sites);
		until(() -> map.amap.getMapScreenMarkers().size() == 4);
	}
}
