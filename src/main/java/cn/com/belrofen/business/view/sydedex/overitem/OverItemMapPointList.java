/*
 * Shows a caller-supplied list of map points as markers, each with its title text drawn in black
 * just above it. The constructor keeps the list and populates the overlay, and size() and
 * createItem(i) serve items straight from that list. Each draw pass projects every item's
 * geographic point to screen pixels and writes its title, then lets the base overlay paint the
 * markers. Taps go to the base overlay, and long presses are not consumed.
 */
package cn.com.belrofen.business.view.sydedex.overitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.map.ItemizedOverlay;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class OverItemMapPointList extends ItemizedOverlay<OverlayItem> 
{
	private List<OverlayItem> GeoList =  new ArrayList<OverlayItem>();
	private Drawable marker;
	private Context mContext;
	private MapView mapView;
	private View layout;
	private PopupWindow pop;
	private Intent intent;
	private Display dis;

	public OverItemMapPointList(Drawable marker, Context context, 
			List<OverlayItem> geoList) {
		// The marker is anchored at its bottom centre, so its tip sits on the geographic point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		// The caller's list replaces the default empty list and is held by reference, not copied.
		this.GeoList = geoList;
		if (context instanceof Activity) {
			Activity a = (Activity) mContext;
			intent = a.getIntent();
			dis = a.getWindowManager().getDefaultDisplay();
		}
		// populate() comes after GeoList is assigned because size() and createItem() read GeoList.
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		
		this.mapView = mapView;
		// 绘制marker
		Projection projection = mapView.getProjection();
		
		// Labels are drawn from the last item down to the first, so where two labels overlap the
		// lower-indexed one ends up on top; super.draw then paints the markers over the text.
		for (int i = size() - 1; i >= 0; i--) {
			OverlayItem overLayItem = getItem(i);
			String pointIndex = overLayItem.getTitle();
			// 计算marker点的屏幕坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			// 绘制标题文字
			Paint paintText = new Paint();
			paintText.setColor(Color.BLACK);
			paintText.setTextSize(15);
			// The text baseline sits 30 px left of and 25 px above the marker point, so a point
			// projected to (200, 400) gets its title at (170, 375).
			canvas.drawText(pointIndex, point.x - 30, point.y - 25, paintText);
		}
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
		
	}

	@Override
	public int size() {
		
		return GeoList.size();
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		
		return super.onTap(p, mapView);
	}

	@Override
	public boolean onLongPress(GeoPoint p, MotionEvent e, MapView mapView) {
		
		return false;
	}

}
