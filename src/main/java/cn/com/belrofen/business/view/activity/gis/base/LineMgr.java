/*
 * Draws a straight two-point line on either an AMap or an ArcGIS map view, chosen by the runtime
 * type of the view given at construction; any other view type is ignored.
 */
package cn.com.belrofen.business.view.activity.gis.base;

import android.view.View;

import cn.com.belrofen.business.view.activity.gis.arcgis10.ArcgisGraphMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;

public class LineMgr {
	private PointMgr start;
	private PointMgr end;
	private int color;
	private View mapView;
	private MarkObject markObject;

	public LineMgr(View mapView, PointMgr start, PointMgr end, int color,MarkObject markObject) {
		super();
		this.start = start;
		this.end = end;
		this.color = color;
		this.mapView=mapView;
		this.markObject=markObject;
	}

	public static LineMgr getInstance(View mapView,PointMgr start,PointMgr end,int color,MarkObject markObject){
		LineMgr lineMgr=new LineMgr(mapView,start,end,color,markObject);
		return lineMgr;
	}
	
	/**
	 * 两点连线
	 */
	public void addLine() {
		if(this.mapView instanceof MapView){
			AMap aMap = ((MapView)mapView).getMap();

	    	// AMap's LatLng takes latitude first, so each point's Y goes before its X.
	    	LatLng latLng1=new LatLng(this.start.Y, this.start.X); 
		    LatLng latLng2=new LatLng(this.end.Y, this.end.X); 
		    
		    aMap.addPolyline(new  PolylineOptions(). 
		              add(latLng1, latLng2).width(8).color(this.color)); 
		} else if(this.mapView instanceof com.esri.android.map.MapView){
			// For ArcGIS, both ends are projected from WGS84 into the map's spatial reference. The
			// mark object's resource type and info are passed too, or "" and null when there is no
			// mark object.
			addArcgisLine((com.esri.android.map.MapView) this.mapView);
		}
	}

	public void addArcgisLine(com.esri.android.map.MapView mapView) {
		ArcgisGraphMgr.getInstance(mapView, MarketMgr.convertLatlng(this.start,mapView), MarketMgr.convertLatlng(this.end, mapView), this.color).line((markObject==null?"":markObject.getRestype()),(markObject==null?null:markObject.getResourceInfo()));
	}
	
	public void clearLine() {
		// Only ArcGIS drawings are cleared here; lines added to an AMap stay in place.
		if (!(this.mapView instanceof MapView)) {
			if(this.mapView instanceof com.esri.android.map.MapView){
				ArcgisGraphMgr arcgisGraphMgr = new ArcgisGraphMgr((com.esri.android.map.MapView) this.mapView);
				arcgisGraphMgr.clearDraw();
			}
		}
	}
	

}
