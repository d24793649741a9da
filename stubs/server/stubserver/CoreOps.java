/*
 * A stand-in for the app's backend server: the generic bean/*.do operations and the operations of
 * the app's core (image code, sign-in, server user and permissions, versions and table data,
 * photo upload). Sign-in log and opinions are plain objectTypes (data.sql, statements.properties).
 */
package stubserver;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

final class CoreOps {

	static void register() {
		StubServer.op("bean/query", r -> r.db.query(r.get("objectType"), r.fields));
		StubServer.op("bean/find", r -> r.db.find(r.get("objectType"), r.fields));
		StubServer.op("bean/add", r -> r.db.add(r.get("objectType"), r.fields));
		StubServer.op("bean/update", r -> r.db.update(r.get("objectType"), r.fields));
		StubServer.op("bean/delete", r -> r.db.delete(r.get("objectType"), r.fields));
		StubServer.op("bean/query#dbversion", CoreOps::dbversion);
		StubServer.op("#queryInitDB", CoreOps::queryInitDB);
		StubServer.op("android/getImageCode", CoreOps::imageCode);
		StubServer.op("#login", CoreOps::login);
		StubServer.op("#login_pf", CoreOps::login);
		StubServer.op("#login_rms", CoreOps::login);
		StubServer.op("android/getUser", CoreOps::user);
		StubServer.op("android/getUserPermission", CoreOps::userPermission);
		StubServer.op("android/upload", CoreOps::upload);
	}

	/** objectType dbversion: the rows of table TABLENAME (the version tables or a synced table). */
	static Object dbversion(Request r) throws Exception {
		String table = syncedTable(r, r.get("TABLENAME"));
		Map<String, String> paging = new HashMap<>();
		paging.put("start", r.get("start"));
		paging.put("limit", r.get("limit"));
		Map<String, Object> reply = r.db.query(table, paging);
		reply.put("data", Data.upper(StubServer.cast(reply.get("data"))));
		return reply;
	}

	/** param {type:'queryInitDB',table:'T'}: all rows of a synced table, as a JSON array. */
	static Object queryInitDB(Request r) throws Exception {
		return Data.upper(r.db.rows("SELECT * FROM " + syncedTable(r, r.get("table"))));
	}

	/** Only the version tables and the tables named in ag_dbversion leave the server whole. */
	private static String syncedTable(Request r, String name) throws Exception {
		String table = r.db.table(name);
		if (table == null) throw new Data.Fault("没有此表: " + name);
		if (!table.equalsIgnoreCase("ag_dbversion") && !table.equalsIgnoreCase("ag_softversion")
				&& r.db.rows("SELECT 1 FROM ag_dbversion WHERE UPPER(tablename) = UPPER(?)", table).isEmpty())
			throw new Data.Fault("此表不同步: " + name);
		return table;
	}

	private static final SecureRandom RANDOM = new SecureRandom();

	/** A new image code, kept in the session whose id goes with it. */
	static Object imageCode(Request r) {
		String code = String.format("%04d", RANDOM.nextInt(10000));
		r.session.put("imagecode", code);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("object", code);
		reply.put("sessionId", r.server.keep(r.session));
		return reply;
	}

	/** The datasource of the users each sign-in platform knows. */
	private static final Map<String, Long> PLATFORM = Map.of("login", 2L, "login_pf", 4L, "login_rms", 6L);

	/** param {username,password,type}: result "000" and the user's fields, or "001"/-1 and errorDesc. */
	static Object login(Request r) throws Exception {
		String type = r.get("type"), username = r.get("username"), password = r.get("password");
		Map<String, Object> reply = new LinkedHashMap<>();
		if (Data.empty(username) || Data.empty(password)) return failed(reply, "用户名和密码不能为空");
		List<Map<String, Object>> users = r.db.rows("SELECT * FROM ag_user WHERE user_account = ?"
				+ " AND user_password = ? AND user_datasource = ?", username, encrypt(password), PLATFORM.get(type));
		if (users.isEmpty()) return failed(reply, "用户名或密码错误");
		Map<String, Object> u = users.get(0);
		reply.put("result", "000");
		reply.put("errorCode", "0");
		reply.put("datasource", u.get("user_datasource"));
		reply.put("username", u.get("user_account"));
		if (type.equals("login_pf")) {
			reply.put("staffId", u.get("user_pf_staffid"));
			reply.put("jobId", u.get("user_pf_jobid"));
			reply.put("jobName", u.get("user_pf_jobname"));
		} else if (type.equals("login_rms")) {
			reply.put("name", u.get("user_name"));
			reply.put("password", u.get("user_password"));
			reply.put("domain", u.get("user_domain"));
		}
		r.session.put("user", username);
		reply.put("sessionId", r.server.keep(r.session));
		return reply;
	}

