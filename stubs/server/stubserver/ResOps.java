/*
 * A stand-in for the app's backend server: the operations of the resource screens (recording a new
 * resource, fibre operations, the access capacity of an address). The resource tables themselves are
 * answered by the generic bean operations.
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class ResOps {
	private ResOps() {
	}

	static void register() {
		StubServer.op("android/resourceWrite", ResOps::write);
		StubServer.op("#fiberOperator", ResOps::fiberOperator);
		StubServer.op("android/queryCapacity", ResOps::capacity);
		StubServer.op("#arrivedsitebysite", ResOps::sitesBySite);
		StubServer.op("#arrivedsitebycablesection", ResOps::sitesBySection);
		StubServer.op("#faillocate", ResOps::failLocate);
		StubServer.op("#faultlocateforoptic", ResOps::opticFaultLocate);
		StubServer.op("bean/query#cableterm", ResOps::racks);
	}

	/** The racks (cableterm); a room's by roomcode, its name (a cable's end gives it) or its id (the room picked). */
	static Object racks(StubServer.Request r) throws Exception {
		List<Map<String, Object>> room = r.db.rows("SELECT name FROM room WHERE CAST(id AS VARCHAR) = ?", r.get("roomcode"));
		if (!room.isEmpty()) r.fields.put("roomcode", (String) room.get(0).get("name"));
		return r.db.query("cableterm", r.fields);
	}

	/** What the address (a room) can be given: one row per access type. */
	static Object capacity(StubServer.Request r) throws Exception {
		return r.db.rows("SELECT accesstype, speed, freecapacity, worktype FROM addresscapacity WHERE addressid = ? ORDER BY id",
				r.get("addressid"));
	}

	/**
	 * The fibre operations of a resource's menu; operator 2 terminates fibres, 1 removes terminations,
	 * 3 jumps a fibre's connector to a device port, 7 to another connector, 5 removes jumpers.
	 */
	static Object fiberOperator(StubServer.Request r) throws Exception {
		if ("2".equals(r.get("operator"))) return terminate(r);
		if ("1".equals(r.get("operator"))) return unterminate(r);
		if ("3".equals(r.get("operator"))) return jumpToPort(r);
		if ("7".equals(r.get("operator"))) return jumpToConnector(r, r.get("cnn1"), r.get("cnn2"))
				+ (Data.empty(r.get("ncnn1")) || Data.empty(r.get("ncnn2")) ? "" : jumpToConnector(r, r.get("ncnn1"), r.get("ncnn2")));
		if ("5".equals(r.get("operator"))) return unjump(r);
		throw new Data.Fault("不支持的纤芯操作: " + r.get("operator"));
	}

	/**
	 * Fibres startFiberNo..endFiberNo of a cable section (in the direction asked for) onto the free
	 * connectors of the chosen connector's ODM, from that connector on. Answers "" (the app then
	 * says the operation succeeded).
	 */
	static Object terminate(StubServer.Request r) throws Exception {
		String order = "1".equals(r.get("direction")) ? "ASC" : "DESC";
		List<Map<String, Object>> fibers = r.db.rows("SELECT id FROM fiber WHERE cablesectionid = ? AND no BETWEEN ? AND ?"
				+ " AND istoend = 'YES' ORDER BY no " + order, r.get("cableSectionId"), r.get("startFiberNo"), r.get("endFiberNo"));
		if (fibers.isEmpty()) throw new Data.Fault("没有可成端的纤芯");
		List<Map<String, Object>> connectors = r.db.rows("SELECT id FROM connector WHERE connectorstatus = 0 AND id >= ?"
				+ " AND odmid = (SELECT odmid FROM connector WHERE id = ?) ORDER BY id", r.get("connectorId"), r.get("connectorId"));
		if (connectors.size() < fibers.size()) throw new Data.Fault("端子不足: 需要" + fibers.size() + "个，空闲" + connectors.size() + "个");
		for (int i = 0; i < fibers.size(); i++) {
			Object fiber = fibers.get(i).get("id"), connector = connectors.get(i).get("id");
			r.db.execute("UPDATE fiber SET istoend = 'NO', connectorid = ? WHERE id = ?", connector, fiber);
			r.db.execute("UPDATE connector SET connectorstatus = 1, fiberid = ? WHERE id = ?", fiber, connector);
		}
		return "";
	}

	/** The terminations of fiberIds on connectorIds (comma lists, pair by pair) are removed. */
	static Object unterminate(StubServer.Request r) throws Exception {
		String[] fibers = r.get("fiberIds").split(","), connectors = r.get("connectorIds").split(",");
		for (int i = 0; i < fibers.length; i++) {
			if (r.db.execute("UPDATE connector SET connectorstatus = 0, fiberid = NULL WHERE id = ? AND fiberid = ?",
					connectors[i], fibers[i]) == 0) throw new Data.Fault("纤芯" + fibers[i] + "没有成端在端子" + connectors[i] + "上");
			r.db.execute("UPDATE fiber SET istoend = 'YES', connectorid = NULL WHERE id = ?", fibers[i]);
		}
		return "";
	}

	/** The connector a fibre is terminated on (connector1) is jumped to a free device port (portId). */
	static Object jumpToPort(StubServer.Request r) throws Exception {
		if (r.db.rows("SELECT id FROM connector WHERE id = ? AND fiberid IS NOT NULL AND jumpportid IS NULL"
				+ " AND jumpconnectorid IS NULL", r.get("connector1")).isEmpty())
			throw new Data.Fault("端子" + r.get("connector1") + "没有成端的纤芯或已跳接");
		if (r.db.rows("SELECT id FROM gisport WHERE id = ? AND NOT EXISTS (SELECT 1 FROM connector WHERE jumpportid = ?)",
				r.get("portId"), r.get("portId")).isEmpty()) throw new Data.Fault("端口" + r.get("portId") + "不存在或已占用");
		r.db.execute("UPDATE connector SET jumpportid = ? WHERE id = ?", r.get("portId"), r.get("connector1"));
		return "";
	}

	/** The connector named name, where a fibre is terminated, is jumped to the free connector coded code (both ways). */
	static String jumpToConnector(StubServer.Request r, String name, String code) throws Exception {
		List<Map<String, Object>> a = r.db.rows("SELECT id FROM connector WHERE name = ? AND fiberid IS NOT NULL"
				+ " AND jumpportid IS NULL AND jumpconnectorid IS NULL", name);
		List<Map<String, Object>> z = r.db.rows("SELECT id FROM connector WHERE code = ? AND connectorstatus = 0", code);
		if (a.isEmpty()) throw new Data.Fault("端子" + name + "没有成端的纤芯或已跳接");
		if (z.isEmpty()) throw new Data.Fault("端子" + code + "不存在或已占用");
		Object from = a.get(0).get("id"), to = z.get(0).get("id");
		r.db.execute("UPDATE connector SET jumpconnectorid = ? WHERE id = ?", to, from);
		r.db.execute("UPDATE connector SET jumpconnectorid = ?, connectorstatus = 1 WHERE id = ?", from, to);
		return "";
	}

	/** The jumpers of connectorIds (a comma list) are removed; a connector jumped to is free again. */
	static Object unjump(StubServer.Request r) throws Exception {
		for (String c : r.get("connectorIds").split(",")) {
			List<Map<String, Object>> j = r.db.rows("SELECT jumpconnectorid FROM connector WHERE id = ?"
					+ " AND (jumpportid IS NOT NULL OR jumpconnectorid IS NOT NULL)", c);
			if (j.isEmpty()) throw new Data.Fault("端子" + c + "没有跳接");
			r.db.execute("UPDATE connector SET jumpconnectorid = NULL, connectorstatus = 0 WHERE id = ?", j.get(0).get("jumpconnectorid"));
			r.db.execute("UPDATE connector SET jumpportid = NULL, jumpconnectorid = NULL WHERE id = ?", c);
		}
		return "";
	}

	/** A Shanghai cable section's figures: its fibre count, free fibres in percent, length, fibre length. */
	private static final String SECTION = "s.name AS csshtname, s.digcode AS csdigcode, s.fibernum,"
			+ " (SELECT COUNT(*) FROM fiber f WHERE f.cablesectionid = s.id AND f.instatus = 2) * 100 / s.fibernum || '%' AS csrate,"
			+ " s.length AS totalcslength, s.length * s.fibernum AS totalcsfiberlength";

	/** The sites the cable sections of the site named sitecode reach, section by section: {total, list}, start to limit. */
	static Object sitesBySite(StubServer.Request r) throws Exception {
		return slice(r, r.db.rows("SELECT far.name AS sitename, CASE WHEN s.asiteid = here.id THEN s.aroomname"
				+ " ELSE s.zroomname END AS roomname, " + SECTION + " FROM site_sh here JOIN cablesection_sh s"
				+ " ON here.id IN (s.asiteid, s.zsiteid) JOIN site_sh far ON far.id = CASE WHEN s.asiteid = here.id"
				+ " THEN s.zsiteid ELSE s.asiteid END WHERE here.name = ? ORDER BY s.id", r.get("sitecode")));
	}

	/** The sites a cable section reaches (its two ends), with its figures: {total, list}, start to limit. */
	static Object sitesBySection(StubServer.Request r) throws Exception {
		return slice(r, r.db.rows("SELECT e.name AS sitename, s.name AS css, s.fibernum AS fibers, " + SECTION
				+ " FROM cablesection_sh s JOIN site_sh e ON e.id IN (s.asiteid, s.zsiteid) WHERE s.id = ?"
				+ " ORDER BY CASE WHEN e.id = s.asiteid THEN 0 ELSE 1 END", r.get("cablesectionid")));
	}

	private static Map<String, Object> slice(StubServer.Request r, List<Map<String, Object>> rows) {
		int start = Math.min(rows.size(), Integer.parseInt(r.get("start"))), end = Math.min(rows.size(), Integer.parseInt(r.get("limit")));
		Map<String, Object> reply = new java.util.LinkedHashMap<>();
		reply.put("total", rows.size());
		reply.put("list", rows.subList(start, Math.max(start, end)));
		return reply;
	}

	/**
	 * A fault distance metres along a fibre's cable section from its end termid: "1:edgeid-edgetype" of the
	 * route edge where it lies, or "0:why not".
	 */
	static Object failLocate(StubServer.Request r) throws Exception {
		List<Map<String, Object>> s = r.db.rows("SELECT s.id, s.length, s.atermid FROM cablesection_sh s JOIN fiber f"
				+ " ON f.cablesectionid = s.id WHERE f.id = ? AND ? IN (s.atermid, s.ztermid)", r.get("fiberid"), r.get("termid"));
		if (s.isEmpty()) return "0:纤芯不在该端点的光缆段上";
		long length = ((Number) s.get(0).get("length")).longValue(), distance = Long.parseLong(r.get("distance"));
		if (distance > length) return "0:故障距离超出光缆段长度(" + length + "米)";
		long at = r.get("termid").equals(String.valueOf(s.get(0).get("atermid"))) ? distance : length - distance, from = 0;
		for (Map<String, Object> e : r.db.rows("SELECT edgeid, edgetype, length FROM csroute_sh WHERE cablesectionid = ?"
				+ " ORDER BY seq", s.get(0).get("id"))) {
			from += ((Number) e.get("length")).longValue();
			if (at <= from) return "1:" + e.get("edgeid") + "-" + e.get("edgetype");
		}
		return "0:光缆段没有路由";
	}

	/** The code the app gives a terminal type. */
	private static String termType(String type) {
		return "stronghold".equals(type) ? "-63" : "ojjx".equals(type) ? "87" : "ofxx".equals(type) ? "88" : "5";
	}

	/**
	 * A fault distance metres along an optical path (logicalcode) from its first terminal of type starttype
	 * towards its first other terminal of type dirtype: {total, list} of the route edge where it lies (id,
	 * objectType = the edge type, geox, geoy), or of an errorString.
	 */
	static Object opticFaultLocate(StubServer.Request r) throws Exception {
		List<Map<String, Object>> route = r.db.rows("SELECT * FROM opticroute_sh WHERE logicalcode = ? ORDER BY seq", r.get("logicalcode"));
		int start = -1, dir = -1;
		for (int i = 0; i < route.size(); i++) {
			String type = termType((String) route.get(i).get("termtype"));
			if (start < 0 && type.equals(r.get("starttype"))) start = i;
			else if (dir < 0 && type.equals(r.get("dirtype"))) dir = i;
		}
		Map<String, Object> found = new java.util.LinkedHashMap<>();
		if (start < 0 || dir < 0) found.put("errorString", "光路上没有所选的端设施或方向");
		long left = Long.parseLong(r.get("distance"));
		for (int i = start, step = dir > start ? 1 : -1; found.isEmpty() && i != dir; i += step) {
			Map<String, Object> edge = route.get(step > 0 ? i : i - 1);
			if (left <= ((Number) edge.get("length")).longValue()) {
				found.put("id", edge.get("edgeid"));
				found.put("objectType", String.valueOf(edge.get("edgetype")));
				found.put("geox", edge.get("geox"));
				found.put("geoy", edge.get("geoy"));
			}
			left -= ((Number) edge.get("length")).longValue();
		}
		if (found.isEmpty()) found.put("errorString", "故障距离超出光路长度");
		Map<String, Object> reply = new java.util.LinkedHashMap<>();
		reply.put("total", 1);
		reply.put("list", java.util.Collections.singletonList(found));
		return reply;
	}

	/** A new resource of the type resourcetypeid names, with the fields entered; answers the new row. */
	static Object write(StubServer.Request r) throws Exception {
		List<Map<String, Object>> type = r.db.rows("SELECT resource_type FROM ag_resourcetype WHERE id = ?",
				r.get("resourcetypeid"));
		if (type.isEmpty()) throw new Data.Fault("未知的资源类型: " + r.get("resourcetypeid"));
		return r.db.add((String) type.get(0).get("resource_type"), r.fields);
	}
}
