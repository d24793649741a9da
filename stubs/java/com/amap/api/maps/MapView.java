// Stand-in for the AMap SDK (com.amap.api.maps.MapView): a FrameLayout that owns one AMap and draws its
// circles, lines, markers and own position on a plain background (no tiles). Taps, long presses and drags
// go to the map.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;

public class MapView extends FrameLayout {
	private static final String STATE = "com.amap.api.maps.MapView.camera";
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private GestureDetector gestures;
	private boolean resumed;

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
		setClickable(true);
		setLongClickable(true);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				map.onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				map.onLongPress(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				map.onScroll(dx, dy);
				return true;
			}
		});
	}

	public AMap getMap() {
		return map;
	}

	public void onCreate(Bundle savedState) {
		if (savedState != null && savedState.getDoubleArray(STATE) != null) {
			double[] c = savedState.getDoubleArray(STATE);
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(c[0], c[1]), (float) c[2]));
		}
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	public boolean isResumed() {
		return resumed;
	}

	public void onSaveInstanceState(Bundle outState) {
		CameraPosition c = map.getCameraPosition();
		outState.putDoubleArray(STATE, new double[] { c.target.latitude, c.target.longitude, c.zoom });
	}

	public void onDestroy() {
		resumed = false;
		map.setMyLocationEnabled(false);
		map.clear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		Projection projection = map.getProjection();
		float mpp = projection.metersPerPixel();
		for (Circle c : map.circles) {
			Point p = projection.toScreenLocation(c.getCenter());
			float r = (float) (c.getRadius() / mpp);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(c.getFillColor());
			canvas.drawCircle(p.x, p.y, r, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(c.getStrokeWidth());
			paint.setColor(c.getStrokeColor());
			canvas.drawCircle(p.x, p.y, r, paint);
		}
		paint.setStyle(Paint.Style.STROKE);
		for (Polyline l : map.polylines) {
			paint.setColor(l.getColor());
			paint.setStrokeWidth(l.getWidth());
			Point prev = null;
			for (LatLng ll : l.getPoints()) {
				Point p = projection.toScreenLocation(ll);
				if (prev != null) {
					canvas.drawLine(prev.x, prev.y, p.x, p.y, paint);
				}
				prev = p;
			}
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		for (Marker m : map.markers) {
			if (!m.isVisible() || m.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(m.getPosition());
			Bitmap icon = m.getIcon() != null ? m.getIcon().getBitmap() : null;
			drawPin(canvas, p, icon, 0xffe04040);
			if (m.isInfoWindowShown() && m.getTitle() != null) {
				paint.setColor(0xff000000);
				canvas.drawText(m.getTitle(), p.x - paint.measureText(m.getTitle()) / 2, p.y - 2 * paint.getTextSize(), paint);
			}
		}
		Location me = map.getMyLocation();
		if (me != null) {
			Point p = projection.toScreenLocation(new LatLng(me.getLatitude(), me.getLongitude()));
			Bitmap icon = map.getMyLocationStyle().getMyLocationIcon() != null ? map.getMyLocationStyle().getMyLocationIcon().getBitmap() : null;
			if (icon != null) {
				canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, paint);
			} else {
				paint.setColor(0xff2060e0);
				canvas.drawCircle(p.x, p.y, 8 * getResources().getDisplayMetrics().density, paint);
			}
		}
	}

	private void drawPin(Canvas canvas, Point p, Bitmap icon, int color) {
		if (icon != null) {
			canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), paint);
		} else {
			paint.setColor(color);
			canvas.drawCircle(p.x, p.y - 10 * getResources().getDisplayMetrics().density, 8 * getResources().getDisplayMetrics().density, paint);
		}
	}
}
