/*
 * Baidu location callback that draws the device position on an ArcGIS map. It clears the given
 * layer, projects the fix from WGS84 longitude and latitude into the map's spatial reference,
 * draws a picture marker, centres the map with animation and stores the raw longitude and latitude
 * on the activity.
 */
package cn.com.belrofen.business.listener.resmap.arcgis;

import android.graphics.drawable.BitmapDrawable;

import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.MapView;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.PictureMarkerSymbol;

public class ArcgisShowMyLocationListener implements BDLocationListener {
	private GraphicsLayer layer;
	private MapView mapView;
	private PageActivity act;

	public ArcgisShowMyLocationListener(PageActivity act, GraphicsLayer layer, MapView mapView) {
		this.layer = layer;
		this.mapView = mapView;
		this.act = act;

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Clears everything on the layer so only one position marker exists; the layer must not
		// hold other graphics.
		layer.removeAll();
		Point p = new Point(location.getLongitude(), location.getLatitude());
		// The fix is treated as WKID 4326 (WGS84) and projected so it lines up with the map's own
		// reference.
		p = (Point) GeometryEngine.project(p, SpatialReference.fromWkid(4326), mapView.getSpatialReference());
		// Create a graphic using the geometry and symbol
		GraphicImpl g = new GraphicImpl(p, new PictureMarkerSymbol(new BitmapDrawable(act.getResources().openRawResource(
				R.drawable.gis_current_loocation))));
		// add graphic to layer
		layer.addGraphic(g);
		mapView.centerAt(p, true);
		// Stores the unprojected longitude and latitude, not the projected map point.
		act.setLatlng(new PointMgr(location.getLongitude(), location.getLatitude()));
	}

	/**
	 * POI results are ignored.
	 */
	@Override
	public void onReceivePoi(BDLocation location) {

	}
}
