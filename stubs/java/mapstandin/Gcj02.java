// Part of the map SDK stand-ins (AMap, Baidu, sydedex): the SDKs report positions in China's GCJ-02 system
// (Baidu optionally in BD-09), while the platform's LocationManager gives WGS-84. This is the published
// WGS-84 -> GCJ-02 offset (the app's WGS84toGCJ02Util; none outside China) and the GCJ-02 -> BD-09 step.
package mapstandin;

import android.location.Location;

import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;

public final class Gcj02 {
	private Gcj02() {
	}

	/** {latitude, longitude} in GCJ-02 for a WGS-84 point, by the app's own conversion. */
	public static double[] fromWgs84(double lat, double lon) {
		WGS84toGCJ02Util.Point p = WGS84toGCJ02Util.getEncryPoint(lon, lat);
		return new double[] { p.getY(), p.getX() };
	}

	/** {latitude, longitude} in BD-09 for a GCJ-02 point. */
	public static double[] toBd09(double lat, double lon) {
		double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
		double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * Math.PI * 3000.0 / 180.0);
		return new double[] { z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065 };
	}

	/** A copy of a platform fix moved into GCJ-02. */
	public static Location toGcj02(Location wgs) {
		Location l = new Location(wgs);
		double[] p = fromWgs84(wgs.getLatitude(), wgs.getLongitude());
		l.setLatitude(p[0]);
		l.setLongitude(p[1]);
		return l;
	}
}
