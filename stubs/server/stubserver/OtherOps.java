/*
 * A stand-in for the app's backend server: the operations of fault (PF) work orders, project
 * acceptance, manhole inspection photos, the rack check after a scan and fault location. The data
 * are the pf_*, project_*, wellinspect*, rack/checkres and *_ln tables of data.sql.
 */
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

import stubserver.StubServer.Request;

final class OtherOps {

	static void register() {
		StubServer.op("#queryWorkOrder", OtherOps::queryWorkOrder);
		StubServer.op("#queryWorkOrderDetail", r -> detail(r, "0"));
		StubServer.op("#queryFaultWorkOrderDetail", r -> detail(r, "1"));
		StubServer.op("#getWorkOrder", r -> accept(r, "0"));
		StubServer.op("#getFaultOrder", r -> accept(r, "1"));
		StubServer.op("#finishWorkOrder", r -> finish(r, "0"));
		StubServer.op("#finishFaultWorkOrder", r -> finish(r, "1"));
		StubServer.op("#queryDispatchStaffList", r -> staffList(r, false));
		StubServer.op("#queryDispatchFaultStaffList", r -> staffList(r, false));
		StubServer.op("#queryTranStaffList", r -> staffList(r, true));
		StubServer.op("#dispatchWorkOrder", OtherOps::handOver);
		StubServer.op("#faultDispatchWorkOrder", OtherOps::handOver);
		StubServer.op("#tranWorkOrder", OtherOps::handOver);
		StubServer.op("#queryReturnReason", r -> reasons(r, "return"));
		StubServer.op("#queryFaultReturnReason", r -> reasons(r, "fault_return"));
		StubServer.op("#returnWorkOrder", r -> giveBack(r, "return"));
		StubServer.op("#returnFaultWorkOrder", r -> giveBack(r, "fault_return"));
		StubServer.op("#auditReturnWorkOrder", OtherOps::audit);
		StubServer.op("#queryFaultReason", r -> list(r.db.rows("SELECT fault_reason_name AS faultReasonName,"
				+ " fault_reason_code AS faultReasonCode, fault_reason_level AS faultReasonLevel FROM pf_fault_reason"
				+ " ORDER BY fault_reason_code")));
		StubServer.op("#queryFaultSulation", r -> list(r.db.rows("SELECT solution_name AS solutionName,"
				+ " solution_code AS solutionCode FROM pf_fault_solution WHERE fault_reason_code = ? ORDER BY solution_code",
				r.get("faultReasonCode"))));
		StubServer.op("bean/query#project_sd", OtherOps::projects);
		StubServer.op("bean/add#project_sd", r -> r.get("projectid") == null ? r.db.add("project_sd", r.fields)
				: r.db.add("project_pic", r.fields));
		StubServer.op("bean/delete#project_sd", r -> r.get("projectid") == null ? r.db.delete("project_sd", r.fields)
				: r.db.delete("project_pic", r.fields));
		StubServer.op("bean/call#project_sd", OtherOps::projectCall);
		StubServer.op("bean/query#checkres", OtherOps::checks);
		StubServer.op("inspect/add", r -> check(r, false));
		StubServer.op("inspect/update", r -> check(r, true));
		StubServer.op("android/picDownload", OtherOps::picDownload);
		StubServer.op("android/createFault", OtherOps::createFault);
	}

	// ---- PF work orders: {result "000"/"001", errorDesc, orderList} ----

	private static final String[] BUTTON_NAMES = {"接单", "回单", "派单", "转派", "退单", "退单审核", "故障处理", "故障回单"};

	/** The actions an order offers in its state, as the detail's buttonValue. */
	static String buttons(String ordType, String state) {
		boolean fault = "1".equals(ordType);
		switch (state) {
		case "new":
			return fault ? "0,2" : "0,2,3";
		case "accepted":
			return fault ? "4,6" : "1,4";
		case "returning":
			return fault ? "" : "5";
		default:
			return "";
		}
	}

	private static Map<String, Object> ok() {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("result", "000");
		reply.put("errorDesc", "");
		return reply;
	}

