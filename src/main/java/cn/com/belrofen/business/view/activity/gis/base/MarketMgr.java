/*
 * Adds, finds, reads and clears markers across AMap, Baidu and ArcGIS maps, picking a branch by
 * the runtime type of the map object passed in. The icon, mark object, position, name and context
 * are static, so every constructor call and setter overwrites them for all instances. The static
 * add method draws from whatever values were set last, which is why callers build an instance with
 * getInstance before calling add. ArcGIS markers go into graphics layers named after the mark
 * object's resource type. The read helpers turn a clicked marker or graphic back into a title, a
 * PointMgr or its resource info.
 */
package cn.com.belrofen.business.view.activity.gis.base;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.baidu.mapapi.map.BaiduMap;
import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.PictureMarkerSymbol;

import java.util.List;
import java.util.Map;

public class MarketMgr {

	private static int icon = 0;
	private static MarkObject mo;
	private static Object latlng;
	private static String name;
	
	/**
	 * Unlike the static marker inputs, these marker handles belong to each instance and are set
	 * only through their setters.
	 */
	private Marker amapMarker;
	private com.baidu.mapapi.map.Marker baiduMarker;
	private List<Marker> amapMarkers;
	private List<com.baidu.mapapi.map.Marker> baiduMarkers;
	private static  Context ctx;

	public MarketMgr(Context ctx,int icon, MarkObject mo, Object latlng, String name) {
		super();
		MarketMgr.icon = icon;
		MarketMgr.mo = mo;
		MarketMgr.latlng = latlng;
		MarketMgr.name = name;
		// Overwrites shared static state, so creating a second instance before add changes what
		// the first instance would draw.
		MarketMgr.ctx=ctx;
	}

	public static MarketMgr getInstance(Context ctx,int icon, MarkObject mo, Object latlng, String name) {
		return new MarketMgr(ctx,icon, mo, latlng, name);
	}
	public static Context getCtx() {
		return ctx;
	}

	public static void setCtx(Context ctx) {
		MarketMgr.ctx = ctx;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		MarketMgr.name = name;
	}

	public Object getLatlng() {
		return latlng;
	}

	public void setLatlng(Object latlng) {
		MarketMgr.latlng = latlng;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		MarketMgr.icon = icon;
	}

	public MarkObject getMo() {
		return mo;
	}

	public void setMo(MarkObject mo) {
		MarketMgr.mo = mo;
	}


	public Marker getAmapMarker() {
		return amapMarker;
	}

	public void setAmapMarker(Marker amapMarker) {
		this.amapMarker = amapMarker;
	}

	public com.baidu.mapapi.map.Marker getBaiduMarker() {
		return baiduMarker;
	}

	public void setBaiduMarker(com.baidu.mapapi.map.Marker baiduMarker) {
		this.baiduMarker = baiduMarker;
	}

	public List<Marker> getAmapMarkers() {
		return amapMarkers;
	}

	public void setAmapMarkers(List<Marker> amapMarkers) {
		this.amapMarkers = amapMarkers;
	}

	public List<com.baidu.mapapi.map.Marker> getBaiduMarkers() {
		return baiduMarkers;
	}

	public void setBaiduMarkers(List<com.baidu.mapapi.map.Marker> baiduMarkers) {
		this.baiduMarkers = baiduMarkers;
	}

	public static void clear(Object mapView) {
		if (mapView instanceof MapView) {
			MapView amapMapView = (MapView) mapView;
			amapMapView.getMap().clear();
		}
		if (mapView instanceof BaiduMap) {
			BaiduMap baiduMapView = (BaiduMap) mapView;
			baiduMapView.clear();
		}
		if (mapView instanceof com.esri.android.map.MapView) {
			com.esri.android.map.MapView arcgisMapView = (com.esri.android.map.MapView) mapView;
			Layer[] layers = arcgisMapView.getLayers();
			// Every GraphicsLayer is removed, which takes away the markers and lines in all
			// resource layers; layers of other types stay.
			for (int i = 0; i < layers.length; i++) {
				if (layers[i] instanceof GraphicsLayer) {
					arcgisMapView.removeLayer(layers[i]);
				}
			}
		}

	}

