package cn.com.belrofen.business.view.sydedex.overitem;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import cn.com.belrofen.vpipe.R;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.MyLocationOverlay;

/**
 * 我的位置覆盖物，并显示地图上点击的点
 */
public class MLocationOverlay extends MyLocationOverlay {

	private MapView mapView;
	private Drawable marker;
	private GeoPoint clickPoint;

	public MLocationOverlay(Context context, MapView mapView) {
		super(context, mapView);
		this.mapView = mapView;
		this.marker = context.getResources().getDrawable(R.drawable.sydedex_da_marker_red);
		marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(),
				marker.getIntrinsicWidth() - marker.getIntrinsicWidth() / 2, 0);
	}

	public MapView getMapView() {
		return mapView;
	}

	/**
	 * 显示点击的点
	 */
	public void showClickPoint(GeoPoint point) {
		clickPoint = point;
		mapView.postInvalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		if (!shadow && clickPoint != null) {
			Point p = mapView.getProjection().toPixels(clickPoint, null);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}
}
