/*
 * On an ArcGIS status change, places a "当前位置" marker with the gis_current_location drawable at the
 * centre of the helper's map view.
 */
package cn.com.belrofen.business.listener.resmap.arcgis;

import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.status.StatusListener;
import com.esri.core.geometry.Point;

public class ArcgisOnStatusListener implements StatusListener {

	private static final long serialVersionUID = 1L;
	private PageActivity act;
	private com.esri.android.toolkit.map.MapViewHelper helper;

	public ArcgisOnStatusListener(PageActivity act,com.esri.android.toolkit.map.MapViewHelper helper) {
		this.act = act;
		this.helper=helper;
	}

	@Override
	public void onStatusChanged(Object addr, StatusListener.LayerStatus status) {
		// Both arguments are ignored, so any status event from any source places a marker at
		// whatever the centre is at that moment.
		Point pp = helper.getMapView().getCenter();
		helper.addMarkerGraphic(pp.getX(), pp.getY(), "当前位置", "当前位置", null,act.getResourceDra(R.drawable.gis_current_location),false, 0);
	}

}