	/**
	 * 添加单个的Marker
	 */
	public static Object add(Object objMapView) {
		// Returns the created AMap Marker, Baidu Marker or ArcGIS GraphicImpl, or null for any
		// other object. Baidu is matched on a BaiduMap, not on a view.
		Object returnObject = null;
		if (objMapView instanceof MapView) {
			returnObject = addAmapMarker(((MapView) objMapView).getMap());
		} 
		
		if (objMapView instanceof BaiduMap) {
			returnObject = addBaiduMarker((BaiduMap) objMapView);
		} 
		
		if (objMapView instanceof com.esri.android.map.MapView) {
			returnObject = addArcgisMarker((com.esri.android.map.MapView) objMapView);
		}
		
		return returnObject;
	}

	/**
	 * 获取当前的所有的Marker
	 * 
	 * @param objMapView
	 * @return
	 */
	public static List< ? > get(Object objMapView) {
		List<?> list=null;
		if (objMapView instanceof MapView) {
			// Only AMap is handled; Baidu and ArcGIS maps give null rather than an empty list.
			list=((MapView) objMapView).getMap().getMapScreenMarkers();
		}
		return list;
	}

	private static Object addAmapMarker(AMap amap) {
		MarkerOptions options = new MarkerOptions();

		options.position(convertAmapLatLng());
		options.title(name);
		options.draggable(false);
		// An icon of 0 means no custom icon, so the bundled gis_marker drawable is used.
		options.icon(icon==0?BitmapDescriptorFactory.fromResource(R.drawable.gis_marker):BitmapDescriptorFactory.fromResource(icon));

		Marker marker = amap.addMarker(options);
		// The mark object is attached to the marker so that getResInfo can recover it later.
		marker.setObject(mo);
		// Opens the title bubble right away.
		marker.showInfoWindow();

		return marker;
	}
	private static LatLng convertAmapLatLng(){
		LatLng ll=null;
		// A PointMgr becomes LatLng(Y, X), and any other type gives a null position.
		if(latlng instanceof LatLng){
			ll=(LatLng) latlng;
		}else if(latlng instanceof PointMgr){
			ll=new LatLng(((PointMgr)latlng).Y,((PointMgr)latlng).X);
		}
		return ll;
		
	}

	private static Object addBaiduMarker(BaiduMap baiduMap) {

		// latlng must already be a Baidu LatLng here, because no PointMgr conversion is done.
		com.baidu.mapapi.map.MarkerOptions options = new com.baidu.mapapi.map.MarkerOptions().position((com.baidu.mapapi.model.LatLng) latlng).icon(icon==0?com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource( R.drawable.gis_marker):com.baidu.mapapi.map.BitmapDescriptorFactory
				.fromResource(icon));
		com.baidu.mapapi.map.Marker marker = (com.baidu.mapapi.map.Marker) baiduMap.addOverlay(options);
		
		Bundle bundle = new Bundle();
		// The mark object is kept in the marker's extra Bundle under the key "object".
		bundle.putSerializable("object", mo);
		marker.setExtraInfo(bundle);

		return marker;

	}

	private static Object addArcgisMarker(com.esri.android.map.MapView mapView) {
		// The layer is chosen by the mark object's resource type, or by "" when there is no mark
		// object.
		GraphicsLayer graphicsLayer = getLayer(mapView,  (mo==null?"":mo.getRestype()));
		// The icon is opened directly as a raw resource id, with no default for 0 as on the other
		// maps.
		BitmapDrawable drawable = new BitmapDrawable(ctx.getResources().openRawResource(icon));
		PictureMarkerSymbol picSm=new PictureMarkerSymbol(drawable);
		
		Map<String, Object> ResourceInfo=(mo==null?null:mo.getResourceInfo());
		// The resource info becomes the graphic's attributes, which getTitle and getResInfo read
		// back.
		GraphicImpl graphic = new GraphicImpl(convertLatlng(latlng,mapView),picSm,ResourceInfo);
		if (graphicsLayer != null) {
			graphicsLayer.addGraphic(graphic);
		}
		
		return graphic;
	}

