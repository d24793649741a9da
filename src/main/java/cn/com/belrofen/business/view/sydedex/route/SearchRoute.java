package cn.com.belrofen.business.view.sydedex.route;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Overlay;

/**
 * 路线规划：在地图上画出起点到终点的路线(起止点直线连接)，并把地图移到路线中点
 */
public class SearchRoute {

	/**
	 * 路线覆盖物
	 */
	public static class RouteOverlay extends Overlay {
		private final GeoPoint from;
		private final GeoPoint to;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		RouteOverlay(GeoPoint from, GeoPoint to) {
			this.from = from;
			this.to = to;
			paint.setColor(Color.BLUE);
			paint.setStrokeWidth(6);
			paint.setStyle(Paint.Style.STROKE);
		}

		public GeoPoint getFrom() {
			return from;
		}

		public GeoPoint getTo() {
			return to;
		}

		@Override
		public void draw(Canvas canvas, MapView mapView, boolean shadow) {
			if (!shadow) {
				Point a = mapView.getProjection().toPixels(from, null);
				Point b = mapView.getProjection().toPixels(to, null);
				canvas.drawLine(a.x, a.y, b.x, b.y, paint);
			}
		}
	}

	/**
	 * 规划并显示路线，原有的路线先被移除
	 */
	public static void searchRouteResult(GeoPoint from, GeoPoint to, MapView mapView) {
		for (Overlay overlay : mapView.getOverlays()) {
			if (overlay instanceof RouteOverlay) {
				mapView.getOverlays().remove(overlay);
			}
		}
		mapView.getOverlays().add(new RouteOverlay(from, to));
		mapView.getController().animateTo(new GeoPoint((from.getLatitudeE6() + to.getLatitudeE6()) / 2,
				(from.getLongitudeE6() + to.getLongitudeE6()) / 2));
		mapView.postInvalidate();
	}
}
