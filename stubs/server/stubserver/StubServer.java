/*
 * A stand-in for the app's backend server, which cannot be had here. Tests and the start command
 * run it on 127.0.0.1 (port: system property stub.server.port, default 18080); the app reaches it
 * through http.serveripaddress in its inetgeo.properties.
 *
 * Layout (stubs/server/stubserver):
 *  - StubServer: HTTP. Decodes the app's envelope into a Request (form field "params" = Base64 of
 *    "k=v&..." with the device "token"; "param" = the JS-literal JSON of the android calls; the
 *    JSESSIONID cookie), finds the operation, writes its answer as JSON. A Data.Fault becomes an
 *    HTTP 500 whose text names an Exception, which is what the app checks for. A request without
 *    the device token is refused. A reply's "sessionId" starts the app's session (image code, user).
 *  - Data: the H2 database seeded from data.sql; query/find/add/update/delete on any objectType;
 *    the named statements (_SELECT_STATEMENT, _COUNT_STATEMENT) of statements.properties.
 *  - CoreOps: the generic bean/*.do operations and those of sign-in, versions, upload, opinion.
 *  - soft/: the published installation package, served as a plain download (GET /soft/<file>).
 *  - ArcgisOps: the ArcGIS map services (/arcgis/rest/services/...), which the SDK calls without the envelope.
 * To add a table: data.sql. A named statement: statements.properties. An objectType whose table or
 * fields have other names: Data.TYPES. An operation: a method in your part's XxxOps with a line in
 * its register(), and that class's register() in the static block below. Keys of operations:
 * "#<type>" for a "param" JSON whose type is <type> (looked up first), "<path>#<objectType>" for
 * one objectType on a path, "<path>" (e.g. "android/getUser", the URL after the project without .do).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.map.ObjectMapper;

public final class StubServer {

	/** An operation: answers a request from the data. A Map or List is sent as JSON, a String as it is. */
	public interface Op {
		Object run(Request r) throws Exception;
	}

	private static final Map<String, Op> OPS = new HashMap<>();

	static {
		CoreOps.register();
		OtherOps.register();
		MapsOps.register();
		OrdersOps.register();
		PrintOps.register();
		ResOps.register();
	}

	public static void op(String key, Op op) {
		OPS.put(key, op);
	}

	/** One decoded request. */
	public static final class Request {
		public final String path;
		public final Map<String, String> fields;
		public final Map<String, Object> param;
		public final Map<String, Object> session;
		public final Data db;
		public final StubServer server;

		Request(String path, Map<String, String> fields, Map<String, Object> param, Map<String, Object> session,
				StubServer server) {
			this.path = path;
			this.fields = fields;
			this.param = param;
			this.session = session;
			this.db = server.db;
			this.server = server;
		}

		/** A field of the envelope, or of the param JSON. */
		public String get(String name) {
			Object v = fields.containsKey(name) ? fields.get(name) : param.get(name);
			return v == null ? null : String.valueOf(v);
		}
	}

	private static final String RUNNING = "stubserver.running";
	private static StubServer instance;

	public final int port;
	final Data db;
	final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
	/** Reads the app's JS literals ({username:'u'}) as well as JSON. */
	private static final ObjectMapper JSON = new ObjectMapper()
			.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true)
			.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);

	private StubServer(int port, Data db) {
		this.port = port;
		this.db = db;
	}

	public static String json(Object o) throws IOException {
		return JSON.writeValueAsString(o);
	}

	/** http://127.0.0.1:port/ */
	public String url() {
		return "http://127.0.0.1:" + port + "/";
	}

	/**
	 * Starts the server once per JVM. Test sandboxes load this class more than once, so the JVM-wide
	 * system properties remember that it runs; a later call answers with the same address.
	 */
	public static synchronized StubServer ensureStarted() {
		if (instance != null) return instance;
		int port = Integer.getInteger("stub.server.port", 18080);
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RUNNING) != null) return instance = new StubServer(port, null);
			try {
				StubServer s = new StubServer(port, new Data());
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				http.createContext("/", s::handle);
				http.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				http.start();
				System.getProperties().put(RUNNING, s.url());
				System.getProperties().put(RUNNING + ".data", s.db); // what its operations hold while they run
				return instance = s;
			} catch (Exception e) {
				throw new IllegalStateException("stub server on port " + port + ": " + e, e);
			}
		}
	}

	public static void main(String[] args) {
		System.out.println("stand-in server at " + ensureStarted().url());
	}

	private void handle(HttpExchange ex) throws IOException {
		if (ex.getRequestURI().getPath().startsWith("/soft/")) {
			soft(ex);
			return;
		}
		int status = 200;
		String text;
		try {
			text = answer(ex);
		} catch (Data.Fault e) {
			status = 500;
			text = "ServiceException: " + e.getMessage();
		} catch (Exception e) {
			status = 500;
			text = "Exception: " + e;
		}
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type",
				(status == 200 ? "application/json" : "text/plain") + ";charset=UTF-8");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(HttpExchange ex) throws Exception {
		// /<project>/<path>.do
		String path = ex.getRequestURI().getPath().replaceFirst("^/[^/]*/", "").replaceFirst("\\.do$", "");
		Map<String, String> fields = new LinkedHashMap<>();
		form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), fields);
		if (path.startsWith("rest/services/")) { // the map services, called by the ArcGIS SDK (no envelope)
			if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), fields);
			synchronized (db) {
				return ArcgisOps.answer(db, path.substring("rest/services/".length()), fields);
			}
		}
		String params = fields.remove("params");
		if (params != null) {
			// not URL-encoded: split at the first '=' of each '&' part
			for (String kv : new String(Base64.getMimeDecoder().decode(params), StandardCharsets.UTF_8).split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) fields.put(kv.substring(0, i), kv.substring(i + 1));
			}
		}
		if (Data.empty(fields.get("token"))) throw new Data.Fault("缺少设备标识token");
		Map<String, Object> param = new HashMap<>();
		if (!Data.empty(fields.get("param"))) {
			Object p = JSON.readValue(fields.get("param"), Object.class);
			if (p instanceof Map) param = cast(p);
		}
		Request r = new Request(path, fields, param, session(ex.getRequestHeaders().getFirst("Cookie")), this);
		Op op = OPS.get("#" + param.get("type"));
		if (op == null) op = OPS.get(path + "#" + fields.get("objectType"));
		if (op == null) op = OPS.get(path);
		if (op == null) throw new Data.Fault("没有此操作: " + path + (param.isEmpty() ? "" : " " + fields.get("param")));
		Object out;
		synchronized (db) {
			out = op.run(r);
		}
		return out instanceof String ? (String) out : json(out);
	}

	/** GET /soft/<file>: the published installation package (inetgeo.soft.download), a plain download. */
	private void soft(HttpExchange ex) throws IOException {
		InputStream in = StubServer.class.getResourceAsStream("soft/" + ex.getRequestURI().getPath().substring(6));
		byte[] body = in == null ? new byte[0] : readAll(in);
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		ex.sendResponseHeaders(in == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The JSESSIONID's session, or a fresh one that nobody holds yet. */
	private Map<String, Object> session(String cookie) {
		if (cookie != null) {
			for (String c : cookie.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals("JSESSIONID") && sessions.containsKey(kv[1])) return sessions.get(kv[1]);
			}
		}
		return new HashMap<>();
	}

	/** Keeps the session and gives its id, which the app takes from a reply's "sessionId". */
	public String keep(Map<String, Object> session) {
		for (Map.Entry<String, Map<String, Object>> e : sessions.entrySet()) if (e.getValue() == session) return e.getKey();
		String id = UUID.randomUUID().toString().replace("-", "");
		sessions.put(id, session);
		return id;
	}

	private static void form(String body, Map<String, String> fields) {
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) fields.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		in.transferTo(b);
		return b.toByteArray();
	}

	@SuppressWarnings("unchecked")
	static <T> T cast(Object o) {
		return (T) o;
	}
}
