/*
 * Zooms the AMap of a ResourceMapActivity in or out by one level with a 500 ms animation,
 * depending on the flag given at construction.
 */
package cn.com.belrofen.business.listener.resmap;

import android.view.View;

import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.frame.execption.ListenerException;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;

/**
 * <p>
 * Title : MapZoomOnClickListener.java
 * </p>
 * <p>
 * Description: 地图放大缩小事件
 * </p>
 * 
 */
public class MapZoomOnClickListener extends BaseViewOnClickLinstener {

	/**
	 * True zooms in and false zooms out; the flag is fixed for the life of the listener.
	 */
	boolean isIn = true;

	public MapZoomOnClickListener(PageActivity act, boolean isIn) {
		super(act);
		this.isIn = isIn;
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		// Precondition: the listener only works on a ResourceMapActivity, because it reads that
		// class's amap field.
		if (!(act instanceof ResourceMapActivity)) {
			throw new ListenerException("this activity must be BaseMapActivity !");
		}
		AMap amap = ((ResourceMapActivity) act).amap;
		if (isIn) {
			amap.animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
		} else {
			amap.animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
		}
	}

}
