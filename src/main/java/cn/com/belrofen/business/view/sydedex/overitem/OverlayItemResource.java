/*
 * A map overlay item that can carry a key-value data map alongside its point, title and snippet.
 * getValue looks up a key in that map and returns null for any key when the item was built without
 * one.
 */
package cn.com.belrofen.business.view.sydedex.overitem;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;

import java.util.Map;

/**
 * 自定义资源类覆盖物对象
 */
public class OverlayItemResource extends OverlayItem {

	private Map<String, Object> data;

	public OverlayItemResource(GeoPoint point, String title, String snippet) {
		super(point, title, snippet);
	}

	public OverlayItemResource(GeoPoint point, String title, String snippet,
			Map<String, Object> data) {
		super(point, title, snippet);
		this.data = data;
	}

	/**
	 * 获取对象值
	 */
	public Object getValue(String key) {
		if (checkDataIsNull())
			return null;
		return data.get(key);
	}

	/**
	 * 检查Data是否为空
	 */
	private boolean checkDataIsNull() {
		return data == null;
	}
}
