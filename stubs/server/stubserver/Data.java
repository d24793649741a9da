/*
 * A stand-in for the app's backend server: its database. An in-memory H2 database seeded from
 * data.sql, the generic operations on any objectType (query, find, add, update, delete) and the
 * named statements of statements.properties.
 */
package stubserver;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.h2.tools.RunScript;

public final class Data {

	/**
	 * objectTypes whose names differ from the data: "objectType table keyField field=column...".
	 * Otherwise the table is the objectType, the key field is id and fields are columns.
	 */
	private static final String[] TYPES = {
		"gisoperator ag_user name name=user_account password=user_password contact=user_phonenum",
		"agorder agorder id name=taskname",
		"aguploadpicture picture id resourcetypeid=restypeid resourceid=resid",
		"zqcustomerlist xcustomer id",
	};

	/** Fields of the envelope, never columns. */
	private static final List<String> RESERVED = Arrays.asList("token", "start", "limit", "objecttype",
			"_select_statement", "_count_statement", "param", "params");

	private final Connection connection;
	private final Properties statements = new Properties();
	private final Map<String, Map<String, String>> columns = new HashMap<>();

	Data() throws Exception {
		connection = DriverManager.getConnection("jdbc:h2:mem:stub" + System.identityHashCode(this)
				+ ";DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE");
		try (Reader r = resource("data.sql")) {
			RunScript.execute(connection, r);
		}
		try (Reader r = resource("statements.properties")) {
			statements.load(r);
		}
	}

	private static Reader resource(String name) {
		InputStream in = Data.class.getResourceAsStream(name);
		if (in == null) throw new IllegalStateException("stubserver/" + name + " is not on the class path");
		return new InputStreamReader(in, StandardCharsets.UTF_8);
	}

	/** A server-side error: the reply text names an Exception, which is what the app checks. */
	public static final class Fault extends RuntimeException {
		public Fault(String message) {
			super(message);
		}
	}

	// ---- the generic operations ----

	/** bean/query.do: {"total":n,"data":[rows]}. */
	public Map<String, Object> query(String objectType, Map<String, String> f) throws SQLException {
		String select = f.get("_SELECT_STATEMENT"), count = f.get("_COUNT_STATEMENT");
		List<Map<String, Object>> rows;
		long total;
		if (select != null) {
			List<Object> args = new ArrayList<>();
			String sql = statement(objectType, select, f, args);
			rows = page("SELECT * FROM (" + sql + ") q", args, f);
			total = count != null ? countOf(objectType, count, f)
					: ((Number) scalar("SELECT COUNT(*) FROM (" + sql + ") q", args)).longValue();
		} else {
			Type t = type(objectType);
			List<Object> args = new ArrayList<>();
			String where = where(t, f, args, true);
			rows = page("SELECT * FROM " + t.table + where + " ORDER BY " + t.order(), args, f);
			total = count != null ? countOf(objectType, count, f)
					: ((Number) scalar("SELECT COUNT(*) FROM " + t.table + where, args)).longValue();
		}
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", total);
		reply.put("data", rows);
		return reply;
	}

	/** bean/find.do: the row with the key sent. */
	public Map<String, Object> find(String objectType, Map<String, String> f) throws SQLException {
		Type t = type(objectType);
		List<Map<String, Object>> rows = rows("SELECT * FROM " + t.table + " WHERE " + t.keyColumn + " = ?",
				t.key(f));
		if (rows.isEmpty()) throw new Fault("没有" + objectType + ": " + f.get(t.keyField));
		return rows.get(0);
	}

