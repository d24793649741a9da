// Stand-in for the AMap search SDK (com.amap.api.services.route.RouteSearch). AMap's route servers cannot be
// reached: every route found is the straight line from the start to the target. Answers reach the listener
// on the main thread (code 0; 24 when a query lacks its points).
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteSearch {
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnRouteSearchListener listener;

	public RouteSearch(Context context) {
	}

	public void setRouteSearchListener(OnRouteSearchListener listener) {
		this.listener = listener;
	}

	public void calculateBusRouteAsyn(final BusRouteQuery query) {
		main.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.fromAndTo;
				boolean ok = ft != null && ft.from != null && ft.to != null;
				listener.onBusRouteSearched(ok ? new BusRouteResult(ft.from, ft.to) : null, ok ? 0 : 24);
			}
		});
	}

	public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
		main.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.fromAndTo;
				boolean ok = ft != null && ft.from != null && ft.to != null;
				listener.onDriveRouteSearched(ok ? new DriveRouteResult(ft.from, ft.to) : null, ok ? 0 : 24);
			}
		});
	}

	public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
		main.post(new Runnable() {
			@Override
			public void run() {
				FromAndTo ft = query.fromAndTo;
				boolean ok = ft != null && ft.from != null && ft.to != null;
				listener.onWalkRouteSearched(ok ? new WalkRouteResult(ft.from, ft.to) : null, ok ? 0 : 24);
			}
		});
	}

	public interface OnRouteSearchListener {
		void onBusRouteSearched(BusRouteResult result, int rCode);

		void onDriveRouteSearched(DriveRouteResult result, int rCode);

		void onWalkRouteSearched(WalkRouteResult result, int rCode);
	}

	public static class FromAndTo {
		final LatLonPoint from;
		final LatLonPoint to;

		public FromAndTo(LatLonPoint from, LatLonPoint to) {
			this.from = from;
			this.to = to;
		}
	}

	public static class BusRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;
		final String city;
		final int nightFlag;

		public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.city = city;
			this.nightFlag = nightFlag;
		}
	}

	public static class DriveRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;
		final List<LatLonPoint> passedBy;
		final List<List<LatLonPoint>> avoidPolygons;
		final String avoidRoad;

		public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedBy, List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
			this.passedBy = passedBy;
			this.avoidPolygons = avoidPolygons;
			this.avoidRoad = avoidRoad;
		}
	}

	public static class WalkRouteQuery {
		final FromAndTo fromAndTo;
		final int mode;

		public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
			this.fromAndTo = fromAndTo;
			this.mode = mode;
		}
	}
}
