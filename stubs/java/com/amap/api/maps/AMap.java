// Stand-in for the AMap SDK (com.amap.api.maps.AMap): the map model behind a MapView. It keeps the markers,
// polylines and circles added to it, the camera, the own position handed in by a LocationSource, and the
// listeners; taps and long presses on the view reach the listeners. The first own position handed in
// brings the camera to it. No tiles are fetched.
package com.amap.api.maps;

import android.graphics.Point;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AMap {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 20f;

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final Handler main = new Handler(Looper.getMainLooper());
	final List<Marker> markers = new CopyOnWriteArrayList<Marker>();
	final List<Polyline> polylines = new CopyOnWriteArrayList<Polyline>();
	final List<Circle> circles = new CopyOnWriteArrayList<Circle>();
	private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private MyLocationStyle myLocationStyle = new MyLocationStyle();
	private volatile Location myLocation;
	private OnCameraChangeListener cameraChangeListener;
	private OnMapClickListener mapClickListener;
	private OnMapLongClickListener mapLongClickListener;
	private OnMarkerClickListener markerClickListener;

	private final LocationSource.OnLocationChangedListener locationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			boolean first = myLocation == null && location != null;
			myLocation = location;
			if (first) {
				// the SDK's default locating mode: the first fix brings the camera to the own position
				setCamera(new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), camera.zoom), null);
			} else {
				refresh();
			}
		}
	};

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		refresh();
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline line = new Polyline(this, options);
		polylines.add(line);
		refresh();
		return line;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(this, options);
		circles.add(circle);
		refresh();
		return circle;
	}

	/** The lines on the map (the SDK draws them; kept here for whoever looks at the map's state). */
	public List<Polyline> getPolylines() {
		return new ArrayList<Polyline>(polylines);
	}

	public List<Circle> getCircles() {
		return new ArrayList<Circle>(circles);
	}

	/** Removes every marker, line and circle; the own position stays. */
	public void clear() {
		markers.clear();
		polylines.clear();
		circles.clear();
		refresh();
	}

	/** Removes one overlay (used by Marker.destroy, Polyline.remove, Circle.remove). */
	public void remove(Object overlay) {
		markers.remove(overlay);
		polylines.remove(overlay);
		circles.remove(overlay);
		refresh();
	}

	public void refresh() {
		view.postInvalidate();
	}

	public void showInfoWindow(Marker marker) {
		for (Marker m : markers) {
			m.setInfoWindowShown(m == marker);
		}
		refresh();
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(camera), null);
	}

	public void animateCamera(CameraUpdate update) {
		setCamera(update.apply(camera), null);
	}

	public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
		setCamera(update.apply(camera), callback);
	}

	private void setCamera(final CameraPosition position, final CancelableCallback callback) {
		camera = position;
		refresh();
		final OnCameraChangeListener l = cameraChangeListener;
		if (l == null && callback == null) {
			return;
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onCameraChange(position);
					l.onCameraChangeFinish(position);
				}
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
	}

	private void onMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			main.post(r);
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	/** The markers inside the visible area (all of them while the view has no size yet). */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> list = new ArrayList<Marker>();
		int w = view.getWidth(), h = view.getHeight();
		Projection projection = getProjection();
		for (Marker m : markers) {
			Point p = projection.toScreenLocation(m.getPosition());
			if (w == 0 || h == 0 || (p.x >= 0 && p.y >= 0 && p.x <= w && p.y <= h)) {
				list.add(m);
			}
		}
		return list;
	}

	public Location getMyLocation() {
		return myLocation;
	}

	public Projection getProjection() {
		return new Projection(camera, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setLocationSource(LocationSource source) {
		if (locationSource != null && myLocationEnabled) {
			locationSource.deactivate();
		}
		locationSource = source;
		if (source != null && myLocationEnabled) {
			source.activate(locationListener);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(locationListener);
			} else {
				locationSource.deactivate();
			}
		}
		if (!enabled) {
			myLocation = null;
		}
		refresh();
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setMyLocationStyle(MyLocationStyle style) {
		myLocationStyle = style;
		refresh();
	}

	public MyLocationStyle getMyLocationStyle() {
		return myLocationStyle;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener l) {
		cameraChangeListener = l;
	}

	public void setOnMapClickListener(OnMapClickListener l) {
		mapClickListener = l;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener l) {
		mapLongClickListener = l;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener l) {
		markerClickListener = l;
	}

	/** A tap at view pixel (x, y): the topmost visible marker under it, else the map itself. */
	void onTap(float x, float y) {
		Marker hit = markerAt(x, y);
		if (hit != null) {
			if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
				hit.showInfoWindow();
			}
		} else if (mapClickListener != null) {
			mapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	void onLongPress(float x, float y) {
		if (mapLongClickListener != null) {
			mapLongClickListener.onMapLongClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
		}
	}

	void onScroll(float dx, float dy) {
		if (!uiSettings.isAllGesturesEnabled()) {
			return;
		}
		int w = view.getWidth(), h = view.getHeight();
		LatLng target = getProjection().fromScreenLocation(new Point((int) (w / 2 + dx), (int) (h / 2 + dy)));
		setCamera(new CameraPosition(target, camera.zoom), null);
	}

	private Marker markerAt(float x, float y) {
		Projection projection = getProjection();
		float slop = 24 * view.getResources().getDisplayMetrics().density;
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker m = markers.get(i);
			if (!m.isVisible()) {
				continue;
			}
			Point p = projection.toScreenLocation(m.getPosition());
			// markers stand on their point: the icon lies above it
			if (Math.abs(x - p.x) <= slop && y <= p.y + slop / 2 && y >= p.y - 2 * slop) {
				return m;
			}
		}
		return null;
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}
}