	/** bean/add.do: inserts the fields that are columns; answers the new row. */
	public Map<String, Object> add(String objectType, Map<String, String> f) throws SQLException {
		Type t = type(objectType);
		List<String> cols = new ArrayList<>();
		List<Object> args = new ArrayList<>();
		for (Map.Entry<String, String> e : f.entrySet()) {
			String col = t.column(e.getKey());
			if (col == null || empty(e.getValue())) continue;
			cols.add(col);
			args.add(e.getValue());
		}
		if (cols.isEmpty()) throw new Fault("没有要保存的字段: " + objectType);
		String sql = "INSERT INTO " + t.table + " (" + String.join(", ", cols) + ") VALUES ("
				+ String.join(", ", Collections.nCopies(cols.size(), "?")) + ")";
		boolean hasId = t.cols.containsKey("id");
		try (PreparedStatement ps = hasId ? connection.prepareStatement(sql, new String[] {t.cols.get("id")})
				: connection.prepareStatement(sql)) {
			bind(ps, args);
			ps.executeUpdate();
			if (!hasId) return rows("SELECT * FROM " + t.table + " WHERE " + String.join(" = ? AND ", cols) + " = ?",
					args.toArray()).get(0);
			try (ResultSet k = ps.getGeneratedKeys()) {
				k.next();
				return rows("SELECT * FROM " + t.table + " WHERE id = ?", k.getObject(1)).get(0);
			}
		}
	}

	/** bean/update.do: sets the fields sent on the row with the key sent; a row's version goes up. */
	public Map<String, Object> update(String objectType, Map<String, String> f) throws SQLException {
		Type t = type(objectType);
		Object key = t.key(f);
		List<String> sets = new ArrayList<>();
		List<Object> args = new ArrayList<>();
		for (Map.Entry<String, String> e : f.entrySet()) {
			String col = t.column(e.getKey());
			if (col == null || col.equalsIgnoreCase(t.keyColumn)) continue;
			sets.add(col + " = ?");
			args.add(empty(e.getValue()) ? null : e.getValue());
		}
		if (sets.isEmpty()) throw new Fault("没有要修改的字段: " + objectType);
		if (t.cols.containsKey("version") && !f.containsKey("version")) sets.add("version = COALESCE(version, 0) + 1");
		args.add(key);
		if (execute("UPDATE " + t.table + " SET " + String.join(", ", sets) + " WHERE " + t.keyColumn + " = ?",
				args.toArray()) == 0) throw new Fault("没有" + objectType + ": " + key);
		return rows("SELECT * FROM " + t.table + " WHERE " + t.keyColumn + " = ?", key).get(0);
	}

	/** bean/delete.do: deletes the rows matching the fields sent (at least one); a key sent must exist. */
	public Map<String, Object> delete(String objectType, Map<String, String> f) throws SQLException {
		Type t = type(objectType);
		List<Object> args = new ArrayList<>();
		String where = where(t, f, args, false);
		if (args.isEmpty()) throw new Fault("删除" + objectType + "缺少条件");
		int n = execute("DELETE FROM " + t.table + where, args.toArray());
		if (n == 0 && !empty(f.get(t.keyField))) throw new Fault("没有" + objectType + ": " + f.get(t.keyField));
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("total", n);
		return reply;
	}

	// ---- SQL helpers for the operations ----

