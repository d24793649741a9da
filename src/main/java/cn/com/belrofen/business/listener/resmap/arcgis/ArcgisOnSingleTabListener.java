/*
 * Handles single taps on an ArcGIS MapView by finding the graphic at the tapped screen point and
 * showing its resource details in a popup.
 */
package cn.com.belrofen.business.listener.resmap.arcgis;

import cn.com.belrofen.business.dialog.map.MapPopupWindow;
import cn.com.belrofen.business.view.activity.gis.arcgis10.GraphicsMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.esri.android.map.MapView;
import com.esri.android.map.status.SingleTapListener;
import com.esri.core.map.GraphicImpl;

public class ArcgisOnSingleTabListener implements SingleTapListener {

	private static final long serialVersionUID = 1L;
	private PageActivity act;
	private MapView mapView;
	

	public ArcgisOnSingleTabListener(PageActivity act, MapView mapView ) {
		this.act = act;
		this.mapView = mapView;
	}

	@Override
	public void onSingleTap( float x, float y) {
		// The popup opens only when a graphic is found at the screen point; otherwise the tap is
		// ignored.
		GraphicImpl g = GraphicsMgr.getGraphic(mapView, x, y);
		if(g!=null ){
			MapPopupWindow.showMapResDetail(act, mapView, g);
		}
	}

}
