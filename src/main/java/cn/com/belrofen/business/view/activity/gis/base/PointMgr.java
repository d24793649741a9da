/*
 * Carries coordinates between the AMap, Baidu and ArcGIS code. Constructors take either raw
 * numbers or a map library point object. Static helpers move ArcGIS positions between screen
 * pixels, the map's spatial reference and WGS84 through GeometryEngine.project.
 */
package cn.com.belrofen.business.view.activity.gis.base;

import cn.com.belrofen.business.util.ITag;

import com.amap.api.maps.model.LatLng;
import com.esri.android.map.MapView;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.GeometryEngine;

/**
 * Holds a start point X/Y, an optional end endX/endY, and ORG_X/ORG_Y, which only setOrg sets. The
 * numeric constructors store values as given. Converting an AMap or Baidu LatLng puts longitude in
 * X and latitude in Y.
 */
public class PointMgr {
	public double X;
	public  double Y;
	public double endX ;
	public double endY ;
	public double ORG_X;
	public double ORG_Y;

	public PointMgr(Object latlng) {
		convert(latlng);
	}
	
	public PointMgr(double X,double Y){
		this.X=X;
		this.Y=Y;
	}
	public PointMgr(double startX,double startY,double endX ,double endY){
		this.X=startX;
		this.Y=startY;
		this.endX=endX;
		this.endY=endY;
	}

	public PointMgr(Object latlng, Object latlng2) {
		convert(latlng, latlng2);
	}

	private void convert(Object latlng) {
		// Unsupported or null input leaves X and Y at 0, and a failure on an ArcGIS Point is only
		// logged.
		if (latlng instanceof LatLng) {
			setLatlng(((LatLng) latlng).longitude, ((LatLng) latlng).latitude);
		}
		if (latlng instanceof com.baidu.mapapi.model.LatLng) {
			setLatlng(((com.baidu.mapapi.model.LatLng) latlng).longitude, ((com.baidu.mapapi.model.LatLng) latlng).latitude);
		}
		if (latlng instanceof Point) {
			try {
			setLatlng(((Point) latlng).getX(), ((Point) latlng).getY());
			} catch (Exception e) {
				ITag.showErrorLog("convert", e.getMessage());
			}
		}
	}
	
	private void convert(Object latlng,Object latlng2) {
		if (latlng instanceof LatLng) {
			setLatlng(((LatLng) latlng).longitude, ((LatLng) latlng).latitude);
			// The second object is cast to the same type as the first, so both must match. Only
			// the Point branch catches and logs a failure.
			setEnd(((LatLng) latlng2).longitude, ((LatLng) latlng2).latitude);
		}
		if (latlng instanceof com.baidu.mapapi.model.LatLng) {
			setLatlng(((com.baidu.mapapi.model.LatLng) latlng).longitude, ((com.baidu.mapapi.model.LatLng) latlng).latitude);
			setEnd(((com.baidu.mapapi.model.LatLng) latlng2).longitude, ((com.baidu.mapapi.model.LatLng) latlng2).latitude);
		}
		if (latlng instanceof Point) {
			try {
			setLatlng(((Point) latlng).getX(), ((Point) latlng).getY());
			setEnd(((Point) latlng2).getX(), ((Point) latlng2).getY());
			} catch (Exception e) {
				ITag.showErrorLog("convert", e.getMessage());
			}
		}
	}
	
	public void setOrg(double x, double y) {
		this.ORG_X = x;
		this.ORG_Y = y;
	}
	/**
	 * Sets only the start; the end and origin values are left as they were.
	 */
	private void setLatlng(double x, double y) {
		this.X = x;
		this.Y = y;
	}
	public void setEnd(double endX,double endY){
		this.endX = endX;
		this.endY = endY;
	}
	/**
	 * 将屏幕坐标转换为WGS84经纬度
	 * @param myMapView
	 * @param x
	 * @param y
	 * @return
	 */
	public static Point toArcgisWGS84(MapView myMapView, float x, float y){
		// The pixel position first becomes a map point, which is then projected from the map's
		// spatial reference into WGS84.
		Point targetPoint = toArcgisLatlng(myMapView, x, y);
		Point p = (Point) GeometryEngine.project(new Point(targetPoint.getX(), targetPoint.getY()), myMapView.getSpatialReference(), SpatialReference.fromWkid(SpatialReference.WGS84_WKID));
		return p;
	}
	
	public static Point toArcgisFromWGS84(MapView myMapView, double x, double y){
		// Treats x and y as coordinates in the map's own spatial reference and projects them into
		// WGS84.
		Point sCenter = (Point) GeometryEngine.project(new Point(x, y), myMapView.getSpatialReference(), SpatialReference.fromWkid(SpatialReference.WGS84_WKID));
		return sCenter;
	}

	/**
	 * 将屏幕坐标转换为Arcgis地图坐标
	 * @param myMapView
	 * @param x
	 * @param y
	 * @return
	 */
	public static Point toArcgisLatlng(MapView myMapView, float x ,float y){
		return myMapView.screenToMap(x, y);
	}
	
	public static Point toWGS84ForArcgis(MapView myMapView,double x,double y) {
		// Projects WGS84 x and y into the map's spatial reference, then passes that point through
		// toMapPoint.
		Point sCenter = (Point) GeometryEngine.project(new Point(x,y), SpatialReference.fromWkid(SpatialReference.WGS84_WKID), myMapView.getSpatialReference());
		Point ptLatlng = myMapView.toMapPoint(sCenter);
		return  ptLatlng;
         }
	
}
