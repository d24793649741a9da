/*
 * A stand-in for the app's backend server: the operations of label printing and QR codes (the
 * parse of a scanned code into its resource, the print log).
 */
package stubserver;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Request;

final class PrintOps {

	static void register() {
		StubServer.op("#qrcodeparse", PrintOps::qrcodeParse);
		StubServer.op("android/operatelog", r -> r.db.add("operatelog", r.fields));
	}

	/**
	 * param {scan,type:'qrcodeparse',province,loginname}: result "0" with the resource's type, id and
	 * type id when a rule reads the code (area of the rule's onecode width, specialcode, rescode,
	 * codenum digits of id) and that resource exists, and isfeedbackFlag: whether a fibre-scheduler order
	 * waits for its return at the resource (a changed route fibre ends in it); else result "1" and errorDesc.
	 */
	static Object qrcodeParse(Request r) throws Exception {
		String scan = r.get("scan");
		Map<String, Object> reply = new LinkedHashMap<>();
		for (Map<String, Object> rule : r.db.rows("SELECT * FROM ag_qrcode_regular ORDER BY id")) {
			String head = (String) rule.get("specialcode") + rule.get("rescode");
			int area = ((String) rule.get("onecode")).length(), digits = ((Number) rule.get("codenum")).intValue();
			if (scan == null || scan.length() != area + head.length() + digits || !scan.startsWith(head, area)
					|| !scan.substring(area + head.length()).matches("[0-9]+"))
				continue;
			long id = Long.parseLong(scan.substring(area + head.length()));
			String type = (String) rule.get("resource_type");
			List<Map<String, Object>> res = r.db.rows("SELECT name FROM " + r.db.table(type) + " WHERE id = ?", id);
			if (res.isEmpty())
				break;
			reply.put("result", "0");
			reply.put("resource_type", type);
			reply.put("objectId", String.valueOf(id));
			reply.put("resourcetypeid", rule.get("resourcetypeid"));
			// a return waiting: an order still 待回单 changed a fibre of its route that ends in the resource
			reply.put("isfeedbackFlag", !r.db.rows("SELECT 1 FROM fsroute s JOIN fsorder o ON o.code = s.ordercode"
					+ " WHERE s.feedbacked = 1 AND o.stepcnname = '待回单' AND ? IN (s.aroomname, s.zroomname)",
					res.get(0).get("name")).isEmpty());
			return reply;
		}
		reply.put("result", "1");
		reply.put("errorDesc", "二维码【" + scan + "】没有对应的资源");
		return reply;
	}
}
