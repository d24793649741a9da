/*
 * A stand-in for the ArcGIS Server map services of the app's ArcGIS screens (arcgis part): the REST
 * calls under /arcgis/rest/services/<service>/MapServer, answered from the database. All in WGS84
 * (wkid 4326), the longitude/latitude the resources are stored in.
 *  - <service> a resource table of LAYERS (site, well, ductseg): a dynamic map service with one layer 0
 *    whose features are the table's rows; a point from geox/geoy, a line from ageox/ageoy to zgeox/zgeoy;
 *    attributes are the other columns, upper-cased (ID, NAME, CODE...).
 *  - any other <service>: the city's tiled base map, without layers: m_<domain> in WGS84 like the resources,
 *    other names in Web Mercator (wkid 102100). Its MapServer/solve finds a walking route through the stops:
 *    straight legs between them (no street network here), their lengths on the sphere, 5 km/h.
 * Calls: MapServer (service info), MapServer/0 (layer info), MapServer/0/query (where "F = v" / "F in (..)"
 * joined by AND, text in NAME, geometry intersecting), MapServer/identify (features within the tolerance of
 * a point). Anything else gets the services' JSON error.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.codehaus.jackson.map.ObjectMapper;

final class ArcgisOps {
	private ArcgisOps() {
	}

	/** Tables served as map layers, with the layer's name. */
	static final Map<String, String> LAYERS = new LinkedHashMap<>();
	static {
		LAYERS.put("site", "局站");
		LAYERS.put("well", "人井");
		LAYERS.put("ductseg", "管道段");
	}

	private static final Map<String, Object> SR = map("wkid", 4326);
	private static final Map<String, Object> MERCATOR = map("wkid", 102100, "latestWkid", 3857);
	private static final double EARTH = 6378137;
	/** The city's base map extent. */
	private static final double[] CITY = {116.90, 36.55, 117.20, 36.75};
	private static final ObjectMapper JSON = new ObjectMapper();
	private static final Pattern PATH = Pattern.compile("([^/]+)/MapServer(?:/(\\d+))?(?:/(query|identify|solve))?/?");

	/** path: after "rest/services/"; fields: the request's parameters. */
	static String answer(Data db, String path, Map<String, String> fields) throws Exception {
		Matcher m = PATH.matcher(path);
		if (!m.matches()) return error(400, "Unsupported request: " + path);
		String table = LAYERS.containsKey(m.group(1)) ? db.table(m.group(1)) : null;
		Object out;
		boolean degrees = m.group(1).startsWith("m_");
		if (table == null && "solve".equals(m.group(3)) && m.group(2) == null) {
			out = solve(fields);
		} else if (table == null) {
			if (m.group(2) != null || m.group(3) != null) return error(400, "Invalid layer");
			out = baseMap(m.group(1), degrees);
		} else if ("identify".equals(m.group(3))) {
			out = identify(db, m.group(1), table, fields);
		} else if (m.group(2) == null) {
			out = service(db, m.group(1), table);
		} else if (!"0".equals(m.group(2))) {
			return error(400, "Invalid layer");
		} else if ("query".equals(m.group(3))) {
			out = query(db, m.group(1), table, fields);
		} else {
			out = layer(db, m.group(1), table);
		}
		return StubServer.json(out);
	}

	private static Map<String, Object> baseMap(String name, boolean degrees) {
		List<Object> lods = new ArrayList<>();
		// about 300 m a pixel, halved at each level
		double res = degrees ? 0.00274658203125 : 305.748113140705, unit = degrees ? 111319.49 : 1;
		for (int i = 0; i < 10; i++, res /= 2) {
			lods.add(map("level", i, "resolution", res, "scale", res * 96 / 0.0254 * unit));
		}
		Map<String, Object> sr = degrees ? SR : MERCATOR;
		double[] o = degrees ? new double[] {-180, 90} : new double[] {-Math.PI * EARTH, Math.PI * EARTH};
		Map<String, Object> tiles = map("rows", 256, "cols", 256, "dpi", 96, "format", "PNG",
				"origin", map("x", o[0], "y", o[1]), "spatialReference", sr, "lods", lods);
		double[] city = degrees ? CITY : mercator(CITY);
		Map<String, Object> extent = envelope(city);
		extent.put("spatialReference", sr);
		return map("mapName", name, "serviceDescription", "城市底图", "spatialReference", sr, "singleFusedMapCache", true,
				"tileInfo", tiles, "initialExtent", extent, "fullExtent", extent, "units",
				degrees ? "esriDecimalDegrees" : "esriMeters", "capabilities", "Map,Route", "layers", new ArrayList<>());
	}

	/**
	 * stops: compact "x,y;x,y" or features, WGS84 unless they carry Web Mercator; the route and its
	 * directions (one a leg, then the arrival) come back in outSR (4326 or 102100/3857).
	 */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> solve(Map<String, String> f) throws Exception {
		List<double[]> stops = new ArrayList<>();
		String in = f.get("stops");
		if (in != null && in.trim().startsWith("{")) {
			Map<String, Object> set = JSON.readValue(in, Map.class);
			for (Map<String, Object> ft : (List<Map<String, Object>>) set.get("features")) {
				Map<String, Object> g = (Map<String, Object>) ft.get("geometry");
				Object sr = g.get("spatialReference") != null ? ((Map<String, Object>) g.get("spatialReference")).get("wkid") : null;
				double[] p = {num(g.get("x")), num(g.get("y"))};
				stops.add(sr != null && num(sr) != 4326 ? degrees(p) : p);
			}
		} else if (in != null) {
			for (String xy : in.split(";")) stops.add(new double[] {num(xy.split(",")[0]), num(xy.split(",")[1])});
		}
		if (stops.size() < 2) return map("error", map("code", 400, "message", "Need at least 2 stops", "details", new ArrayList<>()));
		String out = f.get("outSR");
		boolean toMercator = out != null && (out.contains("102100") || out.contains("3857") || out.contains("102113"));
		Map<String, Object> sr = toMercator ? MERCATOR : SR;
		List<Object> features = new ArrayList<>();
		List<Object> path = new ArrayList<>();
		double total = 0;
		for (int i = 0; i < stops.size(); i++) {
			double[] p = toMercator ? mercator(stops.get(i)) : stops.get(i);
			path.add(new double[] {p[0], p[1]});
			if (i == 0) continue;
			double length = meters(stops.get(i - 1), stops.get(i));
			total += length;
			double[] from = toMercator ? mercator(stops.get(i - 1)) : stops.get(i - 1);
			features.add(map("attributes", map("length", length, "time", length / 5000 * 60, "text",
					String.format("步行%.0f米到达第%d站", length, i), "maneuverType", "esriDMTStraight"),
					"compressedGeometry", compressed(from, p, toMercator)));
		}
		double[] last = (double[]) path.get(path.size() - 1);
		features.add(map("attributes", map("length", 0, "time", 0, "text", "到达终点", "maneuverType", "esriDMTStop"),
				"compressedGeometry", compressed(last, last, toMercator)));
		Map<String, Object> route = map("attributes", map("ObjectID", 1, "Name", "路线", "Total_Length", total),
				"geometry", map("paths", new Object[] {path}, "spatialReference", sr));
		return map("routes", map("spatialReference", sr, "features", Arrays.asList(route)), "directions", Arrays.asList(map(
				"routeId", 1, "routeName", "路线", "summary", map("totalLength", total, "totalTime", total / 5000 * 60),
				"features", features)), "messages", new ArrayList<>());
	}

	/** A leg in the directions' compressed form: "+multiplier", then each vertex's x and y change, in base 32. */
	private static String compressed(double[] from, double[] to, boolean meters) {
		long k = meters ? 100 : 1000000;
		long x0 = Math.round(from[0] * k), y0 = Math.round(from[1] * k), x1 = Math.round(to[0] * k), y1 = Math.round(to[1] * k);
		StringBuilder b = new StringBuilder("+").append(Long.toString(k, 32));
		for (long v : new long[] {x0, y0, x1 - x0, y1 - y0}) b.append(v < 0 ? "-" : "+").append(Long.toString(Math.abs(v), 32));
		return b.toString();
	}

	/** Great-circle distance of two WGS84 points, in metres. */
	private static double meters(double[] a, double[] b) {
		double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
		double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
				+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
		return 2 * EARTH * Math.asin(Math.sqrt(h));
	}

	/** WGS84 longitude/latitude to Web Mercator x/y (points, or an extent's two corners). */
	private static double[] mercator(double[] p) {
		double[] out = new double[p.length];
		for (int i = 0; i + 1 < p.length; i += 2) {
			out[i] = EARTH * Math.toRadians(p[i]);
			out[i + 1] = EARTH * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p[i + 1]) / 2));
		}
		return out;
	}

	private static double[] degrees(double[] p) {
		return new double[] {Math.toDegrees(p[0] / EARTH), Math.toDegrees(2 * Math.atan(Math.exp(p[1] / EARTH)) - Math.PI / 2)};
	}

	private static Map<String, Object> service(Data db, String type, String table) throws Exception {
		double[] ext = extent(features(db, table));
		Map<String, Object> layer = map("id", 0, "name", LAYERS.get(type), "parentLayerId", -1, "defaultVisibility", true,
				"subLayerIds", null, "minScale", 0, "maxScale", 0);
		return map("mapName", LAYERS.get(type), "serviceDescription", LAYERS.get(type), "spatialReference", SR,
				"singleFusedMapCache", false, "initialExtent", envelope(ext), "fullExtent", envelope(ext), "units",
				"esriDecimalDegrees", "capabilities", "Map,Query,Data", "supportsDynamicLayers", false, "layers",
				Arrays.asList(layer));
	}

	private static Map<String, Object> layer(Data db, String type, String table) throws Exception {
		List<Feature> all = features(db, table);
		return map("id", 0, "name", LAYERS.get(type), "type", "Feature Layer", "geometryType", geometryType(all),
				"displayField", "NAME", "extent", envelope(extent(all)), "fields", fields(all), "capabilities", "Query");
	}

	private static Map<String, Object> query(Data db, String type, String table, Map<String, String> f) throws Exception {
		List<Feature> all = features(db, table);
		List<Map<String, String>> where = where(f.get("where"));
		String text = f.get("text");
		double[][][] shape = Data.empty(f.get("geometry")) ? null : shape(JSON.readValue(f.get("geometry"), Map.class));
		List<String> outFields = Data.empty(f.get("outFields")) ? null : Arrays.asList(f.get("outFields").split(","));
		boolean withGeometry = !"false".equals(f.get("returnGeometry"));
		List<Object> features = new ArrayList<>();
		for (Feature ft : all) {
			if (!matches(ft, where)) continue;
			if (!Data.empty(text) && !String.valueOf(ft.attributes.get("NAME")).contains(text)) continue;
			if (shape != null && !intersects(ft.shape, shape, 1e-7)) continue;
			Map<String, Object> attributes = new LinkedHashMap<>();
			ft.attributes.forEach((k, v) -> {
				if (outFields == null || outFields.contains("*") || outFields.contains(k)) attributes.put(k, v);
			});
			features.add(withGeometry ? map("attributes", attributes, "geometry", ft.geometry()) : map("attributes", attributes));
		}
		return map("displayFieldName", "NAME", "geometryType", geometryType(all), "spatialReference", SR, "fields",
				fields(all), "features", features);
	}

	/** Features of layer 0 within tolerance pixels (at the given map extent and image width) of the point, nearest first. */
	private static Map<String, Object> identify(Data db, String type, String table, Map<String, String> f) throws Exception {
		double[][][] at = shape(JSON.readValue(f.get("geometry"), Map.class));
		double[][][] extent = shape(JSON.readValue(f.get("mapExtent"), Map.class));
		double width = Double.parseDouble(f.get("imageDisplay").split(",")[0]);
		double tolerance = Double.parseDouble(f.get("tolerance")) * (extent[0][2][0] - extent[0][0][0]) / width;
		List<Object> results = new ArrayList<>();
		List<Feature> hits = new ArrayList<>();
		for (Feature ft : features(db, table)) if (intersects(ft.shape, at, tolerance)) hits.add(ft);
		hits.sort(java.util.Comparator.comparingDouble(ft -> distance(ft.shape, at)));
		for (Feature ft : hits) {
			results.add(map("layerId", 0, "layerName", LAYERS.get(type), "displayFieldName", "NAME", "value",
					String.valueOf(ft.attributes.get("NAME")), "attributes", ft.attributes, "geometryType",
					ft.shape[0].length == 1 ? "esriGeometryPoint" : "esriGeometryPolyline", "geometry", ft.geometry()));
		}
		return map("results", results);
	}

	// ---- features ----

	/** One row: its attributes and its shape, a point (one path of one vertex) or a line (one path). */
	private static final class Feature {
		final Map<String, Object> attributes = new LinkedHashMap<>();
		double[][][] shape;

		Map<String, Object> geometry() {
			if (shape[0].length == 1) return map("x", shape[0][0][0], "y", shape[0][0][1], "spatialReference", SR);
			return map("paths", shape, "spatialReference", SR);
		}
	}

	private static List<Feature> features(Data db, String table) throws Exception {
		List<Feature> out = new ArrayList<>();
		for (Map<String, Object> row : Data.upper(db.rows("SELECT * FROM " + table + " ORDER BY id"))) {
			Feature ft = new Feature();
			if (row.get("GEOX") != null && row.get("GEOY") != null) {
				ft.shape = new double[][][] {{{num(row.remove("GEOX")), num(row.remove("GEOY"))}}};
			} else if (row.get("AGEOX") != null && row.get("ZGEOX") != null) {
				ft.shape = new double[][][] {{{num(row.remove("AGEOX")), num(row.remove("AGEOY"))},
						{num(row.remove("ZGEOX")), num(row.remove("ZGEOY"))}}};
			} else {
				continue; // not on the map
			}
			ft.attributes.putAll(row);
			out.add(ft);
		}
		return out;
	}

	private static String geometryType(List<Feature> all) {
		return !all.isEmpty() && all.get(0).shape[0].length > 1 ? "esriGeometryPolyline" : "esriGeometryPoint";
	}

	private static List<Object> fields(List<Feature> all) {
		List<Object> out = new ArrayList<>();
		if (all.isEmpty()) return out;
		all.get(0).attributes.forEach((k, v) -> out.add(map("name", k, "alias", k, "type",
				"ID".equals(k) ? "esriFieldTypeOID" : v instanceof Number ? "esriFieldTypeDouble" : "esriFieldTypeString")));
		return out;
	}

	private static double[] extent(List<Feature> all) {
		if (all.isEmpty()) return CITY;
		double[] e = {Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE};
		for (Feature ft : all) {
			for (double[] p : ft.shape[0]) {
				e[0] = Math.min(e[0], p[0]);
				e[1] = Math.min(e[1], p[1]);
				e[2] = Math.max(e[2], p[0]);
				e[3] = Math.max(e[3], p[1]);
			}
		}
		return e;
	}

	// ---- where: "F = v", "F in (v, ..)", "1=1", joined by AND ----

	private static final Pattern TERM = Pattern.compile("\\s*(\\w+)\\s*(=|(?i:in))\\s*(\\([^)]*\\)|'[^']*'|[^\\s()]+)\\s*");

	/** One map per term: field -> the accepted values separated by \n. */
	private static List<Map<String, String>> where(String where) {
		List<Map<String, String>> terms = new ArrayList<>();
		if (Data.empty(where)) return terms;
		for (String part : where.split("(?i)\\s+and\\s+")) {
			Matcher m = TERM.matcher(part);
			if (!m.matches()) throw new IllegalArgumentException("Unsupported where clause: " + where);
			String v = m.group(3).startsWith("(") ? m.group(3).substring(1, m.group(3).length() - 1) : m.group(3);
			StringBuilder values = new StringBuilder();
			for (String one : v.split(",")) values.append(unquote(one.trim())).append('\n');
			if (m.group(1).equals(unquote(m.group(3)))) continue; // 1=1
			terms.add(map(m.group(1).toUpperCase(Locale.ROOT), values.toString()));
		}
		return terms;
	}

	private static boolean matches(Feature ft, List<Map<String, String>> where) {
		for (Map<String, String> term : where) {
			for (Map.Entry<String, String> e : term.entrySet()) {
				Object v = ft.attributes.get(e.getKey());
				if (v == null || !Arrays.asList(e.getValue().split("\n")).contains(String.valueOf(v))) return false;
			}
		}
		return true;
	}

	private static String unquote(String s) {
		return s.startsWith("'") && s.endsWith("'") && s.length() > 1 ? s.substring(1, s.length() - 1) : s;
	}

	// ---- geometry: a shape is paths of [x, y] vertices; a polygon's paths are closed rings ----

	/** Esri JSON point, envelope, polyline or polygon; an envelope or polygon becomes rings (closed). */
	@SuppressWarnings("unchecked")
	static double[][][] shape(Map<String, Object> g) {
		if (g.containsKey("x")) return new double[][][] {{{num(g.get("x")), num(g.get("y"))}}};
		if (g.containsKey("xmin")) {
			double x0 = num(g.get("xmin")), y0 = num(g.get("ymin")), x1 = num(g.get("xmax")), y1 = num(g.get("ymax"));
			return new double[][][] {{{x0, y0}, {x0, y1}, {x1, y1}, {x1, y0}, {x0, y0}}};
		}
		List<List<List<Number>>> paths = (List<List<List<Number>>>) (g.containsKey("rings") ? g.get("rings") : g.get("paths"));
		double[][][] out = new double[paths.size()][][];
		for (int i = 0; i < out.length; i++) {
			out[i] = new double[paths.get(i).size()][];
			for (int j = 0; j < out[i].length; j++) {
				out[i][j] = new double[] {num(paths.get(i).get(j).get(0)), num(paths.get(i).get(j).get(1))};
			}
		}
		return out;
	}

	private static boolean closed(double[][][] s) {
		double[][] p = s[0];
		return p.length > 3 && p[0][0] == p[p.length - 1][0] && p[0][1] == p[p.length - 1][1];
	}

	/** A feature meets the query shape: inside a ring, or within tol of one of its vertices or edges. */
	static boolean intersects(double[][][] feature, double[][][] query, double tol) {
		if (closed(query)) {
			for (double[][] path : feature) for (double[] p : path) if (inside(p, query)) return true;
		}
		return distance(feature, query) <= tol;
	}

	/** The least distance between the vertices and edges of two shapes. */
	private static double distance(double[][][] feature, double[][][] query) {
		double d = Double.MAX_VALUE;
		for (double[][] a : feature) {
			for (double[][] b : query) {
				for (int i = 0; i < Math.max(1, a.length - 1); i++) {
					for (int j = 0; j < Math.max(1, b.length - 1); j++) {
						d = Math.min(d, distance(a[i], a[Math.min(i + 1, a.length - 1)], b[j], b[Math.min(j + 1, b.length - 1)]));
					}
				}
			}
		}
		return d;
	}

	private static boolean inside(double[] p, double[][][] rings) {
		boolean in = false;
		for (double[][] r : rings) {
			for (int i = 0, j = r.length - 1; i < r.length; j = i++) {
				if ((r[i][1] > p[1]) != (r[j][1] > p[1])
						&& p[0] < (r[j][0] - r[i][0]) * (p[1] - r[i][1]) / (r[j][1] - r[i][1]) + r[i][0]) in = !in;
			}
		}
		return in;
	}

	/** Distance between segments a0-a1 and b0-b1 (0 when they cross). */
	private static double distance(double[] a0, double[] a1, double[] b0, double[] b1) {
		if (cross(a0, a1, b0) * cross(a0, a1, b1) < 0 && cross(b0, b1, a0) * cross(b0, b1, a1) < 0) return 0;
		return Math.min(Math.min(toSegment(a0, b0, b1), toSegment(a1, b0, b1)), Math.min(toSegment(b0, a0, a1), toSegment(b1, a0, a1)));
	}

	private static double cross(double[] o, double[] a, double[] b) {
		return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
	}

	private static double toSegment(double[] p, double[] s0, double[] s1) {
		double dx = s1[0] - s0[0], dy = s1[1] - s0[1], len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - s0[0]) * dx + (p[1] - s0[1]) * dy) / len));
		return Math.hypot(p[0] - s0[0] - t * dx, p[1] - s0[1] - t * dy);
	}

	// ---- JSON ----

	private static Map<String, Object> envelope(double[] e) {
		return map("xmin", e[0], "ymin", e[1], "xmax", e[2], "ymax", e[3], "spatialReference", SR);
	}

	private static String error(int code, String message) throws Exception {
		return StubServer.json(map("error", map("code", code, "message", message, "details", new ArrayList<>())));
	}

	private static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(String.valueOf(o));
	}

	@SuppressWarnings("unchecked")
	private static <T> Map<String, T> map(Object... kv) {
		Map<String, T> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (T) kv[i + 1]);
		return m;
	}
}
