package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.feedback.ProdinsGisFeedBackActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: an installation's position: the point picked on the map replaces the one on record, and is logged. */
@RunWith(RobolectricTestRunner.class)
public class ProdinsFeedbackTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void pickedPositionIsSavedAndLogged() throws Exception {
		Intent fromMap = new Intent(); // as the map's popup menu hands it on
		fromMap.putExtra("id", 1L);
		fromMap.putExtra("name", "济南市历下区文化东路58号阳光花园1号楼1单元202");
		fromMap.putExtra("account", "jn05310001");
		fromMap.putExtra("orilon", 117.0301);
		fromMap.putExtra("orilat", 36.6602);
		fromMap.putExtra("longitude", 117.0312);
		fromMap.putExtra("latitude", 36.6609);
		ProdinsGisFeedBackActivity page = open(ProdinsGisFeedBackActivity.class, fromMap);
		page.findViewById(R.id.gis_prodins_fd_lonlat_btn).performClick();
		until(() -> dialogText().contains("保存成功"));

		Map<String, Object> saved = PageActivity.remote.query("prodins", "", 0, 20,
				BundleUtil.makeBundleParams("account", "jn05310001")).getData().get(0);
		assertEquals(117.0312, Double.parseDouble(String.valueOf(saved.get("geox"))), 1e-9);
		Map<String, Object> log = PageActivity.remote.query("prodinsgislog", "", 0, 20,
				BundleUtil.makeBundleParams("id", "1")).getData().get(0);
		assertEquals(117.0301, Double.parseDouble(String.valueOf(log.get("origeox"))), 1e-9);
		assertEquals("zhangsan", log.get("createuser"));
	}
}
