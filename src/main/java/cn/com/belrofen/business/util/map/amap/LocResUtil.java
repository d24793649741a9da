/*
 * Draws resources on an AMap MapView, either a single marker for a point or two end markers joined
 * by a line. Each public entry stores the map view in a field before the private drawing methods
 * read it. Attributes are copied with lower-cased keys and given the resource type's
 * resource_type, id and datasource from the query service. WGS84 coordinates are converted to
 * GCJ02 before drawing, and marker icons are looked up by resource type and mapped to drawable
 * ids.
 */
package cn.com.belrofen.business.util.map.amap;

import android.annotation.SuppressLint;
import android.graphics.Color;

import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.LineMgr;
import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.activity.PageActivity;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * @title LocResUtil.java
 *        包名表示Location Resource Util 定位资源帮助类
 */

public class LocResUtil {
	public static final int TYPE_POINT = 0;
	public static final int TYPE_LINE = 1;
	private PageActivity act;
	private MapView mapView;
	private ResourceQueryService service;
	
	public static LocResUtil init(PageActivity act , int tag){
		return new LocResUtil(act,tag);
	}
	
	/**
	 * Only the activity and its resource query service are kept; the map view is supplied with
	 * each call.
	 */
	private LocResUtil(PageActivity act,int tag) {
		this.act = act;
		this.service = act.getServiceFactory().getResourceQueryService();
	}

	/**
	 * 定位资源点
	 * 
	 * @param mapView
	 * @param latLng
	 * @param resourceTypeId
	 * @param attrs
	 */
	public void LocARP(MapView mapView,LatLng latLng, int resourceTypeId, Map<String, Object> attrs) {
		
		// Must run before point(), which reads the mapView field when adding the marker.
		initLocAR(mapView);
		
		//标注点
		point( resourceTypeId, attrs, latLng);
	}

	/**
	 * 定位资源线
	 * @param mapView
	 * @param frmLatLng
	 * @param toLatLng
	 * @param resourceTypeId
	 * @param attrs
	 */
	public void LocARL(MapView mapView,LatLng frmLatLng, LatLng toLatLng, int resourceTypeId, Map<String, Object> attrs) {
		
		initLocAR(mapView);
		
		line(resourceTypeId, attrs, frmLatLng, toLatLng);
	}
	
	private void initLocAR(MapView mapView) {
		this.mapView = mapView;
	}
	
	/**
	 * 标注资源点
	 * @param resourceTypeId
	 * @param attrs
	 * @param latLng
	 */
	private void point( int resourceTypeId , Map<String, Object> attrs, LatLng latLng ) {
		// Keys are lower-cased so the later lookup of name matches whatever case the caller used.
		Map<String, Object> newAttrs = mapTolower(attrs);
		
		LatLng calcLatLng = calcXYByNetgeoMap(latLng);
		
		Map<String, Object> resourceTypeMap = getResourceTypeInfo(resourceTypeId);
		
		//将资源类型ID,资源类型Name和数据源添加到Map,以供"点击Mark"的弹框使用
		newAttrs.put("resource_type",ValidateUtil.toString(resourceTypeMap.get("resource_type")));
		newAttrs.put("resourcetypeid", ValidateUtil.toString(resourceTypeMap.get("id")));
		newAttrs.put("datasource",ValidateUtil.toString(resourceTypeMap.get("datasource")));
		
		MarkObject value = new MarkObject(resourceTypeId, newAttrs);
		value.setType(2);
	
		//1标注资源点
		MarketMgr.getInstance(act, iconByPoint(resourceTypeId), value, calcLatLng, ValidateUtil.toString(newAttrs.get("name")));
		MarketMgr.add(mapView);
	}
	
