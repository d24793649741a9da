package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryAddress7Res;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.business.view.sydedex.MapAddress7ListActivity;
import cn.com.belrofen.core.App;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job: the broadband map finds the areas of one access kind around the device, and an area by its name. */
@RunWith(RobolectricTestRunner.class)
public class BroadbandMapTest {

	private ResourceMapForAddress7Activity map;

	@Before
	public void setUp() {
		signIn();
		Intent any = new Intent();
		any.putExtra("id", "2");
		any.putExtra("type", "0");
		open(ResourceMapActivity.class, any); // a map screen first: the device starts locating
		locate(36.651, 117.021);
		map = open(ResourceMapForAddress7Activity.class, menuRow("7", "宽带地图", "address7map"));
	}

	@Test
	public void findsTheInterfaceAreasAround() {
		map.findViewById(R.id.gis_map_address7_find_view).performClick();
		until(() -> true);
		map.findViewById(R.id.gis_res_map_address7_querytype_jk).performClick();
		until(() -> map.amap.getMapScreenMarkers().size() == 1);
		Marker area = map.amap.getMapScreenMarkers().get(0);
		assertEquals("文化东路小区", area.getTitle());
		assertEquals(new LatLng(36.6520, 117.0275), area.getPosition());
		ListView list = (ListView) map.findViewById(R.id.list_view);
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void eachQueryEndsItsThread() {
		map.findViewById(R.id.gis_map_address7_find_view).performClick();
		map.findViewById(R.id.gis_res_map_address7_querytype_jk).performClick();
		until(() -> map.amap.getMapScreenMarkers().size() == 1);
		until(() -> !App.running(MapQueryAddress7Res.class));
	}

	@Test
	public void findsAnAreaByItsName() {
		tap(map.findViewById(R.id.gis_cs_input), 1, 1);
		ShadowActivity.IntentForResult asked = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(13, asked.intent.getIntExtra("searchResType", 0));
		MapAddress7ListActivity search = open(MapAddress7ListActivity.class, asked.intent);
		((EditText) search.findViewById(R.id.gis_cs_input)).setText("山大");
		search.findViewById(R.id.gis_s_btn).performClick();
		ListView rows = (ListView) search.findViewById(R.id.map_search_listView);
		until(() -> rows.getChildCount() == 1);
		search.findViewById(R.id.gis_s_btn).performClick(); // the same search again: its rows replace the first's
		View loading = search.findViewById(R.id.gis_search_map_list_loading);
		until(() -> loading.getVisibility() == View.GONE);
		assertEquals(1, rows.getAdapter().getCount());
		tap(rows.getChildAt(0).findViewById(R.id.gis_map_address7_list_item_name_ll), 1, 1);
		until(() -> search.isFinishing());
		assertEquals(10, shadowOf(search).getResultCode());

		shadowOf(map).receiveResult(asked.intent, 10, shadowOf(search).getResultIntent());
		until(() -> map.amap.getMapScreenMarkers().size() == 1);
		Marker found = map.amap.getMapScreenMarkers().get(0);
		assertEquals("山大南路小区", found.getTitle());
		assertEquals(new LatLng(36.6530, 117.0285), found.getPosition());
	}
}
