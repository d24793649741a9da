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
	}

	/** What the address (a room) can be given: one row per access type. */
	static Object capacity(StubServer.Request r) throws Exception {
		return r.db.rows("SELECT accesstype, speed, freecapacity, worktype FROM addresscapacity WHERE addressid = ? ORDER BY id",
				r.get("addressid"));
	}

	/** The fibre operations of a resource's menu; operator 2 terminates fibres, 1 removes terminations. */
	static Object fiberOperator(StubServer.Request r) throws Exception {
		if ("2".equals(r.get("operator"))) return terminate(r);
		if ("1".equals(r.get("operator"))) return unterminate(r);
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

	/** A new resource of the type resourcetypeid names, with the fields entered; answers the new row. */
	static Object write(StubServer.Request r) throws Exception {
		List<Map<String, Object>> type = r.db.rows("SELECT resource_type FROM ag_resourcetype WHERE id = ?",
				r.get("resourcetypeid"));
		if (type.isEmpty()) throw new Data.Fault("未知的资源类型: " + r.get("resourcetypeid"));
		return r.db.add((String) type.get(0).get("resource_type"), r.fields);
	}
}
