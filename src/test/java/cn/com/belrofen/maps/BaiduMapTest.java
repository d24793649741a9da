package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;

import android.content.Intent;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.gis.baidumap.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.insert.custom.CustomMapInsertActivity;
import cn.com.belrofen.custom.control.CustomEditText;
import cn.com.belrofen.custom.control.CustomLatlng;
import cn.com.belrofen.custom.control.CustomLoadEdit;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job: the Baidu resource map, from the menu, follows the device: its position shows and the map centres on it; a
 * long press opens the pressed point's popup, whose 新增客户 stores a customer at the point, with its address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlacesGeocoder.class)
public class BaiduMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsAndCentresOnTheDeviceAndALongPressOpensThePointsPopup() throws Exception {
		ResourceMapActivity map = open(ResourceMapActivity.class, fromMenu(ResourceMapActivity.class, "百度地图"));
		BaiduMap baidu = ((MapView) map.findViewById(R.id.gis_baidumap)).getMap();
		assertEquals(36.65, baidu.getTarget().latitude, 1e-9); // the stored centre (amap.geoy)
		locate(36.651, 117.021);
		MyLocationData me = baidu.getLocationData();
		// the fix in Baidu's BD-09 coordinates, asked for by the screen (bd09ll)
		double[] bd = mapstandin.Gcj02.toBd09(mapstandin.Gcj02.fromWgs84(36.651, 117.021)[0], mapstandin.Gcj02.fromWgs84(36.651, 117.021)[1]);
		assertEquals(bd[0], me.latitude, 1e-9);
		assertEquals(bd[1], me.longitude, 1e-9);
		assertEquals(me.latitude, baidu.getTarget().latitude, 1e-9);
		assertNotNull(baidu.getLocationConfigeration());

		// a long press opens the popup of the pressed point (the centre: the device); 新增客户 takes the point and its
		// address to the form, whose commit stores the customer
		MapView view = (MapView) map.findViewById(R.id.gis_baidumap);
		PlacesGeocoder.place("济南市历下区经十路88号", me.latitude, me.longitude);
		longPress(view, view.getWidth() / 2f, view.getHeight() / 2f);
		assertTrue(texts(popup()), texts(popup()).contains("经度:" + me.longitude));
		tap(popup().findViewById(R.id.gis_gp_addresource), 1, 1);
		Intent form = started(map, CustomMapInsertActivity.class);
		assertEquals(me.longitude, Double.parseDouble(String.valueOf(form.getExtras().get("x"))), 1e-9);
		assertEquals(me.latitude, Double.parseDouble(String.valueOf(form.getExtras().get("y"))), 1e-9);
		CustomMapInsertActivity insert = open(CustomMapInsertActivity.class, form);
		assertEquals("济南市历下区经十路88号", ((CustomLoadEdit) insert.findViewById(2502)).getText());
		((CustomEditText) insert.findViewById(2501)).setText("经十路营业厅");
		((CustomLatlng) insert.findViewById(2503)).setText(String.valueOf(me.longitude));
		((CustomLatlng) insert.findViewById(2504)).setText(String.valueOf(me.latitude));
		tap(insert.findViewById(R.id.gis_btn_commit), 1, 1);
		until(() -> dialogText().contains("资源信息提交成功"));
		assertEquals("济南市历下区经十路88号", PageActivity.getRemote().query("groupcustomer", "", 0, 10,
				BundleUtil.makeBundleParams("name", "经十路营业厅")).getData().get(0).get("address"));
	}
}