	/**
	 * 标注资源线及其两端的点
	 * @param resourceTypeId
	 * @param attrs
	 * @param frmLatLng
	 * @param toLatLng
	 */
	private void line(int resourceTypeId , Map<String, Object> attrs, LatLng frmLatLng, LatLng toLatLng) {
		Map<String, Object> newAttrs = mapTolower(attrs);
		
		// Nothing is drawn unless all four coordinates are strictly positive, so a zero or
		// negative value skips the line and both end markers without any notice.
		if(frmLatLng.latitude > 0 && frmLatLng.longitude > 0 && toLatLng.longitude > 0 && toLatLng.latitude> 0){
			//获得资源类型信息
			Map<String, Object> resourceTypemap = getResourceTypeInfo(resourceTypeId);					
			//将资源类型ID，资源类型Name和数据源添加到Map
			newAttrs.put("resource_type",ValidateUtil.toString(resourceTypemap.get("resource_type")));
			newAttrs.put("resourcetypeid", ValidateUtil.toString(resourceTypemap.get("id")));
			newAttrs.put("datasource",ValidateUtil.toString(resourceTypemap.get("datasource")));
			
			LatLng beginLatLng = calcXYByNetgeoMap(new LatLng(frmLatLng.latitude, frmLatLng.longitude));
			LatLng stopLatLng = calcXYByNetgeoMap(new LatLng(toLatLng.latitude, toLatLng.longitude));
				
			//标注资源线的坐标点
			//通过图标、起点、Attrs、名称画图
			
			PointMgr pointFrm = new PointMgr(beginLatLng.longitude,beginLatLng.latitude);
			PointMgr pointTo = new PointMgr(stopLatLng.longitude,stopLatLng.latitude);
            
			// End markers take their icons from the atype and ztype attributes and their titles
			// from aname and zname, not from resourceTypeId; PointMgr takes longitude first.
			MarketMgr.getInstance(act, iconByPoint(ValidateUtil.toInt(newAttrs.get("atype"))), new MarkObject(2,newAttrs,ValidateUtil.toString(resourceTypemap.get("resource_type"))), pointFrm, act.toString(newAttrs.get("aname")));
			MarketMgr.add(mapView);
        	
			MarketMgr.getInstance(act, iconByPoint(ValidateUtil.toInt(newAttrs.get("ztype"))), new MarkObject(2,newAttrs,ValidateUtil.toString(resourceTypemap.get("resource_type"))), pointTo, act.toString(newAttrs.get("zname")));
			MarketMgr.add(mapView);
			//标注线
			LineMgr lineMgr=LineMgr.getInstance(mapView, pointFrm, pointTo , Color.parseColor("#082E54") , new MarkObject(2,newAttrs,act.toString(resourceTypeId)));
			lineMgr.addLine();
		}
	}
	
	/**
	 * 根据资源类型获得对应的图标资源ID, 无图标时返回0
	 * @param resourceTypeId
	 * @return
	 */
	private int iconByPoint(int resourceTypeId ) {		
		// Gives 0 when no icon name is found, when the name is the literal text null, or when
		// getIdentifier finds no drawable of that name, because getIdentifier returns 0 in that
		// case.
		String iconName = service.queryIconByResourceId(ValidateUtil.toString(resourceTypeId) );
	    int icon = 0;
	    if(ValidateUtil.notEmpty(iconName) && iconName != null && !iconName.equals("null") ){
	    	icon = act.getResources().getIdentifier(iconName, "drawable", act.getPackageName());
	    	return icon;
	    }
		return icon;
	}
	
	/**
	 * 获取资源类型对应信息 
	 * @param id
	 * @return
	 */
	private Map<String, Object> getResourceTypeInfo( int id){
		// Returns the AG_RESOURCETYPE record with that id; callers read resource_type, id and
		// datasource from it.
		return service.query("AG_RESOURCETYPE", id);
	}
	
	/**
	 * 将WGS84坐标转换为地图使用的GCJ02坐标
	 * 
	 * @param latlng
	 *            经度维度
	 * @return
	 */
	public LatLng calcXYByNetgeoMap(LatLng latlng) {
		
		if (null != latlng) {
			// getEncryPoint takes longitude then latitude, and the result's Y becomes latitude and
			// X longitude; a null input is returned as null.
			WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(
					latlng.longitude, latlng.latitude);
			latlng = new LatLng(point.getY(), point.getX());
		}
		return latlng;
	}
	
	/**
	 * 将map的key都转化为小写
	 * @param map
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private Map<String, Object> mapTolower(Map<String, Object> map){
		Map<String, Object> newAttrs = new HashMap<String, Object>();
		Set<String> keySet = map.keySet();
		for(String name : keySet){
			// Keys differing only by case collapse into one entry, and which value survives
			// depends on HashMap iteration order.
			newAttrs.put(name.toLowerCase(), map.get(name));
		}
		return newAttrs;
	}
	
}
