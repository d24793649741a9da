/*
 * A stand-in for the app's backend server: the operations of the resource screens (recording a new
 * resource, ...). The resource tables themselves are answered by the generic bean operations.
 */
package stubserver;

import java.util.List;
import java.util.Map;

final class ResOps {
	private ResOps() {
	}

	static void register() {
		StubServer.op("android/resourceWrite", ResOps::write);
	}

	/** A new resource of the type resourcetypeid names, with the fields entered; answers the new row. */
	static Object write(StubServer.Request r) throws Exception {
		List<Map<String, Object>> type = r.db.rows("SELECT resource_type FROM ag_resourcetype WHERE id = ?",
				r.get("resourcetypeid"));
		if (type.isEmpty()) throw new Data.Fault("未知的资源类型: " + r.get("resourcetypeid"));
		return r.db.add((String) type.get(0).get("resource_type"), r.fields);
	}
}
