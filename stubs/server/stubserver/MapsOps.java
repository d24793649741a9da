/*
 * A stand-in for the app's backend server: the operations of the map screens. The maps ask with a point
 * of the map (GCJ-02, as the map SDKs give it); resources near it are the rows of the resource type's
 * table whose geox/geoy (WGS-84 longitude/latitude; a segment's other end zgeox/zgeoy), moved into GCJ-02,
 * lie within the distance asked, in metres (broadband areas are stored in GCJ-02 already; distance 0 asks for
 * every row); cable terminals only of the box kind asked. The rows go back as stored, with their distance in
 * metres from the point. The broadband area search matches a part of the area's name.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mapstandin.Gcj02;
import stubserver.StubServer.Request;

final class MapsOps {

	static void register() {
		StubServer.op("android/amapResourceQuery", MapsOps::amapResourceQuery);
		StubServer.op("#sydedex_query_resource", MapsOps::sydedexQueryResource);
		StubServer.op("bean/query#address", MapsOps::addresses);
	}

	/**
	 * objectType address: as the generic query (the fields sent that are columns), except that the area's
	 * name matches a part of address_name, as names do in queries.
	 */
	static Object addresses(Request r) throws Exception {
		Map<String, String> columns = r.db.columns("address");
		List<Object> args = new ArrayList<>();
		List<String> conds = new ArrayList<>();
		for (Map.Entry<String, String> f : r.fields.entrySet()) {
			String key = f.getKey().toLowerCase(Locale.ROOT);
			if (Data.empty(f.getValue()) || !columns.containsKey(key)) continue;
			conds.add(key.equals("address_name") ? "address_name LIKE ?" : key + " = ?");
			args.add(key.equals("address_name") ? "%" + f.getValue() + "%" : f.getValue());
		}
		String where = conds.isEmpty() ? "" : " WHERE " + String.join(" AND ", conds);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", r.db.scalar("SELECT COUNT(*) FROM address" + where, args));
		int start = Data.empty(r.get("start")) ? 0 : Integer.parseInt(r.get("start"));
		int limit = Data.empty(r.get("limit")) ? 20 : Integer.parseInt(r.get("limit"));
		args.add(start);
		args.add(Data.rowCount(start, limit));
		reply.put("data", r.db.rows("SELECT * FROM address" + where + " ORDER BY id OFFSET ? ROWS FETCH NEXT ? ROWS ONLY",
				args.toArray()));
		return reply;
	}

	/**
	 * x (longitude), y (latitude), distance, resource_type: result "0" and list [the rows near x,y]. The map
	 * engines' query (it sends maptype) has x the latitude, y the longitude, and the type of its customer view
	 * (resource_type with "_xcustomer"). The box kind is the resource_name sent, else the name of the
	 * resourcetypeid sent (the layers of the map's 资源导航 send no name).
	 */
	static Object amapResourceQuery(Request r) throws Exception {
		String kind = r.get("resource_name") != null ? r.get("resource_name") : (String) r.db.scalar(
				"SELECT resource_name FROM ag_resourcetype WHERE id = ?", java.util.Arrays.asList(r.get("resourcetypeid")));
		if (r.get("maptype") != null) {
			return near(r, r.get("resource_type").replaceAll("_xcustomer$", ""), kind, num(r.get("x")), num(r.get("y")));
		}
		return near(r, r.get("resource_type"), kind, num(r.get("y")), num(r.get("x")));
	}

	/** The sydedex query types: 1 光交接箱, 2 光分纤箱 (cableterm), 3 站点 (site), 999 集团客户 (xcustomer). */
	private static final Map<String, String> SYDEDEX_TYPES = Map.of("1", "cableterm", "2", "cableterm", "3", "site",
			"999", "xcustomer");

	/** param {x (latitude, as the sydedex screen keeps it), y (longitude), restype, distance}. */
	static Object sydedexQueryResource(Request r) throws Exception {
		return near(r, SYDEDEX_TYPES.get(r.get("restype")), r.get("restype"), num(r.get("x")), num(r.get("y")));
	}

	/** The box kinds of the cableterm table, by the type the request names: termtype 2 光分纤箱, the others 光交接箱. */
	private static final Map<String, Boolean> FXX = Map.of("光交接箱", false, "1", false, "光分纤箱", true, "2", true);

	private static Map<String, Object> near(Request r, String type, String kind, double lat, double lon) throws Exception {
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
		// broadband areas are kept in the map's own coordinates, and may be asked for by category
		boolean gcj = table.equalsIgnoreCase("address");
		String category = gcj ? r.get("category") : null;
		List<Map<String, Object>> rows = r.db.rows("SELECT * FROM " + table);
		Boolean fxx = table.equalsIgnoreCase("cableterm") ? FXX.get(kind) : null;
		for (Map<String, Object> row : rows) {
			if (category != null && !category.equals(String.valueOf(field(row, "category")))) continue;
			if (fxx != null && fxx != Integer.valueOf(2).equals(field(row, "termtype"))) continue;
			// distance 0 (the group customers' layer): no radius, every row
			double d = Math.min(from(row, "geox", "geoy", lat, lon, gcj), from(row, "zgeox", "zgeoy", lat, lon, gcj));
			if (distance == 0 || d <= distance) {
				if (d < Double.MAX_VALUE) row.put("distance", d);
				list.add(row);
			}
		}
		reply.put("result", "0");
		reply.put("list", list);
		return reply;
	}

	/** Metres from lat,lon to the row's point x,y; Double.MAX_VALUE when the row has none. */
	private static double from(Map<String, Object> row, String x, String y, double lat, double lon, boolean gcj) {
		Object gx = field(row, x), gy = field(row, y);
		if (!(gx instanceof Number) || !(gy instanceof Number)) return Double.MAX_VALUE;
		double[] p = gcj ? new double[] { ((Number) gy).doubleValue(), ((Number) gx).doubleValue() }
				: Gcj02.fromWgs84(((Number) gy).doubleValue(), ((Number) gx).doubleValue());
		return metres(lat, lon, p[0], p[1]);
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