	/** Runs a query with its values as parameters; rows keep the column labels. */
	public List<Map<String, Object>> rows(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			bind(ps, Arrays.asList(args));
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				List<Map<String, Object>> out = new ArrayList<>();
				while (rs.next()) {
					Map<String, Object> row = new LinkedHashMap<>();
					// a NULL is left out: the app would read JSON null as the text "null"
					for (int i = 1; i <= md.getColumnCount(); i++) {
						Object v = value(rs.getObject(i));
						if (v != null) row.put(md.getColumnLabel(i), v);
					}
					out.add(row);
				}
				return out;
			}
		}
	}

	public Object scalar(String sql, List<Object> args) throws SQLException {
		List<Map<String, Object>> r = rows(sql, args.toArray());
		return r.isEmpty() ? null : r.get(0).values().iterator().next();
	}

	public int execute(String sql, Object... args) throws SQLException {
		try (PreparedStatement ps = connection.prepareStatement(sql)) {
			bind(ps, Arrays.asList(args));
			return ps.executeUpdate();
		}
	}

	/** The table's name as stored, or null. */
	public String table(String name) throws SQLException {
		if (empty(name) || columns(name) == null) return null;
		return tableNames.get(name.toLowerCase(Locale.ROOT));
	}

	/** The same rows with upper-case keys, as the server's raw table dumps give them. */
	public static List<Map<String, Object>> upper(List<Map<String, Object>> rows) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : rows) {
			Map<String, Object> u = new LinkedHashMap<>();
			r.forEach((k, v) -> u.put(k.toUpperCase(Locale.ROOT), v));
			out.add(u);
		}
		return out;
	}

	public static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---- inside ----

	private final Map<String, String> tableNames = new HashMap<>();

	/**
	 * Lower-case column name -> stored name (computed columns, which no field sets, left out), or null when there
	 * is no such table.
	 */
	Map<String, String> columns(String table) throws SQLException {
		String k = table.toLowerCase(Locale.ROOT);
		if (!columns.containsKey(k)) {
			Map<String, String> cols = new LinkedHashMap<>();
			for (Map<String, Object> r : rows("SELECT TABLE_NAME, COLUMN_NAME FROM INFORMATION_SCHEMA.COLUMNS"
					+ " WHERE LOWER(TABLE_SCHEMA) = 'public' AND LOWER(TABLE_NAME) = ? AND IS_GENERATED = 'NEVER'"
					+ " ORDER BY ORDINAL_POSITION", k)) {
				tableNames.put(k, (String) r.get("TABLE_NAME"));
				String col = (String) r.get("COLUMN_NAME");
				cols.put(col.toLowerCase(Locale.ROOT), col);
			}
			columns.put(k, cols.isEmpty() ? null : cols);
		}
		return columns.get(k);
	}

	private final class Type {
		String table, keyField = "id", keyColumn;
		Map<String, String> rename = new HashMap<>();
		Map<String, String> cols;

		String column(String field) {
			String f = field.toLowerCase(Locale.ROOT);
			if (RESERVED.contains(f)) return null;
			return cols.get(rename.getOrDefault(f, f));
		}

		Object key(Map<String, String> f) {
			String v = f.get(keyField);
			if (empty(v)) throw new Fault("缺少" + keyField);
			return v;
		}

		String order() {
			return cols.containsKey("id") ? cols.get("id") : cols.values().iterator().next();
		}
	}

	private Type type(String objectType) throws SQLException {
		if (empty(objectType)) throw new Fault("缺少objectType");
		Type t = new Type();
		t.table = objectType;
		for (String line : TYPES) {
			String[] w = line.split(" ");
			if (!w[0].equalsIgnoreCase(objectType)) continue;
			t.table = w[1];
			t.keyField = w[2];
			for (int i = 3; i < w.length; i++) t.rename.put(w[i].split("=")[0], w[i].split("=")[1]);
		}
		t.cols = columns(t.table);
		if (t.cols == null) throw new Fault("未知的objectType: " + objectType);
		t.table = tableNames.get(t.table.toLowerCase(Locale.ROOT));
		t.keyColumn = t.cols.get(t.rename.getOrDefault(t.keyField, t.keyField));
		if (t.keyColumn == null) t.keyColumn = t.order();
		return t;
	}

	/**
	 * WHERE over the fields sent that are columns; in a query the name filter matches a part of the name, a list any
	 * of its values, and begindate with enddate the rows created between them.
	 */
	private String where(Type t, Map<String, String> f, List<Object> args, boolean query) {
		List<String> conds = new ArrayList<>();
		for (Map.Entry<String, String> e : f.entrySet()) {
			boolean span = query && f.containsKey("begindate") && e.getKey().matches("begindate|enddate");
			String col = span ? t.cols.get("createdate") : t.column(e.getKey());
			if (col == null || empty(e.getValue())) continue;
			if (span) {
				conds.add(col + (e.getKey().equals("begindate") ? " >= ?" : " <= ?"));
				args.add(e.getValue());
			} else if (query && e.getKey().equals("name")) {
				conds.add(col + " LIKE ?");
				args.add("%" + e.getValue() + "%");
			} else if (query && e.getValue().contains(",")) { // a list ("1,2,3"): any of them
				List<String> any = Arrays.asList(e.getValue().split(","));
				conds.add(col + " IN (" + String.join(", ", Collections.nCopies(any.size(), "?")) + ")");
				args.addAll(any);
			} else {
				conds.add(col + " = ?");
				args.add(e.getValue());
			}
		}
		return conds.isEmpty() ? "" : " WHERE " + String.join(" AND ", conds);
	}

	/**
	 * How many rows a page asks for from start. The lists paged by PageInfo and the fibre-scheduler
	 * lists send the end row as limit (start 20, limit 40: rows 20 to 39); the lists paged by
	 * AsyncLoadDataHandler and the order list send a row count, which past their first page is never
	 * beyond start (start 20, limit 20: rows 20 to 39).
	 */
	static int rowCount(int start, int limit) {
		return limit > start ? limit - start : limit;
	}

	private List<Map<String, Object>> page(String sql, List<Object> args, Map<String, String> f) throws SQLException {
		int start = Math.max(0, toInt(f.get("start"))), limit = rowCount(start, toInt(f.get("limit")));
		List<Object> a = new ArrayList<>(args);
		a.add(start);
		String p = " OFFSET ? ROWS";
		if (limit > 0) {
			p += " FETCH NEXT ? ROWS ONLY";
			a.add(limit);
		}
		return rows(sql + p, a.toArray());
	}

	private long countOf(String objectType, String name, Map<String, String> f) throws SQLException {
		List<Object> args = new ArrayList<>();
		return ((Number) scalar(statement(objectType, name, f, args), args)).longValue();
	}

	private static final Pattern OPTIONAL = Pattern.compile("\\[([^\\]]*)\\]");
	private static final Pattern FIELD = Pattern.compile("'[^']*'|(?<![:\\w]):([A-Za-z_]\\w*)");

	/** The named statement's SQL with ? for each :field, the fields' values added to args. */
	private String statement(String objectType, String name, Map<String, String> f, List<Object> args) {
		String sql = statements.getProperty(objectType + "." + name);
		if (sql == null) throw new Fault("没有查询语句: " + objectType + "." + name);
		StringBuffer b = new StringBuffer();
		Matcher m = OPTIONAL.matcher(sql);
		while (m.find()) {
			boolean all = true;
			Matcher p = FIELD.matcher(m.group(1));
			while (p.find()) if (p.group(1) != null && empty(f.get(p.group(1)))) all = false;
			m.appendReplacement(b, all ? Matcher.quoteReplacement(m.group(1)) : "");
		}
		m.appendTail(b);
		Matcher p = FIELD.matcher(b.toString());
		StringBuffer out = new StringBuffer();
		while (p.find()) {
			if (p.group(1) == null) continue;
			String v = f.get(p.group(1));
			args.add(empty(v) ? null : v);
			p.appendReplacement(out, "?");
		}
		p.appendTail(out);
		return out.toString();
	}

	private static void bind(PreparedStatement ps, List<Object> args) throws SQLException {
		for (int i = 0; i < args.size(); i++) ps.setObject(i + 1, args.get(i));
	}

	private static Object value(Object v) throws SQLException {
		if (v instanceof java.util.Date) return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) v);
		if (v instanceof java.time.temporal.Temporal) return v.toString().replace('T', ' ');
		if (v instanceof Clob) return ((Clob) v).getSubString(1, (int) ((Clob) v).length());
		return v;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
