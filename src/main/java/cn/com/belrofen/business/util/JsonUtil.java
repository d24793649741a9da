/*
 * Converts JSON text into nested HashMaps and Lists, and turns Java values into JavaScript
 * object-literal text with unquoted keys and single-quoted strings. Parsing recurses through
 * toMap(JSONObject) and toList(JSONArray). Serializing starts at toJson, which dispatches by type
 * to the list, array, map and primitive-array writers, and reflects over public no-argument get/is
 * methods of any other object, writing each value through setProperty. The order helpers read
 * resource entries out of order JSON and fetch resource types or records through a service or
 * IRemote.
 */
package cn.com.belrofen.business.util;

import android.os.Bundle;

import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.frame.base.service.BaseService;
import cn.com.belrofen.frame.http.IRemote;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	// 将json字符串转为map
	public static Map<String, Object> toMap(String json) {
		// Blank text, or text that parses neither as an object nor as an array whose first element
		// is an object, yields an empty map, not null. Example: [{"a":1},{"a":2}] fails as an
		// object and gives {a=1}.
		Map map = new HashMap();
		if (!ValidateUtil.empty(json)) {
			try {
				map = toMap(new JSONObject(json));
			} catch (Exception e1) {
				try {
					// getJSONObject(0) is typed JSONObject, so this call resolves to
					// toMap(JSONObject), not the reflective toMap(Object) overload.
					map = toMap(new JSONArray(json).getJSONObject(0));
				} catch (Exception e) {
					ITag.showError("TAG_JSONUTIL_ERROR", e1.getMessage(), e1);
				}
			}
		}
		return map;
	}

	// 将json字符串转为List
	public static List toList(String json) {
		try {
			return toList(new JSONArray(json));
		} catch (JSONException e) {
			ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
		}
		// Returns null, not an empty list, when the text is not a JSON array.
		return null;
	}

	// 将jsonOjson转换为map
	public static Map<String, Object> toMap(JSONObject o) {
		// Nested objects become HashMaps and nested arrays become Lists; other values,
		// JSONObject.NULL included, are stored as org.json returns them. Key order is not kept.
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = o.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			try {
				Object value = o.get(key);
				if (value instanceof JSONArray) {
					value = toList((JSONArray) value);
				} else if (value instanceof JSONObject) {
					value = toMap((JSONObject) value);
				}
				map.put(key, value);
			} catch (JSONException e) {
				ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
			}
		}
		return map;
	}

	// 将json数组转成list
	public static List toList(JSONArray array) {
		// Element order is kept; an element whose get fails is logged and skipped.
		List list = new ArrayList(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				Object value = array.get(i);
				if (value instanceof JSONArray) {
					value = toList((JSONArray) value);
				} else if (value instanceof JSONObject) {
					value = toMap((JSONObject) value);
				}
				list.add(value);
			} catch (JSONException e) {
				ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
			}

		}
		return list;
	}

	public static Map<String, Object> changeResult(String json) {
		JSONArray jrcn;
		Map<String, Object> datamap = null;
		try {
			jrcn = new JSONArray(json);
			// Each pass overwrites datamap, so only the last element's map is returned:
			// [{"a":1},{"b":2}] gives {b=2}. An empty array or unparsable text gives null.
			for (int i = 0; i < jrcn.length(); i++) {
				JSONObject jr = jrcn.getJSONObject(i);
				datamap = toMap(jr);
			}
		} catch (JSONException e) {
			ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
		}
		return datamap;
	}

	// 将对象转为json字符串
	@SuppressWarnings("unchecked")
	public static String toJson(Object bean) {
		// The checks run in this order, so a List is handled before the Map and array tests, and a
		// String is wrapped in single quotes as it stands.
		if (bean == null)
			return "null";
		if (bean instanceof Boolean || bean instanceof Number)
			return bean.toString();
		if (bean instanceof String)
			return "'" + bean + "'";
		if (bean instanceof List)
			return listToJson((List) bean);
		// Object[] covers arrays of reference types; primitive arrays such as int[] fall through
		// to the isArray test and nativeArrayToJson.
		if (bean instanceof Object[])
			return arrayToJson((Object[]) bean);
		if (bean instanceof Map)
			return mapToJson((Map) bean);
		if (bean.getClass().isArray() || bean instanceof Array)
			return nativeArrayToJson(bean);
		boolean bflag = false;
		StringBuffer json = new StringBuffer();
		Class cls = bean.getClass();
		// getMethods includes inherited public methods and returns them in no fixed order, so
		// property order in the output can vary.
		Method methods[] = cls.getMethods();
		json.append("{");
		for (int i = 0; i < methods.length; i++) {
			String key = methods[i].getName();
			if (methods[i].getParameterTypes().length != 0
					|| !key.startsWith("get") && !key.startsWith("is")
					|| key.equals("getClass"))
				continue;
			try {
				Object result;
				result = methods[i].invoke(bean, null);
				// Null results are left out, and bflag is set only after a property is written, so
				// commas go only between written ones: getName()="a", getAge()=null, getId()=7
				// gives {name:'a',id:7} in method order.
				if (result == null)
					continue;
				if (bflag)
					json.append(",");
				setProperty(result, json, methods[i], key);
				bflag = true;
			} catch (IllegalAccessException e) {
				ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
				continue;
			} catch (InvocationTargetException e) {
				ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
			}
		}
		json.append("}");
		return json.toString();
	}

	private static String nativeArrayToJson(Object bean) {
		boolean flag = false;
		// Reads elements through reflection, boxing primitives, so int[]{1,2} becomes [1,2] via
		// toJson on each Integer.
		int length = Array.getLength(bean);
		StringBuilder json = new StringBuilder();
		json.append("[");
		for (int i = 0; i < length; i++) {
			Object obj = Array.get(bean, i);
			if (flag)
				json.append(",");
			try {
				json.append(toJson(obj));
			} catch (Exception e) {
				ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
			}
			flag = true;
		}
		json.append("]");
		return json.toString();
	}

	static String listToJson(List bean) {
		if (bean == null) {
			return null;
		}
		return arrayToJson(bean.toArray());
	}

	static String arrayToJson(Object[] bean) {
		boolean bflag = false;
		StringBuilder json = new StringBuilder();
		json.append("[");
		if (bean != null) {
			for (int i = 0; i < bean.length; i++) {
				Object obj = bean[i];
				if (bflag)
					json.append(",");
				try {
					json.append(toJson(obj));
				} catch (Exception e) {
					ITag.showError("TAG_JSONUTIL_ERROR", e.getMessage(), e);
				}
				bflag = true;
			}
		}
		json.append("]");

		return json.toString();
	}

	private static boolean setProperty(Object result, StringBuffer json,
			Method m, String key) throws IllegalAccessException,
			InvocationTargetException {
		// The prefix "is" is two characters long and "get" is three. Only the first remaining
		// letter is lowercased, so getUserName gives userName, isOpen gives open and getURL gives
		// uRL.
		int keyIndex = key.startsWith("is") ? 2 : 3;
		json.append(key.substring(keyIndex, keyIndex + 1).toLowerCase());
		json.append(key.substring(keyIndex + 1, key.length()));
		json.append(":");
		if (result == null) {
			json.append("null");
		} else {
			// Only get-getters are quoted, and not when the result is an array, Number, List,
			// Fuction, Map or bean. For example getName()="a" gives name:'a', getAge()=5 gives age:5
			// and isOpen()=true gives open:true, but getFlag()=true gives flag:'true'.
			boolean isString = keyIndex == 3 && !(result instanceof Object[])
					&& !(result instanceof Number) && !(result instanceof List)
					&& !(result instanceof Fuction) && !isObject(result);
			if (isString)
				json.append("'");
			if (result != null) {
				if (result instanceof Date) {
					Date date = (Date) result;
					// HH is the 24-hour clock, and the format has minute
					// precision. mapToJson's format adds seconds.
					DateFormat formater = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					json.append(formater.format(date));
				} else if (result instanceof Object[]) {
					json.append(arrayToJson((Object[]) result));
				} else if (result instanceof List) {
					json.append(listToJson((List) result));
				} else if (isObject(result)) {
					json.append(toJson(result));
				} else {
					// Everything else, such as a Boolean, Number, String or Fuction, is written
					// with toString; the quoting was already decided by isString.
					json.append(result.toString());
				}
			}
			if (isString)
				json.append("'");
		}
		return true;
	}

	/**
	 * A Map, or a bean that keeps Object's toString (whose text is only its class and hash):
	 * setProperty writes it as a nested object literal.
	 */
	private static boolean isObject(Object result) {
		try {
			return result instanceof Map
					|| result.getClass().getMethod("toString").getDeclaringClass() == Object.class;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}

	static String arrayToString(Object[] bean) {
		// Joins the toString of the non-null elements with commas, without brackets or quotes:
		// {"a", null, 3} gives a,3, and a null or empty array gives an empty string.
		boolean bflag = true;
		StringBuffer json = new StringBuffer();
		if (bean != null) {
			for (int i = 0; i < bean.length; i++) {
				if (bean[i] == null)
					continue;
				if (bflag) {
					bflag = false;
				} else {
					json.append(",");
				}
				json.append(bean[i]);
			}
		}
		return json.toString();
	}

	@SuppressWarnings("unchecked")
	static String mapToJson(Map bean) {
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuffer json = new StringBuffer();
		json.append("{");
		for (Iterator<Map.Entry> it = bean.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = it.next();
			Object key = entry.getKey();
			if (key == null || entry.getValue() == null)
				continue;
			// Before the first kept entry only the brace is in the buffer, so a length of 1 means
			// no comma is needed yet, even after skipped entries.
			if (json.length() != 1)
				json.append(',');
			// Keys are written with toString and unquoted, e.g. {id:5,name:'x'}.
			json.append(key).append(":");
			if ((entry.getValue() instanceof Boolean)
					|| (entry.getValue() instanceof Number)) {
				json.append(entry.getValue());
			} else if (entry.getValue() instanceof String) {
				json.append("'").append(entry.getValue()).append("'");
			} else if (entry.getValue() instanceof Calendar) {
				json.append("'")
						.append(format.format(((Calendar) entry.getValue())
								.getTime())).append("'");
			} else if (entry.getValue() instanceof Date) {
				json.append("'")
						.append(format.format((Date) entry.getValue()))
						.append("'");
			} else if (entry.getValue() instanceof Fuction) {
				// A Fuction is written as its bare name: new Fuction("fn") under the key cb gives
				// cb:fn.
				json.append(entry.getValue());
			} else {
				json.append(toJson(entry.getValue()));
			}
		}
		json.append("}");
		return json.toString();
	}

	// 将一个pojo对象转为一个Map
	@SuppressWarnings("unchecked")
	public static Map toMap(Object bean) {
		// A Map comes back as the same instance, not a copy. bean must not be null, since getClass
		// is called on it.
		if (bean instanceof Map)
			return (Map) bean;
		Map map = new HashMap();
		Class cls = bean.getClass();
		Method methods[] = cls.getMethods();
		for (int i = 0; i < methods.length; i++) {
			Class types[] = methods[i].getParameterTypes();
			String key = methods[i].getName();
			String keyValue = getKeyFromMethodName(key);
			// getClass and names with neither prefix give a null key and are skipped, as are
			// getters that return null.
			if (types.length != 0 || keyValue == null)
				continue;
			try {
				Object result = methods[i].invoke(bean, null);
				if (result != null)
					map.put(keyValue, result);
			} catch (Exception e) {
				// A getter that throws is reported to standard error with its name and the bean,
				// then skipped.
				System.err.println(key + " > " + bean);
				e.printStackTrace();
				continue;
			}
		}
		return map;
	}

	private static String getKeyFromMethodName(String conditionKey) {
		if ("getClass".equals(conditionKey)) {
			return null;
		}
		String funString = null;
		if (conditionKey.startsWith("get")) {
			funString = conditionKey.substring(3, conditionKey.length());
		} else if (conditionKey.startsWith("is")) {
			funString = conditionKey.substring(2, conditionKey.length());
		}
		if (ValidateUtil.empty(funString))
			return null;
		return funString != null ? (funString.substring(0, 1).toLowerCase() + funString
				.substring(1, funString.length()))
				: funString;
	}

	public static List<Map<String, Object>> getObovOrderInfo(String json)
			throws JSONException {
		List<Map<String, Object>> orderInfo = new ArrayList<Map<String, Object>>();
		JSONObject jobj = new JSONObject(json);
		// Expects an object whose "value" array holds objects; a missing or non-array value throws
		// JSONException, and a non-object element throws ClassCastException.
		JSONArray jagv = jobj.getJSONArray("value");

		for (int i = 0; i < jagv.length(); i++) {
			Map<String, Object> maps = new HashMap<String, Object>();
			JSONObject jobjs = (JSONObject) jagv.get(i);
			Iterator<String> itv = jobjs.keys();
			while (itv.hasNext()) {
				String aliasname = itv.next().toString();
				// Values are copied as org.json gives them, so nested objects and arrays stay
				// JSONObject and JSONArray.
				maps.put(aliasname, jobjs.get(aliasname));
			}

			// The element's "data" array is added again under "resourcelist", the key
			// getResourceInfo reads; a missing "data" key aborts the whole call with
			// JSONException.
			maps.put("resourcelist", (JSONArray) jobjs.get("data"));
			orderInfo.add(maps);
		}
		return orderInfo;
	}

	// ----获取工单中所属物资类型---//
	public static List<Map<String, Object>> getObovOrderResourceType(String json,
			BaseService service, String businessType) throws JSONException {
		List<Map<String, Object>> resourceInfo = getResourceInfo(json);
		String conds = "";
		if (resourceInfo != null && resourceInfo.size() > 0) {
			for (Map<String, Object> info : resourceInfo) {
				String type = toString(info.get("resourcetype"));
				// Types are joined in order with duplicates kept: 2, 5, 2 give "2,5,2,", and the
				// trailing comma is cut before the query.
				conds += type + ",";
			}
		}

		if (ValidateUtil.notEmpty(conds)) {
			return queryResourceType(service,
					conds.substring(0, conds.length() - 1), businessType);
		} else {
			return null;
		}
	}

	public static List<Map<String, Object>> queryResourceType(BaseService service,
			String conds, String businessType) {
		OrderResourceService ss = null;
		// Only an OrderResourceService runs queryByIn; any other service, or null, gets an empty
		// list.
		if (service instanceof OrderResourceService) {
			ss = (OrderResourceService) service;
		}
		Bundle bd = BundleUtil.makeBundleParams(businessType, conds);
		List<Map<String, Object>> amap = new ArrayList<Map<String, Object>>();
		if (ss != null) {
			amap = ss.queryByIn("AG_RESOURCETYPE", bd);
		}
		return amap;
	}

	public static List<Map<String, Object>> getObovOrderResourceInfo(String json,
			String ordertype, String restype, String tname, IRemote remote)
			throws JSONException, InterruptedException {
		List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> resLi = getResourceInfo(json);
		// json must be an array of orders, each with a "resourcelist" array. One remote.find is
		// made per resource whose resourcetype equals restype, in list order; restype must not be
		// null.
		for (Map<String, Object> map : resLi) {
			String valueid = toString(map.get("resourcegxluid"));
			String resourcetype = toString(map.get("resourcetype"));
			if (restype.equals(resourcetype)) {
				Map<String, Object> maps = getResourceByRemote(remote, tname,
						ValidateUtil.toLong(valueid));
				mapList.add(maps);
			}

		}

		return mapList;
	}

	private static Map<String, Object> getResourceByRemote(IRemote remote,
			String tname, long valueid) throws InterruptedException {
		// The result text goes to toMap(String), which falls back to an array's first object;
		// InterruptedException from find reaches the caller.
		String resultJson = toString(remote.find(tname, valueid));
		Map<String, Object> maps = null;
		if (ValidateUtil.notEmpty(resultJson))
			maps = toMap(resultJson);
		return maps;
	}

	private static List<Map<String, Object>> getResourceInfo(String json) throws JSONException {
		List<Map<String, Object>> orderInfo = new ArrayList<Map<String, Object>>();
		JSONArray jobvs = new JSONArray(json);

		// Flattens every order's resourcelist into one list of shallow maps: orders with 2 and 3
		// resources give 5 maps.
		for (int i = 0; i < jobvs.length(); i++) {
			JSONObject jobv = jobvs.getJSONObject(i);
			JSONArray jagv = jobv.getJSONArray("resourcelist");

			for (int k = 0; k < jagv.length(); k++) {
				Map<String, Object> maps = new HashMap<String, Object>();
				JSONObject jobjs = (JSONObject) jagv.get(k);
				Iterator<String> itv = jobjs.keys();
				while (itv.hasNext()) {
					String aliasname = itv.next().toString();
					maps.put(aliasname, jobjs.get(aliasname));
				}
				orderInfo.add(maps);
			}
		}

		return orderInfo;
	}

	private static String toString(Object obj) {
		return ValidateUtil.toString(obj);
	}
	

	/**
	 * A name wrapper whose toString is the name; mapToJson and setProperty both write it without
	 * quotes.
	 */
	public static class Fuction {
		private String name;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public Fuction(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

}
