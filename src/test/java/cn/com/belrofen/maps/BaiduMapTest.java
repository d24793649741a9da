package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;

import android.content.Intent;

import cn.com.belrofen.business.view.activity.gis.baidumap.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.insert.custom.CustomMapInsertActivity;
import cn.com.belrofen.vpipe.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the Baidu resource map, from the menu, follows the device: its position shows and the map centres on it; a
 * long press opens the pressed point's popup.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsAndCentresOnTheDeviceAndALongPressOpensThePointsPopup() {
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

		// a long press opens the popup of the pressed point (the centre: the device); 新增客户 takes the point to the form
		MapView view = (MapView) map.findViewById(R.id.gis_baidumap);
		longPress(view, view.getWidth() / 2f, view.getHeight() / 2f);
		assertTrue(texts(popup()), texts(popup()).contains("经度:" + me.longitude));
		tap(popup().findViewById(R.id.gis_gp_addresource), 1, 1);
		Intent form = started(map, CustomMapInsertActivity.class);
		assertEquals(me.longitude, Double.parseDouble(String.valueOf(form.getExtras().get("x"))), 1e-9);
		assertEquals(me.latitude, Double.parseDouble(String.valueOf(form.getExtras().get("y"))), 1e-9);
	}
}
