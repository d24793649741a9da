/*
 * Touch handler for the route-type buttons of a route dialog: it dismisses the dialog, shows a
 * progress message, then branches on the touched view's id.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

public class MapSelectRouteTypeListener extends BaseOnTouchListener{
	private View mapView;
	private PointMgr startPoint,endPoint;
	private Dialog dialog;
	public MapSelectRouteTypeListener(PageActivity act,View mapView,PointMgr startPoint, PointMgr endPoint,Dialog dialog) {
		super(act);
		this.mapView = mapView;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View currView, MotionEvent event, PageActivity act)
			throws Exception {
		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
			// Nulling the reference makes later touches skip the dismissal, but the progress
			// message is still shown on every touch.
			dialog = null;
		}
		//loading
		act.showProgressDialog("正在搜索最优路线...");
		switch (currView.getId()) {
		case R.id.gis_route_bus: //公交
			break;
		case R.id.gis_route_car: //行车
			break;
		case R.id.gis_route_walk: //步行
			
			break;
		case R.id.gis_route_cancel: //取消
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed by this listener.
		return false;
	}

}