	/** The password as stored: the app's Encryptor (reached by name, so the server runs without it). */
	private static String encrypt(String password) throws Exception {
		return (String) Class.forName("cn.com.belrofen.business.util.Encryptor").getMethod("encrypt", String.class)
				.invoke(null, password);
	}

	private static Object failed(Map<String, Object> reply, String why) {
		reply.put("result", "001");
		reply.put("errorCode", "-1");
		reply.put("errorDesc", why);
		return reply;
	}

	/** account, code: result "1" and list [the user], or "0" with errorDesc and an empty list. */
	static Object user(Request r) throws Exception {
		Map<String, Object> reply = checked(r);
		if (reply.get("result").equals("1")) reply.put("list", Data.upper(userRows(r)));
		return reply;
	}

	/** account, code: result "1" and list [rows of the user's tables, each with TABLENAME and ID]. */
	static Object userPermission(Request r) throws Exception {
		Map<String, Object> reply = checked(r);
		if (!reply.get("result").equals("1")) return reply;
		List<Map<String, Object>> list = new ArrayList<>();
		List<Map<String, Object>> user = userRows(r);
		tagged(list, "AG_USER", user);
		tagged(list, "AG_USER_USERGROUP", r.db.rows("SELECT * FROM ag_user_usergroup WHERE userid = ?",
				user.get(0).get("id")));
		reply.put("list", list);
		return reply;
	}

	private static void tagged(List<Map<String, Object>> list, String table, List<Map<String, Object>> rows) {
		for (Map<String, Object> row : Data.upper(rows)) {
			row.put("TABLENAME", table);
			list.add(row);
		}
	}

	/** The account must exist and code must be the image code of this session. */
	private static Map<String, Object> checked(Request r) throws Exception {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("list", new ArrayList<>());
		String code = r.get("code");
		if (Data.empty(code) || !code.equals(r.session.get("imagecode"))) reply.put("errorDesc", "验证码错误");
		else if (Data.empty(r.get("account")) || userRows(r).isEmpty()) reply.put("errorDesc", "用户不存在");
		reply.put("result", reply.containsKey("errorDesc") ? "0" : "1");
		return reply;
	}

	private static List<Map<String, Object>> userRows(Request r) throws Exception {
		return r.db.rows("SELECT * FROM ag_user WHERE user_account = ?", r.get("account"));
	}

	/**
	 * photo (Base64 PNG), restype, resid or id, restypeid, user: stores the file under the folder of
	 * stub.server.files and a picture row; "object" holds the JSON text {errorcode,errormsg,path}.
	 */
	static Object upload(Request r) throws Exception {
		Map<String, Object> result = new LinkedHashMap<>();
		String resid = Data.empty(r.get("resid")) ? r.get("id") : r.get("resid");
		byte[] photo = null;
		try {
			if (!Data.empty(r.get("photo"))) photo = Base64.getMimeDecoder().decode(r.get("photo"));
		} catch (IllegalArgumentException e) {
			// not Base64: no photo
		}
		if (photo == null || photo.length == 0) {
			result.put("errorcode", "1");
			result.put("errormsg", "上传失败:没有照片");
		} else if (Data.empty(r.get("restype")) || Data.empty(resid)) {
			result.put("errorcode", "1");
			result.put("errormsg", "上传失败:缺少资源类型或资源");
		} else {
			Map<String, String> row = new HashMap<>();
			row.put("restype", r.get("restype"));
			row.put("resid", resid);
			row.put("restypeid", r.get("restypeid"));
			row.put("username", r.get("user"));
			row.put("path", "pending");
			Object id = r.db.add("picture", row).get("id");
			String path = "upload/" + r.get("restype") + "/" + resid + "_" + id + ".png";
			Path file = Paths.get(System.getProperty("stub.server.files", "target/stub-server"), path);
			Files.createDirectories(file.getParent());
			Files.write(file, photo);
			r.db.execute("UPDATE picture SET path = ? WHERE id = ?", path, id);
			result.put("errorcode", "0");
			result.put("errormsg", "上传成功");
			result.put("path", path);
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("object", StubServer.json(result));
		return reply;
	}
}
