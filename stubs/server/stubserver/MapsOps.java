/*
 * A stand-in for the app's backend server: the operations of the map screens. Resources near a point
 * are the rows of the resource type's table whose geox/geoy (WGS-84 longitude/latitude; a segment's
 * other end zgeox/zgeoy) lie within the distance asked, in metres.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.StubServer.Request;

final class MapsOps {

	static void register() {
		StubServer.op("android/amapResourceQuery", MapsOps::amapResourceQuery);
		StubServer.op("#sydedex_query_resource", MapsOps::sydedexQueryResource);
	}

	/** x (longitude), y (latitude), distance, resource_type: result "0" and list [the rows near x,y]. */
	static Object amapResourceQuery(Request r) throws Exception {
		return near(r, r.get("resource_type"), num(r.get("y")), num(r.get("x")));
	}

	/** The sydedex query types: 1 光交接箱, 2 光分纤箱 (cableterm), 3 站点 (site), 999 集团客户 (xcustomer). */
	private static final Map<String, String> SYDEDEX_TYPES = Map.of("1", "cableterm", "2", "cableterm", "3", "site",
			"999", "xcustomer");

	/** param {x (latitude, as the sydedex screen keeps it), y (longitude), restype, distance}. */
	static Object sydedexQueryResource(Request r) throws Exception {
		return near(r, SYDEDEX_TYPES.get(r.get("restype")), num(r.get("x")), num(r.get("y")));
	}

	private static Map<String, Object> near(Request r, String type, double lat, double lon) throws Exception {
		Map<String, Object> reply = new LinkedHashMap<>();
		String table = Data.empty(type) ? null : r.db.table(type);
		if (table == null) {
			reply.put("result", "1");
			reply.put("errorDesc", "未知的资源类型: " + type);
			reply.put("desc", reply.get("errorDesc"));
			return reply;
		}
		double distance = Data.empty(r.get("distance")) ? 500 : num(r.get("distance"));
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, Object>> rows = r.db.rows("SELECT * FROM " + table);
		for (Map<String, Object> row : rows) {
			if (within(row, "geox", "geoy", lat, lon, distance) || within(row, "zgeox", "zgeoy", lat, lon, distance)) {
				list.add(row);
			}
		}
		reply.put("result", "0");
		reply.put("list", list);
		return reply;
	}

	private static boolean within(Map<String, Object> row, String x, String y, double lat, double lon, double distance) {
		Object gx = field(row, x), gy = field(row, y);
		if (!(gx instanceof Number) || !(gy instanceof Number)) return false;
		return metres(lat, lon, ((Number) gy).doubleValue(), ((Number) gx).doubleValue()) <= distance;
	}

	private static Object field(Map<String, Object> row, String name) {
		for (Map.Entry<String, Object> e : row.entrySet()) {
			if (e.getKey().toLowerCase(Locale.ROOT).equals(name)) return e.getValue();
		}
		return null;
	}

	/** Great-circle distance in metres. */
	static double metres(double lat1, double lon1, double lat2, double lon2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dl = Math.toRadians(lon2 - lon1);
		double h = Math.pow(Math.sin((p2 - p1) / 2), 2) + Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(dl / 2), 2);
		return 2 * 6378137d * Math.asin(Math.min(1d, Math.sqrt(h)));
	}

	private static double num(String s) {
		if (Data.empty(s)) throw new Data.Fault("缺少坐标");
		return Double.parseDouble(s);
	}
}
