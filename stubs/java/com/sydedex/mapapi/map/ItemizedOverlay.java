// Stand-in for the sydedex map SDK (com.sydedex.mapapi.map.ItemizedOverlay): a list of items drawn with one
// marker drawable; populate() reads the items from createItem/size, a tap on an item's marker calls onTap(index).
package com.sydedex.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable marker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.marker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/** Puts the drawable's bottom centre on the item's point. */
	protected static Drawable boundCenterBottom(Drawable d) {
		int w = Math.max(d.getIntrinsicWidth(), 1), h = Math.max(d.getIntrinsicHeight(), 1);
		d.setBounds(-w / 2, -h, w - w / 2, 0);
		return d;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	public final Item getItem(int i) {
		return items.get(i);
	}

	public void setFocus(Item item) {
		focus = item;
	}

	public Item getFocus() {
		return focus;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow || marker == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point p = new Point();
		for (Item item : items) {
			projection.toPixels(item.getPoint(), p);
			canvas.save();
			canvas.translate(p.x, p.y);
			marker.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		Projection projection = mapView.getProjection();
		Point tap = projection.toPixels(geoPoint, null);
		Rect bounds = marker != null ? marker.getBounds() : new Rect(-16, -32, 16, 0);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point p = projection.toPixels(items.get(i).getPoint(), null);
			if (bounds.contains(tap.x - p.x, tap.y - p.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
