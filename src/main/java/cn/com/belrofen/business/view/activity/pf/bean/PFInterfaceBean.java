package cn.com.belrofen.business.view.activity.pf.bean;

import cn.com.belrofen.business.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A reply of the PF interface: result ("000" on success), errorDesc and the rows of its list.
 */
public class PFInterfaceBean {

	private String result;
	private String errorDesc;
	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();

	/**
	 * listKey names the reply's list; null reads "orderList", as every PF reply holds its rows.
	 */
	public static PFInterfaceBean convertJsonStringToBean(String json, String listKey) {
		Map<String, Object> map = JsonUtil.toMap(json);
		PFInterfaceBean bean = new PFInterfaceBean();
		bean.result = map.get("result") == null ? "" : String.valueOf(map.get("result"));
		bean.errorDesc = map.get("errorDesc") == null ? "" : String.valueOf(map.get("errorDesc"));
		Object list = map.get(listKey == null ? "orderList" : listKey);
		if (list instanceof List) {
			for (Object row : (List<?>) list) {
				if (row instanceof Map) bean.listData.add((Map<String, Object>) row);
			}
		}
		return bean;
	}

	public String getResult() {
		return result;
	}

	public String getErrorDesc() {
		return errorDesc;
	}

	public List<Map<String, Object>> getListData() {
		return listData;
	}
}
