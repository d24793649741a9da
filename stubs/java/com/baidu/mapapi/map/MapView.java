// Stand-in for the Baidu map SDK (com.baidu.mapapi.map.MapView): a FrameLayout that owns one BaiduMap and
// draws its markers and the own position on a plain background (Web Mercator around the map's centre).
// A long press goes to the map, at the point under the finger.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean resumed;
	private boolean destroyed;
	private GestureDetector gestures;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		setLongClickable(true);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.onLongPress(fromScreen(e.getX(), e.getY()));
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public void onDestroy() {
		resumed = false;
		destroyed = true;
		map.clear();
	}

	public boolean isResumed() {
		return resumed;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	private float[] toScreen(LatLng p) {
		double world = 256d * getResources().getDisplayMetrics().density * Math.pow(2d, map.getZoom());
		return new float[] { (float) ((p.longitude - map.getTarget().longitude) / 360d * world + getWidth() / 2d),
				(float) ((mercY(map.getTarget().latitude) - mercY(p.latitude)) / (2 * Math.PI) * world + getHeight() / 2d) };
	}

	/** The point at view pixel (x, y): toScreen's inverse. */
	private LatLng fromScreen(float x, float y) {
		double world = 256d * getResources().getDisplayMetrics().density * Math.pow(2d, map.getZoom());
		double my = mercY(map.getTarget().latitude) - (y - getHeight() / 2d) / world * (2 * Math.PI);
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(my))),
				map.getTarget().longitude + (x - getWidth() / 2d) / world * 360d);
	}

	private static double mercY(double lat) {
		double s = Math.sin(Math.toRadians(Math.max(-85d, Math.min(85d, lat))));
		return 0.5d * Math.log((1 + s) / (1 - s));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff5f3f0);
		float d = getResources().getDisplayMetrics().density;
		for (Overlay o : map.overlays) {
			if (o instanceof Marker && o.isVisible()) {
				Marker m = (Marker) o;
				float[] p = toScreen(m.getPosition());
				Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap() : null;
				if (icon != null) {
					canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), paint);
				} else {
					paint.setColor(0xffe04040);
					canvas.drawCircle(p[0], p[1] - 10 * d, 8 * d, paint);
				}
			}
		}
		MyLocationData me = map.getLocationData();
		if (me != null) {
			float[] p = toScreen(new LatLng(me.latitude, me.longitude));
			paint.setColor(0xff2060e0);
			canvas.drawCircle(p[0], p[1], 8 * d, paint);
		}
	}
}
