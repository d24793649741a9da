// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.MapView): a ViewGroup with a centre, a zoom level
// and a list of overlays, drawn in order on a plain background (no tiles). A tap asks the overlays from the
// top down until one takes it; a long press likewise; a drag moves the centre unless the map is locked.
package com.sydedex.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sydedex.mapapi.core.GeoPoint;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends ViewGroup {
	static final int MIN_ZOOM = 3;
	static final int MAX_ZOOM = 20;

	GeoPoint center = new GeoPoint(39909230, 116397428);
	int zoom = 12;
	private final String apiKey;
	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private boolean builtInZoomControls;
	private boolean mapLock;
	private GestureDetector gestures;

	public MapView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		apiKey = attrs != null ? attrs.getAttributeValue(null, "apiKey") : null;
		init(context);
	}

	public MapView(Context context, String apiKey) {
		super(context);
		this.apiKey = apiKey;
		init(context);
	}

	public MapView(Context context, String apiKey, String unused) {
		this(context, apiKey);
	}

	private void init(Context context) {
		setWillNotDraw(false);
		setClickable(true);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				GeoPoint p = getProjection().fromPixels((int) e.getX(), (int) e.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onTap(p, MapView.this)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				GeoPoint p = getProjection().fromPixels((int) e.getX(), (int) e.getY());
				for (int i = overlays.size() - 1; i >= 0; i--) {
					if (overlays.get(i).onLongPress(p, e, MapView.this)) {
						return;
					}
				}
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mapLock) {
					return false;
				}
				center = getProjection().fromPixels((int) (getWidth() / 2 + dx), (int) (getHeight() / 2 + dy));
				invalidate();
				return true;
			}
		});
	}

	public String getApiKey() {
		return apiKey;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return new Projection(center, zoom, getWidth(), getHeight(), getResources().getDisplayMetrics().density);
	}

	public int getZoomLevel() {
		return zoom;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public boolean isBuiltInZoomControls() {
		return builtInZoomControls;
	}

	/** While locked the map does not follow drags. */
	public void setMapLock(boolean lock) {
		mapLock = lock;
	}

	public boolean isMapLock() {
		return mapLock;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		measureChildren(widthSpec, heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xfff2efe9);
		for (Overlay o : overlays) {
			o.draw(canvas, this, false);
		}
	}
}
