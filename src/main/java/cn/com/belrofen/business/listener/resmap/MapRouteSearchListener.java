/*
 * Receives AMap route-search results for bus, driving and walking searches and draws the first
 * returned path. Each callback follows the same order. On success with at least one path, it
 * clears every overlay on the map and builds the matching route overlay from that path and the
 * result's start and target. It then removes the overlay, adds it and zooms to fit it. Otherwise
 * it shows a toast. In every case it then sends a message with what = 1 to the supplied Handler.
 */
package cn.com.belrofen.business.listener.resmap;

import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

/**
 * Title: 路径规划处理<br>
 */
public class MapRouteSearchListener implements RouteSearch.OnRouteSearchListener{

	private AMap amap;
	private PageActivity act;
	/**
	 * Receives a what = 1 message after every callback, on success and on failure alike.
	 */
	private Handler handler;
	
	public MapRouteSearchListener(PageActivity act, AMap amap,Handler handler) {
		this.act = act;
		this.amap = amap;
		this.handler = handler;
	}
	
	/**
	 * 公交路线回调
	 */
	@Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		// Code 0 is success; 27 is shown as a network error, and any other code is shown with its
		// number.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				// Only the first path is drawn; any alternative paths in the result are not shown.
				BusPath busPath = result.getPaths().get(0);
				// Clearing first removes everything already on the map, including markers added
				// elsewhere, before the route is drawn.
				amap.clear();// 清理地图上的所有覆盖物
				BusRouteOverlay busrouteOverlay = new BusRouteOverlay(act,
						amap, busPath,result.getStartPos(), result.getTargetPos());
				busrouteOverlay.removeFromMap();
				busrouteOverlay.addToMap();
				// zoomToSpan moves the camera so the whole route fits on screen.
				busrouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(act, "没有搜索到结果");
			}
		} else if (errorCode == 27) {
			ToastUtil.show(act, "网络错误");
		} else {
			ToastUtil.show(act, "其他错误 " + errorCode);
		}
		// Sent on every branch, so the handler learns that the search ended even when it failed.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 驾车路线回调
	 */
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		// Same flow and codes as the bus callback, using the driving overlay.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				DrivePath drivePath = result.getPaths().get(0);
				amap.clear();// 清理地图上的所有覆盖物
				DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay( act, amap, drivePath, result.getStartPos(),
						result.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();
			} else {
				ToastUtil.show(act, "没有搜索到结果");
			}
		} else if (errorCode == 27) {
			ToastUtil.show(act, "网络错误");
		} else {
			ToastUtil.show(act, "其他错误 " + errorCode);
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}

	/**
	 * 步行路线回调
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		// Same flow and codes as the bus callback, using the walking overlay.
		if (errorCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				WalkPath walkPath = result.getPaths().get(0);
				amap.clear();// 清理地图上的所有覆盖物
				WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
						act, amap, walkPath,result.getStartPos(), result.getTargetPos());
				walkRouteOverlay.removeFromMap();
				walkRouteOverlay.addToMap();
				walkRouteOverlay.zoomToSpan();

			} else {
				ToastUtil.show(act, "没有搜索到结果");
			}
		} else if (errorCode == 27) {
			ToastUtil.show(act, "网络错误");
		} else {
			ToastUtil.show(act, "其他错误 " + errorCode);
		}
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
}
