/*
 * Starts an asynchronous AMap route search for the mode of the touched option in the route dialog.
 * A touch closes the dialog and shows a progress message. Results go to MapRouteSearchListener
 * along with a handler that hides the progress dialog when it gets the END message. The mode comes
 * from the view id: bus, car or walk.
 */
package cn.com.belrofen.business.listener.resmap;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

/**
 * 路线规则监听
 */
public class MapSelectRouteListener extends BaseOnTouchListener {

	private Message msg;
	
	/**
	 * 起始点和结束点
	 */
	private LatLng startLatlng;
	private LatLng endLatlng;
	private AMap amap;
	private Dialog dialog;
	
	/**
	 * 路线
	 */
	private RouteSearch routeSearch;

	/**
	 * 默认最快捷模式
	 */
	private int	routeWalk = 0;
	/**
	 * Mode codes for bus and car, both 0 like the walk mode.
	 */
	private int routeBus = 0;
	private int routeCar = 0;

	/**
	 * Message code the handler waits for before hiding the progress dialog.
	 */
	int END = 1;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == END) {
				act.hideDialog();
			}
		}
	};

	public MapSelectRouteListener(PageActivity act, AMap amap, LatLng startLatlng,
			LatLng endLatlng, Dialog dialog) {
		super(act);
		this.startLatlng = startLatlng;
		this.endLatlng = endLatlng;
		this.amap = amap;
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act) throws Exception {
		if (dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
		act.showProgressDialog("正在搜索最优路线...");
		// A new RouteSearch is made on each touch, each with its own result listener sharing this
		// handler.
		routeSearch = new RouteSearch(act);
		routeSearch
				.setRouteSearchListener(new MapRouteSearchListener(act, amap, handler));
		// Converts the map LatLng points into the LatLonPoint type the route search API takes.
		LatLonPoint startPoint = new LatLonPoint(startLatlng.latitude, startLatlng.longitude);
		LatLonPoint endPoint = new LatLonPoint(endLatlng.latitude, endLatlng.longitude);
		
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
		
		//公交
		if (view.getId() == R.id.gis_route_bus) {
			RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
					fromAndTo, 
					routeBus, 
					"", 
					0);
			
			// Every mode searches asynchronously and answers through MapRouteSearchListener.
			routeSearch.calculateBusRouteAsyn(busRouteQuery);
			
		//车辆
		} else if (view.getId() == R.id.gis_route_car) {
			// Drive query with no pass-through points, no avoided areas and an empty avoided-road
			// string.
			RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(
					fromAndTo, 
					routeCar, 
					null, 
					null, 
					"");
			
			routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
			
		//步行
		} else if (view.getId() == R.id.gis_route_walk) {
			RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(
					fromAndTo, 
					routeWalk);
			
			routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
		}

		// Returns false, leaving the event unconsumed.
		return false;
	}
}
