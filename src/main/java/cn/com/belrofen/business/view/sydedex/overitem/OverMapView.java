/*
 * Subclasses the map view so that it keeps the Context it was built with, whether it is created
 * from code with string arguments or inflated with attributes. All four constructors store that
 * context. Touch events pass straight to the base map view, and a private helper casts the stored
 * context to SydeDexActivity.
 */
package cn.com.belrofen.business.view.sydedex.overitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.com.belrofen.business.view.sydedex.SydeDexActivity;

import com.sydedex.mapapi.map.MapView;

/**
 * 地图主视图类
 */
public class OverMapView  extends MapView{
	
	private Context con;

	public OverMapView(Context context, String arg1) {
		super(context, arg1);
		con = context;
	}
	 
	public OverMapView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		con = context;
	}

	public OverMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		con = context;
	}

	public OverMapView(Context context, String arg1, String arg2) {
		super(context, arg1, arg2);
		this.con = context;
	}
 
	/**
	 * The cast only succeeds when the view was created with a SydeDexActivity context; otherwise it
	 * throws ClassCastException.
	 */
	private SydeDexActivity getSydeDexContext(){
		return (SydeDexActivity)con;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

}
