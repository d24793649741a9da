/*
 * A stand-in for the app's backend server: the operations of label printing and QR codes (the
 * parse of a scanned code into its resource, the print log).
 */
package stubserver;

import java.util.LinkedHashMap;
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
	 * codenum digits of id) and that resource exists; else result "1" and errorDesc.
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
			if (r.db.rows("SELECT 1 FROM " + r.db.table(type) + " WHERE id = ?", id).isEmpty())
				break;
			reply.put("result", "0");
			reply.put("resource_type", type);
			reply.put("objectId", String.valueOf(id));
			reply.put("resourcetypeid", rule.get("resourcetypeid"));
			reply.put("isfeedbackFlag", false);
			return reply;
		}
		reply.put("result", "1");
		reply.put("errorDesc", "二维码【" + scan + "】没有对应的资源");
		return reply;
	}
}
