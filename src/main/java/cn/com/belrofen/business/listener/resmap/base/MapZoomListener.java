/*
 * Zoom button handler that zooms the map one step when the touch is released. ZOOM 1 zooms in, 2
 * zooms out, and any other value does nothing.
 */
package cn.com.belrofen.business.listener.resmap.base;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;

import com.amap.api.maps.CameraUpdateFactory;
import com.esri.android.map.MapView;

public class MapZoomListener extends BaseOnTouchListener{
	/**
	 * Declared as Object so one listener can hold either an Esri or an AMap MapView. zoom checks
	 * the class before casting.
	 */
	private Object map;
	private int ZOOM;
	public MapZoomListener(PageActivity act,Object map,int ZOOM) {
		super(act);
		this.map = map;
		this.ZOOM = ZOOM;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			zoom(ZOOM);
			break;
		}
		return true;
	}
	
	/*地图放大缩小*/
	private void zoom(int ZOOM) {
		if(map instanceof MapView){
            if(ZOOM == 1){
                ((MapView)map).zoomIn();
            }else if(ZOOM == 2){
                ((MapView)map).zoomOut();
            }
        }else if(map instanceof com.amap.api.maps.MapView){
            // AMap zooms through a 500 ms camera animation with no completion callback, while the
            // Esri view changes at once.
            if(ZOOM == 1){
                ((com.amap.api.maps.MapView)map).getMap().animateCamera(CameraUpdateFactory.zoomIn(), 500, null);
            }else if(ZOOM == 2){
                ((com.amap.api.maps.MapView)map).getMap().animateCamera(CameraUpdateFactory.zoomOut(), 500, null);
            }
        }
	}

}
