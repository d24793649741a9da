package cn.com.belrofen.maps;

import static org.junit.Assert.*;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.view.activity.gis.sydedex.MapQueryRes;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import org.junit.Test;

/** The rules the map jobs rest on: server (WGS-84) points moved onto the map, distances as the screens show them. */
public class MapRulesTest {

	@Test
	public void aServerPointInChinaIsShiftedOntoTheMapAndOneAbroadIsNot() {
		LatLng jinan = new LatLng(36.651, 117.021);
		LatLng onMap = MapQueryRes.calcXYByNetgeoMap(jinan);
		float shift = AMapUtils.calculateLineDistance(jinan, onMap);
		assertTrue("shift " + shift, shift > 300 && shift < 700); // the GCJ-02 offset is some hundreds of metres
		assertTrue(onMap.longitude > jinan.longitude && onMap.latitude > jinan.latitude);
		LatLng tokyo = new LatLng(35.68, 139.76);
		assertEquals(tokyo, MapQueryRes.calcXYByNetgeoMap(tokyo));
	}

	@Test
	public void distancesReadInMetresUpToAKilometreThenInWholeKilometres() {
		assertEquals("0米", GetLocationManager.distance(117.021, 36.651, 117.021, 36.651));
		assertEquals("0米", GetLocationManager.distance(0, 36.651, 117.03, 36.66)); // no position: no distance
		assertEquals("999米", GetLocationManager.distance(999.9));
		assertEquals("1公里", GetLocationManager.distance(1999));
		assertEquals("12公里", GetLocationManager.distance(117.0, 36.60, 117.0, 36.71));
	}
}