	public static  GraphicsLayer getLayer(com.esri.android.map.MapView mapView, String layerName) {
		Layer[] layers = mapView.getLayers();
		GraphicsLayer graphicsLayer = null;
		// Walks every layer, remembering the latest GraphicsLayer and stopping early at one whose
		// name equals layerName.
		for (Layer layer : layers) {
			if (layer instanceof GraphicsLayer) {
				graphicsLayer = (GraphicsLayer) layer;

				if (layerName != null && !layerName.equals("")) {
					if (layerName.equals(layer.getName())) {
						graphicsLayer.setName(layerName);
						break;
					}
				}
			}
		}

		// Worked cases for layers "pipe" and "valve". With layerName "valve", "valve" is returned.
		// With "well", the loop ends on "valve", the names differ, and a new "well" layer is
		// added. With "", the last graphics layer is returned unchanged. If that last layer has a
		// null name, it is renamed to layerName instead of a new layer being created. With no
		// graphics layers at all, a new unnamed layer is added.
		if ((graphicsLayer != null && layerName != null && !layerName.equals("") && graphicsLayer.getName() != null && !graphicsLayer.getName().equals(layerName))) {
			graphicsLayer = new GraphicsLayer();
			graphicsLayer.setName(layerName);
			mapView.addLayer(graphicsLayer);
		} else if (graphicsLayer != null) {
			if (layerName != null && !layerName.equals("")) {
				graphicsLayer.setName(layerName);
			}
		} else {
			graphicsLayer = new GraphicsLayer();
			mapView.addLayer(graphicsLayer);
		}
		return graphicsLayer;
	}

	public static Point convertLatlng(Object latlng,com.esri.android.map.MapView mapView) {
		Point p = null;
		if (latlng instanceof PointMgr) {
			 // A PointMgr is read as WGS84 longitude X and latitude Y and projected into the map's
			 // spatial reference. A Point is returned unchanged, and any other type gives null.
			 p = (Point) GeometryEngine.project(new Point(((PointMgr) latlng).X, ((PointMgr) latlng).Y), SpatialReference.fromWkid(SpatialReference.WGS84_WKID),mapView.getSpatialReference());
		} else if (latlng instanceof Point) {
			p = (Point) latlng;
		}
		return p;
	}

	public static String getTitle(Object object) {
		String title = "";
		if (object instanceof Marker) {
			title = ((Marker) object).getTitle();
		}
		if (object instanceof GraphicImpl) {
			// ArcGIS titles come from the "name" attribute, which must be a String; any other
			// object gives "".
			title = (String) ((GraphicImpl) object).getAttribute("name");
		}
		return title;
	}

	/**
	 * Unknown objects give (0, 0). A bq geometry passes through toArcgisFromWGS84. A bw gives
	 * start and end from mp.a(0) and mp.a(mp.c()-1).
	 */
	public static  PointMgr getPoint(View mapView,Object object) {
		// Starts at (0, 0), which is what unsupported objects get back.
		PointMgr p1 = new PointMgr(0, 0);;
		if (object instanceof Marker) {
			// The marker position maps longitude to X and latitude to Y.
			p1 = new PointMgr(((Marker) object).getPosition());
		}
		if (object instanceof GraphicImpl) {
			Geometry geo=((GraphicImpl) object).getGeometry();
			if(geo instanceof Point){
				PointMgr pg1=new PointMgr(((Point) ((GraphicImpl) object).getGeometry()));
				// The coordinates pass through float, keeping about seven significant digits.
				// toArcgisFromWGS84 then projects them from the map's spatial reference into
				// WGS84, so mapView must be an ArcGIS MapView.
				p1=new PointMgr(PointMgr.toArcgisFromWGS84((com.esri.android.map.MapView) mapView, Float.parseFloat(pg1.X+""), Float.parseFloat(pg1.Y+"")));
			}else if(geo instanceof Polyline){
			Polyline mp=((Polyline) geo);
			// The polyline's first and last vertices become the start and the end.
			PointMgr pg1=new PointMgr(mp.getPoint(0), mp.getPoint(mp.getPointCount()-1));
			p1=new PointMgr(PointMgr.toArcgisFromWGS84((com.esri.android.map.MapView) mapView, Float.parseFloat(pg1.X+""), Float.parseFloat(pg1.Y+"")),
					PointMgr.toArcgisFromWGS84((com.esri.android.map.MapView) mapView, Float.parseFloat(pg1.endX+""), Float.parseFloat(pg1.endY+"")));
			}
		}
		return p1;
	}
	public static  Map<String,Object> getResInfo(Object object) {
		Map<String,Object> map=null;
		if (object instanceof Marker) {
			 // Expects an AMap marker to carry a MarkObject, as addAmapMarker sets. ArcGIS
			 // graphics return their attributes, and any other object gives null.
			 map=((MarkObject)((Marker) object).getObject()).getResourceInfo();
		}
		if (object instanceof GraphicImpl) {
			 map=((GraphicImpl) object).getAttributes();
		}
		return map;
	}
}
