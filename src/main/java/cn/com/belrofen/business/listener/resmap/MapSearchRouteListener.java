/*
 * Handles touches on the map's route button. On release it opens a dialog with bus, car and walk
 * choices, each wired to a MapSelectRouteListener carrying the start and end points, the map and
 * the dialog. Bus and car rows are hidden when the dialog is built, so only walk is visible. The
 * route listeners read startLatlng, endLatlng and amap, which only the AMap constructor sets; the
 * PointMgr constructor fills startPoint, endPoint and mapView instead.
 */
package cn.com.belrofen.business.listener.resmap;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;

public class MapSearchRouteListener extends BaseOnTouchListener {

	/**
	 * 起始点
	 */
	private LatLng startLatlng;
	
	/**
	 * 结束点
	 */
	private LatLng endLatlng;
	
	/**
	 * 地图
	 */
	public AMap amap;
	
	/**
	 * 开始点，非地图线路规则
	 */
	public PointMgr startPoint;
	
	/**
	 * 地图
	 */
	public View mapView;
	
	/**
	 * 结束点，非地图线路规则
	 */
	public PointMgr endPoint;

	private LayoutInflater inflater;

	private View dialogView;

	/**
	 * 公交
	 */
	public LinearLayout bus;

	/**
	 * 开车
	 */
	public LinearLayout car;

	/**
	 * 步行
	 */
	public LinearLayout walk;

	/**
	 * Built anew on each release and handed to the route listeners, which dismiss it when a mode
	 * is touched.
	 */
	public Dialog dialog;

	private Runnable run = new Runnable() {

		public void run() {

		}
	};

	public MapSearchRouteListener(PageActivity act, View mapView,
			PointMgr startPoint, PointMgr endPoint) {
		super(act);
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.mapView = mapView;
	}

	public MapSearchRouteListener(PageActivity act, AMap amap, LatLng startLatlng, LatLng endLatlng) {
		super(act);
		this.startLatlng = startLatlng;
		this.endLatlng = endLatlng;
		this.amap = amap;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		ImageView searchRouteButton = (ImageView) view.findViewById(R.id.gis_gmp_searchroute);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			searchRouteButton
					.setBackgroundResource(R.drawable.gis_map_nav_down);
			break;
		case MotionEvent.ACTION_UP:
			searchRouteButton.setBackgroundResource(R.drawable.gis_map_nav);
			showMapSelectRouteDialog();
			
			walkRouteSearch();

			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 地图路线导航主控
	 * 
	 */
	public void showMapSelectRouteDialog() {
		dialog = new Dialog(act, R.style.gis_custom_dialog);
		inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialogView = inflater.inflate(R.layout.gis_map_selectroute, null);

		bus = (LinearLayout) dialogView.findViewById(R.id.gis_route_bus);
		car = (LinearLayout) dialogView.findViewById(R.id.gis_route_car);
		walk = (LinearLayout) dialogView.findViewById(R.id.gis_route_walk);
		// Bus and car listeners are still attached below, though their rows stay hidden.
		bus.setVisibility(View.GONE);
		car.setVisibility(View.GONE);
		busRouteSearch();
		carRouteSearch();
		walkRouteSearch();
		
		// Moves the dialog window 30 pixels down from its gravity position; the attributes are
		// applied before the content is set and the dialog is shown.
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
		p.x = 0;
		p.y = 30;

		dialog.onWindowAttributesChanged(p);

		dialog.setContentView(dialogView);
		dialog.show();
	}

	/**
	 * 公交
	 */
	public void busRouteSearch() {
		// Each mode gets its own listener over the same points and dialog; the mode is later taken
		// from the touched view's id, not from the method that attached it.
		bus
				.setOnTouchListener(new MapSelectRouteListener(act, amap, startLatlng,
						endLatlng, dialog));
	}

	/**
	 * 车辆
	 */
	public void carRouteSearch() {
		car
				.setOnTouchListener(new MapSelectRouteListener(act, amap, startLatlng,
						endLatlng, dialog));
	}

	/**
	 * 步行
	 */
	public void walkRouteSearch() {
		walk
				.setOnTouchListener(new MapSelectRouteListener(act, amap, startLatlng,
						endLatlng, dialog));
	}
}
