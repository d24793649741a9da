package cn.com.belrofen.other;

import static cn.com.belrofen.other.OtherTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMap4WellInspectByABCActivity;
import cn.com.belrofen.business.view.activity.inspect.InspectWellResourceActivity;
import cn.com.belrofen.business.view.activity.inspect.InspectWellResourceListActvity;
import cn.com.belrofen.business.view.activity.inspect.InspectWellResourcePicsAcivity;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.vpipe.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Job: manhole inspection at a point of the well-inspection map; the user's inspections and their photos. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WellInspectTest {

	@Before
	public void setUp() {
		signIn(false, "shanghai"); // the user menu lists inspections in Shanghai
		gpsFix(117.03, 36.652);
	}

	@Test
	public void aWellIsInspectedWithPhotosAndListedWithThem() throws Exception {
		ResourceMap4WellInspectByABCActivity map = open(ResourceMap4WellInspectByABCActivity.class,
				menuRow("8", "井巡检", "wellinspect"));
		longPress(map.findViewById(R.id.gis_resource_map), 160, 200);
		map.findViewById(R.id.gis_grm_map_menu).performClick();
		menu(R.id.gis_gmmp_reslist);

		InspectWellResourceActivity well = next(map, InspectWellResourceActivity.class);
		assertTrue(((TextView) well.findViewById(R.id.gis_inspect_resource_well_lon)).getText().toString().startsWith("117."));
		((EditText) well.findViewById(R.id.gis_inspect_resource_well_num)).setText("RJ-LX-0100");
		((EditText) well.findViewById(R.id.gis_inspect_resource_well_common)).setText("井盖缺失");
		for (int color : new int[] {Color.RED, Color.GREEN, Color.BLUE, Color.BLACK}) {
			tap(well.findViewById(R.id.gis_take_photo));
			takePhoto(well, color);
		}
		ListView photos = (ListView) well.findViewById(R.id.picslistView);
		assertEquals(3, photos.getCount()); // the fourth is refused
		well.findViewById(R.id.gis_inspect_resource_well_commit).performClick();
		until(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("保存成功"));

		MainActivity main = open(MainActivity.class, new Intent());
		tap(main.findViewById(R.id.imgvLast));
		menu(R.id.gis_gp_commit_well_inspect);
		InspectWellResourceListActvity mine = next(main, InspectWellResourceListActvity.class);
		ListView list = (ListView) mine.findViewById(R.id.gis_gsf_searchfb);
		until(() -> items(list).contains("RJ-LX-0100"));
		click(list, row(list, "code", "RJ-LX-0100"));
		InspectWellResourcePicsAcivity pics = next(mine, InspectWellResourcePicsAcivity.class);
		ListView shown = (ListView) pics.findViewById(R.id.picslistView);
		until(() -> shown.getCount() == 3);
		// each photo comes down from the server into its row
		until(() -> shown.getChildCount() > 0 && ((ImageView) shown.getChildAt(0)
				.findViewById(R.id.gis_inspect_resource_well_query_pics_item_pic)).getDrawable() != null);
	}
}
