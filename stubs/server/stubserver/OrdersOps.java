/*
 * A stand-in for the app's backend server: the operations of the work orders. Order lists, order
 * resources, enterprise customers and their cover records are plain objectTypes (data.sql,
 * statements.properties); here are those that need more than the generic bean operations: the
 * order-resource status update keyed by task, and the fibre-scheduler orders (their android/query
 * types, the fiberscheduler/query.do lists, whose limit is the end row, and the
 * android/fiberSchedulerOrder.do actions: return an order, change a route's fibre).
 */
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

final class OrdersOps {

	static void register() {
		StubServer.op("bean/update#orderresource", OrdersOps::updateOrderResource);
		StubServer.op("#queryOrderType", r -> list(r.db.rows("SELECT ordertype, ordertypecnname FROM fsordertype ORDER BY ordertype")));
		StubServer.op("#queryFiberSchedulerOrder", OrdersOps::fsOrders);
		StubServer.op("#queryFiberSchedulerOpticInfo", r -> list(r.db.rows(
				"SELECT * FROM fsoptic WHERE ordercode = ? ORDER BY id", r.get("ordercode"))));
		StubServer.op("#queryFeedBackByLogicalcodeAndOrdercode", OrdersOps::routes);
		StubServer.op("#queryFeedBackDetailInfo", r -> list(r.db.rows(
				"SELECT * FROM fsfeedback WHERE fiberid = ? ORDER BY id", r.get("fiberid"))));
		StubServer.op("#queryFeedBackDetailInfoneedaztype", r -> list(r.db.rows(
				"SELECT * FROM fsfeedback WHERE fiberid = ? AND fbaztype = ? ORDER BY id DESC", r.get("fiberid"), r.get("aztype"))));
		StubServer.op("#queryFeedBackDetailInfoByOrderCode", r -> list(r.db.rows(
				"SELECT * FROM fsfeedback WHERE ordercode = ? ORDER BY id", r.get("ordercode"))));
		StubServer.op("#confirmOrderInfo", OrdersOps::confirm);
		StubServer.op("fiberscheduler/query#fsorder_sd", r -> fsOrderPage(r));
		StubServer.op("fiberscheduler/query#fsorder_sh", r -> fsOrderPage(r));
		StubServer.op("fiberscheduler/query#fsorderoptic_sd", r -> page(r, "SELECT * FROM fsoptic WHERE ordercode = ? ORDER BY id",
				r.get("ordercode")));
		StubServer.op("fiberscheduler/query#fsorderoptic_sh", r -> page(r, "SELECT * FROM fsoptic WHERE ordercode = ? ORDER BY id",
				r.get("ordercode")));
		StubServer.op("fiberscheduler/query#fsorderopticroute_sd", OrdersOps::routePage);
		StubServer.op("fiberscheduler/query#fsorderopticroute_sh", OrdersOps::routePage);
		StubServer.op("android/fiberSchedulerOrder", OrdersOps::fiberSchedulerOrder);
	}

	/**
	 * The order-resource rows are updated by id when one is sent; otherwise by the task (taskcode or
	 * orderid), the resource and, when sent, the resource type: status set on every matching row. An
	 * update that names no row (neither id nor resourcesid, as a feedback's first one) sets none. The
	 * orders of the rows set are recounted.
	 */
	static Object updateOrderResource(Request r) throws Exception {
		if (!Data.empty(r.get("id"))) return recount(r, r.db.update("orderresource", r.fields), " WHERE id = ?", r.get("id"));
		if (Data.empty(r.get("resourcesid"))) return Map.of("total", 0);
		List<Object> args = new ArrayList<>();
		args.add(r.get("status"));
		StringBuilder where = new StringBuilder();
		for (String f : new String[] {"taskcode", "orderid", "resourcetypeid", "resourcesid"}) {
			if (Data.empty(r.get(f))) continue;
			where.append(where.length() == 0 ? " WHERE " : " AND ").append(f).append(" = ?");
			args.add(r.get(f));
		}
		if (Data.empty(r.get("taskcode")) && Data.empty(r.get("orderid"))) throw new Data.Fault("缺少工单: taskcode");
		int n = r.db.execute("UPDATE orderresource SET status = ?" + where, args.toArray());
		if (n == 0) throw new Data.Fault("没有工单资源: " + r.get("taskcode") + " " + r.get("resourcesid"));
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", n);
		return recount(r, reply, where.toString(), args.subList(1, args.size()).toArray());
	}

