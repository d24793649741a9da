/*
 * Opens the general map menu popup when its view is clicked. The constructor only stores the
 * activity's map, query handler, layer map, list data and bundles. Each click passes them
 * unchanged to MapMenuPopupWindow.showMapMenu, together with the activity supplied to the click.
 */
package cn.com.belrofen.business.listener.sydedex;

import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.dialog.pop.MapMenuPopupWindow;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import com.amap.api.maps.AMap;

import java.util.List;
import java.util.Map;

public class MapMenuListener extends BaseViewOnClickLinstener{
	private Bundle params;
	private View parent;
	private int type;
	private Bundle bundle;
	private AMap amap;
	private QueryResourceHandler handler;
	private Map<String,Object>layerMap;
	private List<Map<String, Object>> listData;
	/**
	 * Stores references rather than copies, so later changes the caller makes to these objects are
	 * seen by the popup.
	 */
	public MapMenuListener(PageActivity act,View parent,
			Bundle params, int type, Bundle bundle, AMap amap,
			QueryResourceHandler handler,Map<String,Object>layerMap,List<Map<String, Object>> listData) {
		super(act);
		this.params= params;;
		this.parent=parent;
		this.type=type;
		this.bundle=bundle;
		this.amap=amap;
		this.handler=handler;
		this.layerMap=layerMap;
		this.listData=listData;
	}

	@Override
	public void onClick(View v,PageActivity act) throws Exception {
		// The clicked view v is not passed on; the stored parent view is passed instead.
		MapMenuPopupWindow.showMapMenu(act, parent, params, type, bundle, amap, handler, layerMap, listData);
	}

}