	private static Map<String, Object> failed(String why) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("result", "001");
		reply.put("errorDesc", why);
		return reply;
	}

	private static Map<String, Object> list(List<Map<String, Object>> rows) {
		Map<String, Object> reply = ok();
		reply.put("orderList", rows);
		return reply;
	}

	/** staffId, jobId: the orders waiting at this staff member on this job. */
	static Object queryWorkOrder(Request r) throws Exception {
		return list(r.db.rows("SELECT work_order_id AS workOrderId, order_code AS orderCode, ord_type AS ordType,"
				+ " ord_name AS ordName, tache_name AS tacheName, prod_name AS prodName, customer_name AS customerName,"
				+ " address FROM pf_order WHERE staff_id = ? AND job_id = ? AND state IN ('new', 'accepted', 'returning')"
				+ " ORDER BY work_order_id", r.get("staffId"), r.get("jobId")));
	}

	/** The order of this type, or null. */
	private static Map<String, Object> order(Request r, String ordType) throws Exception {
		List<Map<String, Object>> rows = r.db.rows("SELECT * FROM pf_order WHERE work_order_id = ?", r.get("workOrderId"));
		return rows.isEmpty() || !rows.get(0).get("ord_type").equals(ordType) ? null : rows.get(0);
	}

	/** The order of this type that the staff member sending holds, or null. */
	private static Map<String, Object> held(Request r, String ordType) throws Exception {
		Map<String, Object> o = order(r, ordType);
		return o == null || !o.get("staff_id").equals(r.get("staffId")) ? null : o;
	}

	private static void log(Request r, String type) throws Exception {
		r.db.execute("INSERT INTO pf_log (work_order_id, type, staff_id, detail) VALUES (?, ?, ?, ?)",
				r.get("workOrderId"), type, r.get("staffId"), StubServer.json(r.param));
	}

	private static void state(Request r, String state) throws Exception {
		r.db.execute("UPDATE pf_order SET state = ? WHERE work_order_id = ?", state, r.get("workOrderId"));
		log(r, r.get("type"));
	}

	static Object detail(Request r, String ordType) throws Exception {
		Map<String, Object> o = order(r, ordType);
		if (o == null) return failed("没有此工单: " + r.get("workOrderId"));
		Map<String, Object> row = new LinkedHashMap<>();
		for (String[] f : new String[][] {{"orderCode", "order_code"}, {"ordName", "ord_name"}, {"tacheName", "tache_name"},
				{"prodName", "prod_name"}, {"customerName", "customer_name"}, {"address", "address"},
				{"contactPhone", "contact_phone"}, {"createDate", "create_date"}, {"appDate", "app_date"}})
			if (o.get(f[1]) != null) row.put(f[0], o.get(f[1]));
		Map<String, Object> reply = list(new ArrayList<>(Arrays.asList(row)));
		String buttons = buttons(ordType, (String) o.get("state"));
		List<String> names = new ArrayList<>();
		for (String b : buttons.split(",")) if (!b.isEmpty()) names.add(BUTTON_NAMES[Integer.parseInt(b)]);
		reply.put("buttonValue", buttons);
		reply.put("buttonName", String.join(",", names));
		reply.put("accessType", o.getOrDefault("access_type", ""));
		reply.put("accountNumber", o.getOrDefault("account_number", ""));
		reply.put("cooperation", o.getOrDefault("cooperation", ""));
		return reply;
	}

	static Object accept(Request r, String ordType) throws Exception {
		Map<String, Object> o = held(r, ordType);
		if (o == null || !o.get("state").equals("new")) return failed("工单不在待接单状态");
		state(r, "accepted");
		return ok();
	}

	static Object finish(Request r, String ordType) throws Exception {
		Map<String, Object> o = held(r, ordType);
		if (o == null || !o.get("state").equals("accepted")) return failed("工单未接单，不能回单");
		if (ordType.equals("1") && Data.empty(r.get("solveresultCode"))) return failed("请选择处理结果");
		r.db.execute("UPDATE pf_order SET comments = ? WHERE work_order_id = ?", r.get("comments"), r.get("workOrderId"));
		state(r, "finished");
		return ok();
	}

	/**
	 * Dispatch: the other staff members on the order's job. Transfer: the staff on the next job of
	 * the same organisation. The job rides at the top of the reply, as the app reads it.
	 */
	static Object staffList(Request r, boolean transfer) throws Exception {
		List<Map<String, Object>> orders = r.db.rows("SELECT o.staff_id, j.* FROM pf_order o JOIN pf_job j"
				+ " ON j.job_id = o.job_id WHERE o.work_order_id = ?", r.get("workOrderId"));
		if (orders.isEmpty()) return failed("没有此工单: " + r.get("workOrderId"));
		Map<String, Object> o = orders.get(0);
		Map<String, Object> job = o;
		if (transfer) {
			List<Map<String, Object>> jobs = r.db.rows("SELECT * FROM pf_job WHERE org_id = ? AND job_id <> ?"
					+ " ORDER BY job_id", o.get("org_id"), o.get("job_id"));
			if (jobs.isEmpty()) return failed("本班组没有可转派的工位");
			job = jobs.get(0);
		}
		Map<String, Object> reply = list(r.db.rows("SELECT staff_name AS staffName, mobile, staff_id AS staffId,"
				+ " staff_job_id AS staffJobId FROM pf_staff WHERE job_id = ? AND staff_id <> ? ORDER BY staff_id",
				job.get("job_id"), o.get("staff_id")));
		reply.put("jobId", job.get("job_id"));
		reply.put("jobName", job.get("job_name"));
		reply.put("orgName", job.get("org_name"));
		reply.put("orgId", job.get("org_id"));
		return reply;
	}

	/** dispatchStaffId on dispatchJobId (through dispatchStaffJobId) takes the order, waiting to be accepted. */
	static Object handOver(Request r) throws Exception {
		List<Map<String, Object>> o = r.db.rows("SELECT * FROM pf_order WHERE work_order_id = ? AND staff_id = ?",
				r.get("workOrderId"), r.get("staffId"));
		if (o.isEmpty() || !o.get(0).get("state").equals("new")) return failed("工单不在待派发状态");
		if (r.db.rows("SELECT 1 FROM pf_staff WHERE staff_id = ? AND job_id = ? AND staff_job_id = ?",
				r.get("dispatchStaffId"), r.get("dispatchJobId"), r.get("dispatchStaffJobId")).isEmpty())
			return failed("所选人员不在该工位");
		r.db.execute("UPDATE pf_order SET staff_id = ?, job_id = ? WHERE work_order_id = ?", r.get("dispatchStaffId"),
				r.get("dispatchJobId"), r.get("workOrderId"));
		state(r, "new");
		return ok();
	}

	static Object reasons(Request r, String kind) throws Exception {
		return list(r.db.rows("SELECT error_name AS errorName, error_code AS errorCode FROM pf_reason WHERE kind = ?"
				+ " ORDER BY error_code", kind));
	}

	/** A return waits for its audit; a fault order's new appointment (TTCH007) keeps the order and sets appDate. */
	static Object giveBack(Request r, String kind) throws Exception {
		String ordType = kind.equals("return") ? "0" : "1";
		Map<String, Object> o = held(r, ordType);
		if (o == null || !(o.get("state").equals("accepted") || o.get("state").equals("new")))
			return failed("工单不能退单");
		if (r.db.rows("SELECT 1 FROM pf_reason WHERE error_code = ? AND kind = ?", r.get("errorCode"), kind).isEmpty())
			return failed("请选择退单原因");
		if ("TTCH007".equals(r.get("errorCode"))) {
			if (Data.empty(r.get("appDate"))) return failed("请选择改约时间");
			r.db.execute("UPDATE pf_order SET app_date = ? WHERE work_order_id = ?", r.get("appDate"), r.get("workOrderId"));
			log(r, r.get("type"));
			return ok();
		}
		r.db.execute("UPDATE pf_order SET comments = ? WHERE work_order_id = ?", r.get("comments"), r.get("workOrderId"));
		state(r, "returning");
		return ok();
	}

	/** auditResultFlag 0 passes the return (the order leaves), -1 sends the order back to work. */
	static Object audit(Request r) throws Exception {
		Map<String, Object> o = held(r, "0");
		if (o == null || !o.get("state").equals("returning")) return failed("工单不在退单审核状态");
		if ("0".equals(r.get("auditResultFlag"))) state(r, "returned");
		else if ("-1".equals(r.get("auditResultFlag"))) state(r, "accepted");
		else return failed("请选择审核结果");
		return ok();
	}

	// ---- projects ----

	/** The project list asks with no statement name: the waiting projects of the filter sent. */
	static Object projects(Request r) throws Exception {
		Map<String, String> f = new HashMap<>(r.fields);
		f.putIfAbsent("_SELECT_STATEMENT", "QUERY");
		return r.db.query("project_sd", f);
	}

	/** method UPDATEPROJECTRESSTATUS: the project's resources take the audit's status (projectstatus). */
	static Object projectCall(Request r) throws Exception {
		if (!"UPDATEPROJECTRESSTATUS".equals(r.get("method"))) throw new Data.Fault("没有此方法: " + r.get("method"));
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", r.db.execute("UPDATE project_res SET status = ? WHERE projectid = ?", r.get("projectstatus"),
				r.get("projectid")));
		return reply;
	}

	// ---- rack check ----

	/** A rack's check rows; by its serial alone (selectnamebydigcode), the rack's name as plain text rows. */
	static Object checks(Request r) throws Exception {
		Map<String, Object> reply = r.db.query("checkres", r.fields);
		if ("selectnamebydigcode".equals(r.get("_SELECT_STATEMENT"))) {
			List<Object> names = new ArrayList<>();
			for (Map<String, Object> row : StubServer.<List<Map<String, Object>>>cast(reply.get("data"))) names.add(row.get("resname"));
			reply.put("data", names);
		}
		return reply;
	}

	private static final ObjectMapper LENIENT = new ObjectMapper()
			.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
			.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

	private static final List<String> CHECK_FIELDS = Arrays.asList("resname", "resdigcode", "roomid", "roomcode",
			"floorno", "address", "sitecode", "regioncode", "capacity", "subnum", "orientation", "comments", "csname",
			"csdigcode", "assoc", "fibernum", "cscomment");

	/**
	 * list: the rack's entries. Adding keeps them; updating makes them the rack's whole check (an
	 * entry with its id is changed, one without is added, one not sent any more is deleted).
	 */
	static Object check(Request r, boolean update) throws Exception {
		List<Map<String, Object>> list = StubServer.cast(LENIENT.readValue(r.get("list"), List.class));
		if (list == null || list.isEmpty()) return failed("没有核查数据");
		String digcode = String.valueOf(list.get(0).get("resdigcode"));
		if (r.db.rows("SELECT 1 FROM rack WHERE digcode = ?", digcode).isEmpty()) return failed("系统中没有此资源: " + digcode);
		List<Object> kept = new ArrayList<>();
		for (Map<String, Object> row : list) {
			Map<String, String> f = new HashMap<>();
			for (String k : CHECK_FIELDS) if (row.get(k) != null) f.put(k, String.valueOf(row.get(k)));
			f.put("resdigcode", digcode);
			Object id = row.get("id");
			if (update && id != null && !"0".equals(String.valueOf(id))) {
				// an emptied field stays an empty text, as the app reads every field back
				List<Object> args = new ArrayList<>(f.values());
				args.add(String.valueOf(id));
				r.db.execute("UPDATE checkres SET " + String.join(" = ?, ", f.keySet()) + " = ? WHERE id = ?", args.toArray());
				kept.add(id);
			} else {
				kept.add(r.db.add("checkres", f).get("id"));
			}
		}
		if (update) {
			List<Object> args = new ArrayList<>(kept);
			args.add(0, digcode);
			r.db.execute("DELETE FROM checkres WHERE resdigcode = ? AND id NOT IN ("
					+ String.join(", ", java.util.Collections.nCopies(kept.size(), "?")) + ")", args.toArray());
		}
		return ok();
	}

	// ---- photos ----

	/** id, path: a stored photo as {"object": "{image=<its bytes, signed, comma-separated>}"}. */
	static Object picDownload(Request r) throws Exception {
		List<Map<String, Object>> rows = r.db.rows("SELECT path FROM picture WHERE id = ? AND path = ?", r.get("id"), r.get("path"));
		if (rows.isEmpty()) throw new Data.Fault("没有此照片: " + r.get("path"));
		Path file = Paths.get(System.getProperty("stub.server.files", "target/stub-server"), (String) rows.get(0).get("path"));
		Map<String, Object> reply = new LinkedHashMap<>();
		StringBuilder bytes = new StringBuilder();
		for (byte b : Files.readAllBytes(file)) bytes.append(bytes.length() == 0 ? "" : ",").append(b);
		reply.put("object", "{image=" + bytes + "}");
		return reply;
	}

	// ---- fault location ----

	/**
	 * portid, distance (metres), cabletermId and direction: walks the port's optical route from the
	 * port (or from the route terminal, towards the office or the user) and answers the point at that
	 * distance: geox, geoy, faultedge (the section it lies on) and errorMsg (empty when found). The
	 * point is kept in faultpoint_ln.
	 */
	static Object createFault(Request r) throws Exception {
		Map<String, Object> reply = new LinkedHashMap<>();
		List<Map<String, Object>> ports = r.db.rows("SELECT p.*, k.deviceid, d.name AS devicename FROM port_ln p"
				+ " JOIN package_ln k ON k.id = p.packageid JOIN device_ln d ON d.id = k.deviceid WHERE p.id = ?", r.get("portid"));
		List<Map<String, Object>> route = r.db.rows("SELECT * FROM route_ln WHERE portid = ? ORDER BY seq", r.get("portid"));
		double distance;
		try {
			distance = Double.parseDouble(r.get("distance").trim());
		} catch (RuntimeException e) {
			distance = -1;
		}
		Map<String, Object> term = null;
		if (!Data.empty(r.get("cabletermId"))) {
			List<Map<String, Object>> t = r.db.rows("SELECT * FROM cableterm_ln WHERE id = ? AND portid = ?",
					r.get("cabletermId"), r.get("portid"));
			term = t.isEmpty() ? null : t.get(0);
		}
		String error = "";
		if (ports.isEmpty() || route.size() < 2) error = "该端口没有光路由数据";
		else if (distance < 0) error = "距离不正确";
		else if (!Data.empty(r.get("cabletermId")) && term == null) error = "路由终端不在该端口的光路上";
		if (error.isEmpty()) {
			int from = 0, step = 1;
			if (term != null) {
				from = ((Number) term.get("seq")).intValue() - 1;
				if ("向局端".equals(r.get("direction"))) step = -1;
			}
			double left = distance;
			for (int i = from; i + step >= 0 && i + step < route.size(); i += step) {
				Map<String, Object> a = route.get(i), b = route.get(i + step);
				double len = metres(a, b);
				if (left <= len) {
					double k = len == 0 ? 0 : left / len;
					double x = num(a, "geox") + (num(b, "geox") - num(a, "geox")) * k;
					double y = num(a, "geoy") + (num(b, "geoy") - num(a, "geoy")) * k;
					Map<String, Object> section = step > 0 ? a : b;
					String edge = section.get("cablesectionname") + "(" + a.get("pointname") + "至" + b.get("pointname")
							+ "方向, 距" + a.get("pointname") + " " + Math.round(left) + "米)";
					Map<String, Object> p = ports.get(0);
					Map<String, String> row = new HashMap<>();
					row.put("deviceid", String.valueOf(p.get("deviceid")));
					row.put("devicename", String.valueOf(p.get("devicename")));
					row.put("faultportid", String.valueOf(p.get("id")));
					row.put("faultportname", String.valueOf(p.get("name")));
					row.put("opticname", String.valueOf(p.get("opticname")));
					row.put("cablesectionname", String.valueOf(section.get("cablesectionname")));
					row.put("faultedge", edge);
					row.put("geox", String.valueOf(x));
					row.put("geoy", String.valueOf(y));
					row.put("distance", String.valueOf(distance));
					row.put("type", term == null ? "0" : "1");
					row.put("domain_", r.get("domain"));
					if (term != null) {
						row.put("cabletermid", String.valueOf(term.get("id")));
						row.put("cabletermname", String.valueOf(term.get("name")));
						row.put("searchdirection", r.get("direction"));
					}
					r.db.add("faultpoint_ln", row);
					reply.put("geox", x);
					reply.put("geoy", y);
					reply.put("faultedge", edge);
					break;
				}
				left -= len;
			}
			if (!reply.containsKey("geox")) error = "故障距离超出光路长度";
		}
		reply.put("errorMsg", error);
		return reply;
	}

	private static double num(Map<String, Object> m, String k) {
		return ((Number) m.get(k)).doubleValue();
	}

	/** Great-circle distance in metres between two route points. */
	static double metres(Map<String, Object> a, Map<String, Object> b) {
		double la1 = Math.toRadians(num(a, "geoy")), la2 = Math.toRadians(num(b, "geoy"));
		double dla = la2 - la1, dlo = Math.toRadians(num(b, "geox") - num(a, "geox"));
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
