package cn.com.belrofen.other;

import static cn.com.belrofen.other.OtherTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.faultlocation.FaultLocationActivity;
import cn.com.belrofen.business.view.activity.faultlocation.FaultLocationDetailActivity;
import cn.com.belrofen.business.view.activity.faultlocation.FaultLocationHisActivity;
import cn.com.belrofen.business.view.activity.faultlocation.FaultLocationListActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: fault location from the menu rows: element, board, port, distance, the point on the map; its history. */
@RunWith(RobolectricTestRunner.class)
public class FaultLocationTest {

	@Before
	public void setUp() {
		signIn(false);
		gpsFix(117.03, 36.652);
	}

	/** Opens the field's list and picks the item. */
	private static void choose(Activity a, int field, String name) {
		a.findViewById(field).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.gis_gpp_list) != null
				&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gis_gpp_list)).getChildCount() > 0);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gis_gpp_list);
		click(list, row(list, "name", name));
		assertEquals(name, ((TextView) a.findViewById(field)).getText().toString());
	}

	/** The map opened for the fault point shows it, named by the place it lies at. */
	private static void shownOnMap(Activity from, String edge) {
		ResourceMapActivity map = nextMap(from, ResourceMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.gis_resource_map);
		until(() -> {
			for (Marker m : view.getMap().getMapScreenMarkers()) if (edge.equals(m.getTitle())) return true;
			return false;
		});
	}

	@Test
	public void aFaultIsLocatedOnThePortsRouteAndShownOnTheMap() {
		FaultLocationActivity f = open(FaultLocationActivity.class, menuRow("41", "故障定位", "faultlocation"));
		choose(f, R.id.gis_fl_device, "OLT-历下-01");
		choose(f, R.id.gis_fl_package, "1槽位GPON板");
		choose(f, R.id.gis_fl_port, "PON 1/1/1");
		((CustomEditText) f.findViewById(R.id.gis_fl_len)).setText("9000");
		tap(f.findViewById(R.id.gis_fl_search));
		until(() -> dialogText().contains("故障距离超出光路长度"));

		((CustomEditText) f.findViewById(R.id.gis_fl_len)).setText("600");
		tap(f.findViewById(R.id.gis_fl_search));
		until(() -> shadowOf(f).peekNextStartedActivity() != null);
		Intent point = shadowOf(f).peekNextStartedActivity();
		assertEquals(9, point.getIntExtra("type", 0));
		assertTrue(point.getStringExtra("faultedge").startsWith("人井1-人井2光缆段"));
		shownOnMap(f, point.getStringExtra("faultedge"));
	}

	@Test
	public void aFilterThatMatchesNoElementListsNone() {
		for (Activity a : new Activity[] { open(FaultLocationActivity.class, menuRow("41", "故障定位", "faultlocation")),
				open(FaultLocationHisActivity.class, menuRow("42", "定位历史", "faultlocationhis")) }) {
			a.findViewById(R.id.gis_fl_device).performClick();
			until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.gis_gpp_list) != null
					&& ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.gis_gpp_list)).getCount() > 0);
			android.app.Dialog d = ShadowDialog.getLatestDialog();
			((TextView) d.findViewById(R.id.gis_cs_input)).setText("无此网元");
			tap(d.findViewById(R.id.gis_gpp_search));
			ListView list = (ListView) d.findViewById(R.id.gis_gpp_list);
			until(() -> list.getCount() == 0);
			d.dismiss();
		}
	}

	@Test
	public void aLocatedFaultIsFoundInTheHistoryAndShownOnTheMap() {
		FaultLocationHisActivity his = open(FaultLocationHisActivity.class, menuRow("42", "定位历史", "faultlocationhis"));
		choose(his, R.id.gis_fl_device, "OLT-历下-01");
		choose(his, R.id.gis_fl_package, "1槽位GPON板");
		choose(his, R.id.gis_fl_port, "PON 1/1/1");
		((CheckBox) his.findViewById(R.id.gis_fl_isoptic)).setChecked(true);
		tap(his.findViewById(R.id.gis_fl_search));
		FaultLocationListActivity list = next(his, FaultLocationListActivity.class);
		clickRow(list, "cabletermname", "人井2接头盒");
		FaultLocationDetailActivity detail = next(list, FaultLocationDetailActivity.class);
		until(() -> ((TextView) detail.findViewById(R.id.gis_fd_cabletermname)).getText().length() > 0);
		assertEquals("向用户端", ((TextView) detail.findViewById(R.id.gis_fd_querydirection)).getText().toString());
		String edge = ((TextView) detail.findViewById(R.id.gis_fd_faultname)).getText().toString();
		tap(detail.findViewById(R.id.imgvLast));
		shownOnMap(detail, edge);
	}
}
