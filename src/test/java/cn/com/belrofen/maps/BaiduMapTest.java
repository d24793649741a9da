package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;

import cn.com.belrofen.business.view.activity.gis.baidumap.ResourceMapActivity;
import cn.com.belrofen.vpipe.R;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the Baidu resource map, from the menu, follows the device: its position shows and the map centres on it. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsAndCentresOnTheDevice() {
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
	}
}
