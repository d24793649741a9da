package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.resdisplay.ResourceDetailTypeActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceFiberOpenListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceLastListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListForODMActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabForCascadeActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceQueryForCableSectionActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.vpipe.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Hold;

/** Job: a resource's detail: attributes, linked resources with their counts (a type link first to its type page), down to a last-level list. */
@RunWith(RobolectricTestRunner.class)
public class ResourceDetailTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void detailShowsAttributesAndLeadsThroughLinksToTheLastList() {
		ResourceDetailTabActivity site = detail(query(1, "name", "局站1"), "code", "JN-LX-001");
		until(() -> texts(site.findViewById(R.id.gis_rd_list_link)).contains("机房(2)"));
		String shown = texts(site.findViewById(R.id.gis_list_item));
		assertTrue(shown, shown.contains("历下局站1") && shown.contains("济南市历下区经十路101号"));
		((LinearLayout) site.findViewById(R.id.gis_rd_list_link)).getChildAt(0).performClick();

		ResourceListActivity rooms = follow(site, ResourceListActivity.class);
		ListView roomRows = (ListView) rooms.findViewById(R.id.listView);
		until(() -> roomRows.getAdapter().getCount() > 1);
		assertEquals(2, roomRows.getAdapter().getCount() - 1);
		click(roomRows, row(roomRows, "name", "历下局站1传输机房"));

		ResourceDetailTabActivity room = follow(rooms, ResourceDetailTabActivity.class);
		until(() -> texts(room.findViewById(R.id.gis_rd_list_link)).contains("设备(2)"));
		((LinearLayout) room.findViewById(R.id.gis_rd_list_link)).getChildAt(0).performClick();

		// a device has no links of its own: its list is the last one
		ResourceLastListActivity devices = follow(room, ResourceLastListActivity.class);
		ListView deviceRows = (ListView) devices.findViewById(R.id.listView);
		until(() -> deviceRows.getAdapter().getCount() > 1);
		assertEquals(2, deviceRows.getAdapter().getCount() - 1);
	}

	@Test
	public void aBoxsTypeLinkOpensTheTypePageWhoseLinkListsItsOdm() {
		ResourceDetailTabActivity box = detail(7, "name", "燕山光交01"); // a cross-connect box, whose ODM stands on it
		until(() -> texts(box.findViewById(R.id.gis_rd_list_link)).contains("架内资源"));
		View link = ((LinearLayout) box.findViewById(R.id.gis_rd_list_link)).getChildAt(0);
		until(link::hasOnClickListeners); // set when the link's count has loaded
		tap(link);

		ResourceDetailTypeActivity types = follow(box, ResourceDetailTypeActivity.class);
		assertEquals("资源类型选择", ((TextView) types.findViewById(R.id.textCenter)).getText().toString());
		LinearLayout typeLinks = (LinearLayout) types.findViewById(R.id.gis_rd_list_link);
		until(() -> texts(typeLinks).contains("ODM(1)"));
		tap(typeLinks.getChildAt(0));
		ResourceListForODMActivity odms = follow(types, ResourceListForODMActivity.class);
		ListView odmRows = (ListView) odms.findViewById(R.id.listView);
		until(() -> odmRows.getAdapter().getCount() > 1);
		assertTrue(items(odmRows), items(odmRows).contains("name=燕山光交01-ODM") && odmRows.getAdapter().getCount() == 2);
	}

	@Test
	public void roomsSiteOpensTheSitesCascadedDetail() {
		ResourceDetailTabActivity room = detail(2, "name", "历下局站1传输机房");
		View[] site = new View[1];
		until(() -> (site[0] = withText(room.getWindow().getDecorView(), "历下局站1")) != null);
		tap(site[0]);

		ResourceDetailTabForCascadeActivity cascaded = follow(room, ResourceDetailTabForCascadeActivity.class);
		until(() -> texts(cascaded.getWindow().getDecorView()).contains("济南市历下区经十路101号"));
		assertTrue(texts(cascaded.findViewById(R.id.textCenter)).contains("局站"));
	}

	@Test
	public void aCascadedFibresEndsLoadOffTheUiThread() throws Exception {
		Intent cascade = new Intent(); // a cascaded attribute's tap on a Shanghai fibre (纤芯(上海), type 15)
		cascade.putExtra("resourceid", "15");
		cascade.putExtra("resourcetypeid", "15");
		cascade.putExtra("id", 5L); // XC01-1, the first fibre after the four of 历下1-历下2光缆段
		// the fibre comes once the page shows, and its detail is made when the main looper runs next
		ResourceDetailTabForCascadeActivity fibre = Hold.whileHeld(() -> open(ResourceDetailTabForCascadeActivity.class, cascade));
		for (int i = 0; i < 400 && running(ResourceDetailTabForCascadeActivity.class); i++) Thread.sleep(50);
		CountDownLatch answer = new CountDownLatch(1);
		AtomicBoolean answered = holdServerUntil(answer); // the server answers nothing for 5 s at most
		shadowOf(Looper.getMainLooper()).idle(); // its tabs and their fragments are made
		assertFalse(answered.get()); // while the fibre's ends are on their way
		answer.countDown();
		until(() -> texts(fibre.findViewById(R.id.gis_list_item)).contains("XC01-1"));
		assertTrue(texts(fibre.findViewById(R.id.gis_list_item)).contains("徐汇-漕河泾光缆段01"));
	}

	@Test
	public void aCableSectionsFibresOpenInTheFibreOpenList() {
		ResourceQueryForCableSectionActivity form = open(ResourceQueryForCableSectionActivity.class,
				fromMenu(ResourceQueryForCableSectionActivity.class, "专项查询", "光缆段查询"));
		((CustomEditText) form.findViewById(502)).setText("GL-001");
		tap(form.findViewById(R.id.gis_btn_query));
		ResourceListActivity sections = follow(form, ResourceListActivity.class);
		clickRow(sections, "name", "历下1-历下2光缆段");

		ResourceDetailTabActivity section = follow(sections, ResourceDetailTabActivity.class);
		until(() -> texts(section.findViewById(R.id.gis_rd_list_link)).contains("纤芯(4)"));
		((LinearLayout) section.findViewById(R.id.gis_rd_list_link)).getChildAt(0).performClick();
		ResourceFiberOpenListActivity fibres = follow(section, ResourceFiberOpenListActivity.class);
		ListView fibreRows = (ListView) fibres.findViewById(R.id.listView);
		until(() -> fibreRows.getAdapter().getCount() > 1);
		assertEquals("纤芯开放列表", ((TextView) fibres.findViewById(R.id.textCenter)).getText().toString());
		assertTrue(items(fibreRows), items(fibreRows).contains("name=纤芯4"));
	}

	/** The list intent ResourceQueryListener builds for a query form's values. */
	static Intent query(int typeId, String attr, String value) {
		Intent in = new Intent();
		in.putExtra(attr, value);
		in.putExtra("resourcetypeid", typeId);
		in.putExtra("datasource", 1);
		in.putExtra("select", false);
		in.putExtra("isquery", true);
		return in;
	}
}
