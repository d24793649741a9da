package cn.com.belrofen.business.util;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过set方法把查询结果(列名为键的Map)转换为实体对象：列名与set方法名(去掉set)不分大小写对应
 */
public class AutoInvokeGetSetMethodUtil {

	public static <T> List<T> convertToBean(List<Map<String, Object>> list, Class<T> c) {
		List<T> beans = new ArrayList<T>();
		if (list != null) {
			for (Map<String, Object> map : list) {
				beans.add(convertToBean(map, c));
			}
		}
		return beans;
	}

	@SuppressWarnings("rawtypes")
	public static <T> T convertToBean(Map map, Class<T> c) {
		try {
			T bean = c.newInstance();
			Map<String, Object> values = new HashMap<String, Object>();
			for (Object key : map.keySet()) {
				values.put(String.valueOf(key).toLowerCase(), map.get(key));
			}
			for (Method m : c.getMethods()) {
				if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
					continue;
				}
				String key = m.getName().substring(3).toLowerCase();
				Object value = values.get(key);
				if (value != null && !"".equals(value)) {
					Object arg = convert(value, m.getParameterTypes()[0]);
					if (arg != null) {
						m.invoke(bean, arg);
					}
				}
			}
			return bean;
		} catch (Exception e) {
			ITag.showError("AUTOINVOKEGETSETMETHODUTIL", e.getMessage(), e);
			return null;
		}
	}

	private static Object convert(Object value, Class<?> type) {
		if (type.isInstance(value)) {
			return value;
		}
		if (type == String.class) {
			return value.toString();
		}
		if (type == long.class || type == Long.class) {
			return ValidateUtil.toLong(value);
		}
		if (type == int.class || type == Integer.class) {
			return ValidateUtil.toInt(value);
		}
		if (type == double.class || type == Double.class) {
			return ValidateUtil.toDouble(value);
		}
		if (type == boolean.class || type == Boolean.class) {
			return ValidateUtil.toBoolean(value);
		}
		if (type == Date.class) {
			if (value instanceof Number) {
				return new Date(((Number) value).longValue());
			}
			String s = value.toString();
			return ValidateUtil.toDate(s, s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		}
		return null;
	}
}