	/**
	 * The orders of the resource rows matching where count them: checks (status 1) of total, and rate,
	 * checks of total as a whole percentage (33%). Returns the reply.
	 */
	private static Object recount(Request r, Object reply, String where, Object... args) throws Exception {
		r.db.execute("UPDATE agorder o SET (checks, total, rate) = (SELECT COUNT(*) FILTER (WHERE status = 1), COUNT(*),"
				+ " ROUND(100.0 * COUNT(*) FILTER (WHERE status = 1) / COUNT(*)) || '%' FROM orderresource WHERE orderid = o.id)"
				+ " WHERE id IN (SELECT orderid FROM orderresource" + where + ")", args);
		return reply;
	}

	/** {total, list}: the android/query replies. */
	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", rows.size());
		reply.put("list", rows);
		return reply;
	}

	/** The orders of username, title and code matched as sent (with their %), one type when sent; start to limit. */
	static Object fsOrders(Request r) throws Exception {
		String sql = "SELECT * FROM fsorder WHERE username = ? AND title LIKE ? AND code LIKE ?"
				+ (Data.empty(r.get("ordertype")) ? "" : " AND ordertype = ?") + " ORDER BY id";
		List<Object> args = new ArrayList<>(List.of(r.get("username"), like(r.get("title")), like(r.get("code"))));
		if (!Data.empty(r.get("ordertype"))) args.add(r.get("ordertype"));
		List<Map<String, Object>> all = r.db.rows(sql, args.toArray());
		Map<String, Object> reply = list(rows(all, r));
		reply.put("total", all.size());
		return reply;
	}

	private static String like(String s) {
		return Data.empty(s) ? "%" : s;
	}

	/** The rows from start up to limit, the end row these callers send (Data.rowCount). */
	private static List<Map<String, Object>> rows(List<Map<String, Object>> all, Request r) {
		int start = Math.max(0, num(r.get("start"))), count = Data.rowCount(start, num(r.get("limit")));
		int end = start + (count > 0 ? count : 20);
		return all.subList(Math.min(start, all.size()), Math.min(end, all.size()));
	}

	/** fiberscheduler/query.do: {total, data} of a statement's rows from start to limit. */
	private static Map<String, Object> page(Request r, String sql, Object... args) throws Exception {
		List<Map<String, Object>> all = r.db.rows(sql, args);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", all.size());
		reply.put("data", rows(all, r));
		return reply;
	}

	/** The SD/SH order lists: the user's orders, filtered by the title, code and type sent. */
	static Object fsOrderPage(Request r) throws Exception {
		return page(r, "SELECT * FROM fsorder WHERE username = ? AND title LIKE ? AND code LIKE ?"
				+ " AND (? = '' OR ordertype = ?) ORDER BY id", r.get("username"), "%" + nz(r.get("title")) + "%",
				"%" + nz(r.get("code")) + "%", nz(r.get("ordertype")), nz(r.get("ordertype")));
	}

	/** The route rows of an order, of one optical path when its logical code is sent, in route order. */
	static Object routePage(Request r) throws Exception {
		return page(r, "SELECT * FROM fsroute WHERE ordercode = ? AND (? = '' OR logicalcode = ?) ORDER BY logicalcode, seq",
				r.get("ordercode"), nz(r.get("logicalcode")), nz(r.get("logicalcode")));
	}

	/** The route of one optical path with its fibre under the key fneid, as the base route list reads it. */
	static Object routes(Request r) throws Exception {
		List<Map<String, Object>> rows = r.db.rows("SELECT * FROM fsroute WHERE ordercode = ? AND logicalcode = ? ORDER BY seq",
				r.get("ordercode"), r.get("logicalcode"));
		for (Map<String, Object> row : rows) row.put("fneid", row.get("fiberid"));
		return list(rows);
	}

	/**
	 * A scanned connector confirmed at one end (az) of a fibre of an order's optical path: the
	 * feedback record keeps the connector scanned (fbcode) and the one the route names there
	 * (originalcode). total 1 when the route exists, else 0.
	 */
	static Object confirm(Request r) throws Exception {
		String az = r.get("az");
		List<Map<String, Object>> route = r.db.rows("SELECT * FROM fsroute WHERE ordercode = ? AND logicalcode = ? AND fiberid = ?",
				r.get("workcode"), r.get("logicalcode"), r.get("fiberid"));
		if (route.isEmpty() || !("a".equals(az) || "z".equals(az))) return list(new ArrayList<>());
		Map<String, Object> row = route.get(0);
		Map<String, String> fb = new LinkedHashMap<>();
		fb.put("fiberid", r.get("fiberid"));
		fb.put("logicalcode", r.get("logicalcode"));
		fb.put("ordercode", r.get("workcode"));
		fb.put("fbaztype", az);
		fb.put("fbcode", r.get("code"));
		fb.put("originalcode", String.valueOf(row.get(az + "connector")));
		fb.put("fbalias", r.get("code"));
		fb.put("isfb", "已反馈");
		fb.put("fbgatherdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		fb.put("fbgatheruser", r.get("feedbackuser"));
		fb.put("fbroomname", String.valueOf(row.get(az + "roomname")));
		fb.put("dist", Data.empty(r.get("x")) ? "" : r.get("x") + "," + r.get("y"));
		r.db.add("fsfeedback", fb);
		List<Map<String, Object>> done = new ArrayList<>();
		done.add(row);
		return list(done);
	}

	/** android/fiberSchedulerOrder.do: {success, msg} of the action named by type. */
	static Object fiberSchedulerOrder(Request r) throws Exception {
		Map<String, Object> reply = new LinkedHashMap<>();
		String type = r.get("type");
		List<Map<String, Object>> order = r.db.rows("SELECT * FROM fsorder WHERE code = ?", r.get("ordercode"));
		if (order.isEmpty()) return failed(reply, "没有此工单: " + r.get("ordercode"));
		if ("returnorder".equals(type)) {
			if (!"待回单".equals(order.get(0).get("stepcnname"))) return failed(reply, "工单已回单: " + r.get("ordercode"));
			r.db.execute("UPDATE fsorder SET stepcnname = ?, returnresult = ?, returnremark = ?, returnuser = ? WHERE code = ?",
					"1".equals(r.get("result")) ? "已回单" : "回单不一致", r.get("result"), r.get("remark"), r.get("username"),
					r.get("ordercode"));
			reply.put("success", true);
			reply.put("msg", "回单成功");
		} else if ("autochangefiber".equals(type)) {
			return changeFiber(r, reply);
		} else {
			return failed(reply, "没有此操作: " + type);
		}
		return reply;
	}

	/**
	 * The route's fibre moves to the lowest fibre number of its cable section that no route of the
	 * section uses; it is to be confirmed on site again (feedbacked), its earlier confirmations go.
	 */
	private static Object changeFiber(Request r, Map<String, Object> reply) throws Exception {
		List<Map<String, Object>> route = r.db.rows("SELECT * FROM fsroute WHERE ordercode = ? AND logicalcode = ? AND fiberindex = ?",
				r.get("ordercode"), r.get("logicalcode"), r.get("fiberindex"));
		if (route.isEmpty()) return failed(reply, "没有此路由: " + r.get("logicalcode") + " " + r.get("fiberindex"));
		Map<String, Object> row = route.get(0);
		List<Map<String, Object>> used = r.db.rows("SELECT fiberno FROM fsroute WHERE csname = ?", row.get("csname"));
		int fibers = num(String.valueOf(row.get("fibernum"))), free = 0;
		for (int no = 1; no <= fibers && free == 0; no++) {
			boolean taken = false;
			for (Map<String, Object> u : used) taken |= num(String.valueOf(u.get("fiberno"))) == no;
			if (!taken) free = no;
		}
		if (free == 0) return failed(reply, "光缆段没有空闲纤芯: " + row.get("csname"));
		r.db.execute("UPDATE fsroute SET fiberno = ?, feedbacked = 1 WHERE id = ?", free, row.get("id"));
		r.db.execute("DELETE FROM fsfeedback WHERE fiberid = ?", row.get("fiberid"));
		reply.put("success", true);
		reply.put("msg", "已换到第" + free + "芯");
		return reply;
	}

	private static Object failed(Map<String, Object> reply, String msg) {
		reply.put("success", false);
		reply.put("msg", msg);
		return reply;
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
