package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceConnectorPanelActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListCardActivity;
import cn.com.belrofen.business.view.activity.resdisplay.ResourceListForODMActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabForOpticPrintActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import stubdevices.LabelPrinterDevice;
import stubdevices.ShadowPrinterSocket;

/** Job: a room's ODMs drawn with their connectors, an ODM's connectors as cards (state on site fed back) and its panel. */
@RunWith(RobolectricTestRunner.class)
public class OdmListsTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void roomListsItsOdmsWithTheirConnectors() {
		ResourceDetailTabActivity room = detail(2, "name", "历下局站1传输机房");
		ResourceListForODMActivity odms = link(room, "ODM(2)", ResourceListForODMActivity.class).get();
		ListView rows = (ListView) odms.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() > 1);
		assertEquals("ODM-01", ((Map<?, ?>) rows.getItemAtPosition(0)).get("name")); // ODM-02 has no connectors
		assertEquals(1, rows.getAdapter().getCount() - 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("ODM-01", texts(row.findViewById(R.id.gis_connector_panel_frame_name)).trim());
		String cells = texts(row.findViewById(R.id.gis_connector_panel_frame_graph)).trim().replace('\n', ' ');
		assertTrue(cells, cells.endsWith("1 2 3 4 5 6")); // its one row of six connectors
	}

	@Test
	public void connectorCardsFeedBackTheirStateOnSite() throws Exception {
		ActivityController<ResourceListCardActivity> list = link(detail(4, "name", "ODM-01"), "端子(6)", ResourceListCardActivity.class);
		ResourceListCardActivity cards = list.get();
		ListView rows = (ListView) cards.findViewById(R.id.listView);
		until(() -> rows.getCount() > 6);
		list.visible(); // for the menu
		cards.findViewById(R.id.gis_grlb_take).performClick(); // all occupied
		until(() -> !dialogText().contains("正在处理"));
		View menu = cards.findViewById(R.id.imgvLast);
		tap(menu);
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gis_glp_commit));
		until(() -> dialogText().contains("反馈成功"));

		List<Map<String, Object>> fed = PageActivity.remote.query("feedback", "", 0, 20,
				BundleUtil.makeBundleParams("resoucetypeid", "11", "feedbackvalue", "占用")).getData();
		assertEquals(6, fed.size());
		assertEquals("[ODM-01 1-3]", String.valueOf(fed.stream().filter(f -> "1".equals(String.valueOf(f.get("isunanimous"))))
				.map(f -> f.get("resourcename")).collect(java.util.stream.Collectors.toList())));
	}

	@Test
	public void allCardsAreTickedAfterAnotherCardListShowed() {
		ResourceListCardActivity cards = link(detail(4, "name", "ODM-01"), "端子(6)", ResourceListCardActivity.class).get();
		ListView rows = (ListView) cards.findViewById(R.id.listView);
		until(() -> rows.getCount() > 6);
		ListView other = (ListView) link(detail(4, "name", "ODM-03"), "端子(2)", ResourceListCardActivity.class).get()
				.findViewById(R.id.listView);
		until(() -> other.getCount() > 2);
		// back on the first list: all occupied
		cards.findViewById(R.id.gis_grlb_take).performClick();
		until(() -> !dialogText().contains("正在处理"));
		for (int i = 0; i < 6; i++)
			assertTrue("card " + i, ((CheckBox) rows.getAdapter().getView(i, null, rows).findViewById(R.id.gis_gili_checkbox)).isChecked());
	}

	@Test
	public void panelShowsAConnectorsInformation() {
		tap(panel("ODM-01", "1 2 3 4 5 6").getChildAt(2));
		until(() -> dialogText().contains("ODM-01/1-3"));
		assertTrue(dialogText(), dialogText().contains("历下1-历下2光缆段 第3芯"));
		// the other ODMs on a rack: each panel shows its own connectors
		tap(panel("ODM-03", "1 2").getChildAt(1));
		until(() -> dialogText().contains("ODM-03/1-2"));
		tap(panel("燕山光交01-ODM", "1 2 3 4 5 6 7 8 9 10 11 12").getChildAt(11));
		until(() -> dialogText().contains("燕山光交01/ODM/12"));
	}

	/** The ODM's panel (面板图, from its detail): its one row of cells, numbered so. */
	private static TableRow panel(String odm, String numbers) {
		ResourceConnectorPanelActivity panel = link(detail(4, "name", odm), "面板图(1)", ResourceConnectorPanelActivity.class).visible().get();
		TableLayout table = (TableLayout) panel.findViewById(R.id.gis_resource_list_connector_panel_tablelayout);
		until(() -> table.getChildCount() == 1);
		TableRow cells = (TableRow) table.getChildAt(0);
		assertEquals(numbers, texts(cells).trim().replace('\n', ' '));
		return cells;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(shadows = { ShadowPrinterSocket.class, ShadowPrinterSocket.Device.class })
	public void connectorsPrintInShanghaiShowsItsOpticAndPrintsIt() {
		LabelPrinterDevice printer = LabelPrinterDevice.pair("P30-5080", "00:11:22:33:44:88");
		setting("inetgeo.province", "shanghai");
		ResourceListForODMActivity odms = link(detail(2, "name", "历下局站1传输机房"), "ODM(2)", ResourceListForODMActivity.class).get();
		ListView rows = (ListView) odms.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() > 1);
		View row = rows.getAdapter().getView(0, null, rows);
		withText(row.findViewById(R.id.gis_connector_panel_frame_graph), "3").performClick();
		withText(row, "跳接打印").performClick();

		ResourceDetailTabForOpticPrintActivity print = follow(odms, ResourceDetailTabForOpticPrintActivity.class);
		until(() -> texts(print.getWindow().getDecorView()).contains("GL-0001"));
		String shown = texts(print.getWindow().getDecorView());
		assertTrue(shown, shown.contains("SDH-01环") && shown.contains("1-3"));
		// the path's group ticked, its label (the print sends each twice) carries the path's code
		((CheckBox) print.findViewById(6878)).setChecked(true);
		tap(print.findViewById(R.id.imgvLast));
		tap(popup().findViewById(R.id.gis_gp_print));
		until(() -> printer.pages() == 2);
		assertEquals("optic:GL-0001", printer.scan());
	}

	/**
	 * The detail's link of this text (name and count) opens its list, not yet laid out (the lists add their
	 * rows from a loading thread before they tell the list).
	 */
	private static <T extends android.app.Activity> ActivityController<T> link(ResourceDetailTabActivity detail, String text, Class<T> cls) {
		View[] link = new View[1];
		until(() -> (link[0] = withText(detail.getWindow().getDecorView(), text)) != null);
		View row = link[0];
		while (!row.hasOnClickListeners()) row = (View) row.getParent();
		row.performClick();
		until(() -> shadowOf(detail).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(cls, shadowOf(detail).getNextStartedActivity()).create().start().postCreate(null).resume();
	}
}
