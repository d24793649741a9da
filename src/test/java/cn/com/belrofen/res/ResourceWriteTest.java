package cn.com.belrofen.res;

import static cn.com.belrofen.res.ResTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.reswrite.ResourceWriteActivity;
import cn.com.belrofen.business.view.activity.reswrite.ResourceWriteQueryTypeActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: recording a new resource: a recordable type, its form with the required fields, the server. */
@RunWith(RobolectricTestRunner.class)
public class ResourceWriteTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void newRoomIsRecordedOnceItsRequiredFieldsAreFilled() throws Exception {
		Intent menu = new Intent();
		menu.putExtra("function_code", "reswrite");
		ResourceWriteQueryTypeActivity types = open(ResourceWriteQueryTypeActivity.class, menu);
		ListView list = (ListView) types.findViewById(R.id.gis_lv_resource_list);
		assertEquals(2, list.getCount()); // the recordable types: 局站, 机房
		click(list, row(list, "resource_name", "机房"));

		ResourceWriteActivity form = follow(types, ResourceWriteActivity.class);
		until(() -> form.findViewById(201) != null);
		((CustomEditText) form.findViewById(201)).setText("历下局站2无线机房");
		tap(form.findViewById(R.id.gis_btn_commit));
		assertTrue(dialogText(), dialogText().contains("请输入数字：楼层")); // required, still empty
		press("确定");

		((CustomEditText) form.findViewById(204)).setText("5");
		tap(form.findViewById(R.id.gis_btn_commit));
		until(() -> dialogText().contains("资源信息提交成功"));
		List<Map<String, Object>> rooms = PageActivity.remote.query("room", "", 0, 20,
				BundleUtil.makeBundleParams("name", "历下局站2无线机房")).getData();
		assertEquals(1, rooms.size());
		assertEquals("5", String.valueOf(rooms.get(0).get("floorno")));
	}
}
