/*
 * Keeps the map locked while a point's fly-in animation plays and then marks the point on the
 * overlay. The start callback locks the overlay's map view. The end callback shows the point,
 * hides the animated view if asked to, and unlocks the map last.
 */
package cn.com.belrofen.business.listener.sydedex;

import android.view.View;
import android.view.animation.Animation;

import cn.com.belrofen.business.view.sydedex.overitem.MLocationOverlay;

import com.sydedex.mapapi.core.GeoPoint;

/**
 * 点飞入动画的监听器
 */
public class MapPointFlyInAnimationListener implements Animation.AnimationListener {
	
	private GeoPoint point;
	private MLocationOverlay cxt;
	private View view;
	private boolean isRemove=false;
	
	/**
	 * Leaves view null and isRemove false, so the end callback never touches a view.
	 */
	public MapPointFlyInAnimationListener(GeoPoint point, MLocationOverlay cxt) {
		super();
		this.point = point;
		this.cxt = cxt;
	}
	
	public MapPointFlyInAnimationListener(GeoPoint point, MLocationOverlay cxt,View view,boolean isRemove) {
		super();
		this.point = point;
		this.cxt = cxt;
		this.view=view;
		this.isRemove=isRemove;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		cxt.getMapView().setMapLock(true);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		cxt.showClickPoint(point);
		if (isRemove){
			view.setVisibility(View.GONE);
		}
		// Releases the lock set in onAnimationStart, after the point has been shown.
		cxt.getMapView().setMapLock(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

}
