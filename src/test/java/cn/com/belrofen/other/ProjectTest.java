package cn.com.belrofen.other;

import static cn.com.belrofen.other.OtherTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.project.ProjectAuditActivity;
import cn.com.belrofen.business.view.activity.project.ProjectDetailActivity;
import cn.com.belrofen.business.view.activity.project.ProjectListActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResDetailActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResListActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResMapActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResourceActivity;
import cn.com.belrofen.business.view.activity.project.ProjectTypeListActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.PullToRefreshListView;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job: project acceptance from the menu row: categories, paged projects, detail and its menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectTest {

	@Before
	public void setUp() {
		signIn(false);
	}

	private static ProjectTypeListActivity categories() {
		ProjectTypeListActivity types = open(ProjectTypeListActivity.class, menuRow("6", "工程管理", "project"));
		until(() -> ((TextView) types.findViewById(R.id.gis_project_cg_num)).getText().length() > 0);
		return types;
	}

	/** The detail of the category's project, opened from the list's row. */
	private static ProjectDetailActivity project(int category, String prgname) {
		ProjectTypeListActivity types = categories();
		tap(types.findViewById(category));
		ProjectListActivity list = next(types, ProjectListActivity.class);
		clickRow(list, "prgname", prgname);
		return next(list, ProjectDetailActivity.class);
	}

	@Test
	public void projectsOfACategoryPageInAndShowTheirResources() {
		ProjectTypeListActivity types = categories();
		assertEquals("25", ((TextView) types.findViewById(R.id.gis_project_cg_num)).getText().toString());
		assertEquals("1", ((TextView) types.findViewById(R.id.gis_project_xqjr_num)).getText().toString());
		tap(types.findViewById(R.id.gis_project_cg));
		ProjectListActivity list = next(types, ProjectListActivity.class);
		PullToRefreshListView rows = (PullToRefreshListView) list.findViewById(R.id.listView);
		until(() -> rows.getAdapter().getCount() == 20 + 1);
		rows.onRefresh(); // the list scrolled to its end asks for the next page
		until(() -> rows.getAdapter().getCount() == 25 + 1);
		click(rows, row(rows, "prgname", "历下传干扩容1"));

		ProjectDetailActivity detail = next(list, ProjectDetailActivity.class);
		assertEquals("XM2024001", ((TextView) detail.findViewById(R.id.gis_project_detail_prgcode)).getText().toString());
		tap(detail.findViewById(R.id.imgvLast));
		menu(R.id.gis_gp_reslist);
		ProjectResListActivity types2 = next(detail, ProjectResListActivity.class);
		ListView res = (ListView) types2.findViewById(R.id.listView);
		until(() -> res.getAdapter().getCount() > 1);
		assertTrue(items(res).contains("{RESCLASS=线路资源}"));
		// the class's label row, drawn again after its next row (the list scrolled back), stays its label
		int label = row(res, "RESCLASS", "线路资源");
		res.getAdapter().getView(label + 1, null, res);
		assertEquals("线路资源", texts(res.getAdapter().getView(label, null, res)).trim());
		click(res, row(res, "RESTYPE", "局站"));
		ProjectResourceActivity resources = next(types2, ProjectResourceActivity.class);
		ListView sites = (ListView) resources.findViewById(R.id.listView);
		until(() -> sites.getAdapter().getCount() == 2 + 1);
		click(sites, row(sites, "NAME", "历下局站2"));
		ProjectResDetailActivity site = next(resources, ProjectResDetailActivity.class);
		until(() -> texts(site.findViewById(R.id.gis_list_item)).contains("历下局站2"));
	}

	@Test
	public void aProjectsResourcesStandOnTheMap() {
		ProjectDetailActivity detail = project(R.id.gis_project_cg, "历下传干扩容1");
		gpsFix(117.02, 36.65);
		tap(detail.findViewById(R.id.imgvLast));
		menu(R.id.gis_glp_amap);
		ProjectResMapActivity map = next(detail, ProjectResMapActivity.class);
		MapView view = (MapView) map.findViewById(R.id.gis_resource_map);
		until(() -> view.getMap().getCameraPosition().target.latitude == 36.651); // on the first point
		for (int i = 0; i < 3; i++) tap(map.findViewById(R.id.amap_zoom_out));
		// two sites, the cross-connect box and the cable section's two ends; the three sites within 500 m of the device
		until(() -> view.getMap().getMapScreenMarkers().size() == 8);
	}

	@Test
	public void anAuditWithAPhotoAcceptsTheProject() throws Exception {
		ProjectDetailActivity detail = project(R.id.gis_project_gj, "文化东路管井新建");
		tap(detail.findViewById(R.id.imgvLast));
		menu(R.id.gis_glp_audit);
		ProjectAuditActivity audit = next(detail, ProjectAuditActivity.class);
		RadioGroup pass = (RadioGroup) audit.findViewById(R.id.gis_pa_radio);
		((RadioButton) pass.getChildAt(0)).setChecked(true);
		((CustomEditText) audit.findViewById(R.id.gis_pa_comments)).setText("管井验收合格");
		tap(audit.findViewById(R.id.gis_pa_phone));
		takePhoto(audit, Color.GRAY);
		assertEquals(1, ((LinearLayout) audit.findViewById(R.id.gis_pa_pic_h)).getChildCount());
		tap(audit.findViewById(R.id.gis_pa_commit));
		until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("上传成功"));
		// accepted, the project no longer waits in its category
		assertEquals("0", ((TextView) categories().findViewById(R.id.gis_project_gj_num)).getText().toString());
	}
}
