package cn.com.belrofen.business.util;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Bundle参数工具：封装参数，以及Bundle与Map的互转
 */
public class BundleUtil {

	/**
	 * 使用Bundle封装参数。输入的参数为 key0, value0, ..., keyN, valueN
	 */
	public static Bundle makeBundleParams(Object... params) {
		return makeBundleParams(null, params);
	}

	/**
	 * 在基准Bundle上封装参数。输入的参数为 key0, value0, ..., keyN, valueN
	 */
	public static Bundle makeBundleParams(Bundle bundle, Object... params) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		String key = null;
		for (int ii = 0; ii < params.length; ii++) {
			if (key != null) {
				put(bundle, key, params[ii]);
				key = null;
			} else {
				key = params[ii].toString();
			}
		}
		return bundle;
	}

	/**
	 * Map转为Bundle
	 */
	public static Bundle toMap(Map<?, ?> map) {
		Bundle bundle = new Bundle();
		if (map != null) {
			for (Map.Entry<?, ?> e : map.entrySet()) {
				put(bundle, String.valueOf(e.getKey()), e.getValue());
			}
		}
		return bundle;
	}

	/**
	 * Bundle转为Map
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map toMap(Bundle bundle) {
		HashMap map = new HashMap();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				map.put(key, bundle.get(key));
			}
		}
		return map;
	}

	private static void put(Bundle bundle, String key, Object value) {
		if (value == null || value instanceof Serializable) {
			bundle.putSerializable(key, (Serializable) value);
		} else {
			bundle.putString(key, value.toString());
		}
	}
}
