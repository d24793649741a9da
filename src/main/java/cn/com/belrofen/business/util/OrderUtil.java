/*
 * Looks up rows of AG_RESOURCETYPE by resource type and order type through ResourceQueryService,
 * using only the first match.
 */
package cn.com.belrofen.business.util;

import cn.com.belrofen.business.service.common.ResourceQueryService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderUtil {

	public static int getTypeid(ResourceQueryService resService, String resType, int ordertype) {
		int typeid = 0;
		List<Map<String, Object>> typelist = resService.query("AG_RESOURCETYPE",BundleUtil.makeBundleParams("resource_type", resType, "ordertype", ordertype));
		// With no match the id stays 0.
		if (typelist.size() > 0) {
			typeid = ValidateUtil.toInt(typelist.get(0).get("id"));
		}
		return typeid;
	}	
	
	public static Map<String, Object> getTypeInfo(ResourceQueryService resService, String resType, int ordertype) {
		List<Map<String, Object>> typelist = resService.query("AG_RESOURCETYPE",BundleUtil.makeBundleParams("resource_type", resType, "ordertype", ordertype));
		Map<String, Object> maps=new HashMap<String, Object>();
		// With no match an empty map is returned; otherwise the first row itself is returned.
		if (typelist.size() > 0) {
			maps= typelist.get(0);
		}
		return maps;
	}	
}
