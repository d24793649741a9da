package cn.com.belrofen.business.view.sydedex.util;

import android.content.Context;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 地图公共方法
 */
public class SydeDexUtil {

	/**
	 * 两点间的距离(米)，参数依次为：纬度1,经度1,纬度2,经度2
	 */
	public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
		return AMapUtils.calculateLineDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
	}

	/**
	 * 搜索服务的坐标点转换为地图坐标点
	 */
	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * 地理编码查询的城市：客户所属的地区名称(高德按城市名、城市编码均可查询)，为空时全国查询
	 */
	public static String getCityCodeByProvince(String area, Context context) {
		return area == null ? "" : area.trim();
	}
}
