/*
 * Queries the server for resources of one type around a map center and draws the results on an
 * AMap. queryResource builds the POST fields from the center point, the search distance, the
 * resource-type map and that type's default attribute values, shows a progress dialog, then posts
 * a Runnable from loadRes to the activity's queryHandler. That Runnable does the network call. It
 * then draws either line segments, for the four segment-like types, or one marker per item through
 * createMarker, and hands the markers to the activity. It ends in a finally block that messages
 * queryHandler and the activity's uiHandler. calcXYByNetgeoMap shifts server coordinates before
 * they are drawn.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapQueryRes {

	/**
	 * 查询资源
	 * @param activity
	 * @param remote
	 * @param latLng	当前中心点经纬度坐标
	 * @param amap
	 * @param resourceInfo	资源信息
	 * @param queryHandler
	 * @param ptsafe	查询距离
	 */
	public static void queryResource(final PageActivity activity,
			final IRemote remote, final LatLng latLng, final AMap amap,
			final Map<String, Object> resourceInfo, QueryResourceHandler queryHandler, final double ptsafe) {
		// Delegates with clearMarker true, so existing overlays are removed once results arrive.
		queryResource(activity, remote, latLng, amap, resourceInfo, queryHandler, ptsafe, true);
	}
	
	/**
	 * 查询资源
	 * @param activity
	 * @param remote
	 * @param latLng
	 * @param amap
	 * @param resourceInfo
	 * @param queryHandler
	 */
	public static void queryResource(final PageActivity activity,
			final IRemote remote, final LatLng latLng, final AMap amap,
			final Map<String, Object> resourceInfo, QueryResourceHandler queryHandler) {
		// Delegates with a fixed distance of 500 and with clearMarker true.
		queryResource(activity, remote, latLng, amap, resourceInfo, queryHandler, 500, true);
	}
	
	/**
	 * 查询资源
	 * @param activity
	 * @param remote
	 * @param latLng	当前中心点经纬度坐标
	 * @param amap
	 * @param resourceInfo	资源信息
	 * @param queryHandler
	 * @param ptsafe	查询距离
	 * @param clearMarker	是否清除已有标记
	 */
	public static void queryResource(final PageActivity activity,
			final IRemote remote, final LatLng latLng, final AMap amap,
			final Map<String, Object> resourceInfo,
			QueryResourceHandler queryHandler, final double ptsafe, final boolean clearMarker) {
		final Map<String, Object> post_params = new HashMap<String, Object>();
		// A null resourceInfo makes the whole call a no-op: no request, no progress dialog and no
		// handler messages.
		if (resourceInfo != null) {
			// x carries longitude and y latitude, the same order in which geox and geoy are read
			// back from the response.
			post_params.put("x", latLng.longitude);
			post_params.put("y", latLng.latitude);
			post_params.put("distance", ptsafe);
			post_params.put("domain", "NA");
			post_params.put("resource_type", resourceInfo.get("resource_type"));
			post_params.put("resourcetypeid", resourceInfo.get("id"));
			post_params.put("icon", resourceInfo.get("icon"));
			post_params.put("datasource", resourceInfo.get("datasource"));
			post_params.put("resource_name", resourceInfo.get("resource_name"));
			
			// Each default attribute of the type becomes its own POST field, keyed by
			// resource_attr_en with defaultvalue as the value; a key equal to one of the fixed
			// fields above overwrites it, because it is put later.
			List<Map<String, Object>> rs = activity.getServiceFactory().getResourceQueryService()
					.queryDefaultAttrInfoByTypeId(ValidateUtil.toLong(resourceInfo.get("id")));
			for(Map<String, Object> attr : rs){
				post_params.put(ValidateUtil.toString(attr.get("resource_attr_en")), ValidateUtil.toString(attr.get("defaultvalue")));
			}
			
			queryHandler.sendShowProgressDialogMessage("正在加载附近的资源...");
			
			((ResourceMapActivity) activity).queryHandler.post(loadRes(activity, remote, amap, post_params, queryHandler, clearMarker));
		}
	}

	/**
	 * 加载资源
	 * @param activity
	 * @param remote
	 * @param amap
	 * @param post_params
	 * @param queryHandler
	 * @param clearMarker
	 * @return
	 */
	private static Runnable loadRes(final PageActivity activity,
			final IRemote remote, final AMap amap,
			final Map<String, Object> post_params,
			final QueryResourceHandler queryHandler, final boolean clearMarker) {
		// Every path through run sets msg.what before the finally block: 1 when the request
		// completed, 2 on InterruptedException and 3 on a JSON error.
		return new Runnable() {

			@Override
			public void run() {
				ResourceMapActivity screen = (ResourceMapActivity) activity;
				Message msg = new Message();
				try {
					String url = HttpUtil.getAndroidAmapResourceQueryURL(activity);
					String s = remote.doPost(url, post_params);

					JSONObject jsObj = new JSONObject(s);
					// Only a result of "0" counts as success; any other value shows errorDesc as a
					// toast but still ends with what=1.
					if ("0".equals(jsObj.getString("result"))) {
						String listStr = "list", xStr = "geox", yStr = "geoy", zxStr = "zgeox", zyStr = "zgeoy", nameStr = "name";
						JSONArray itemJSONArr = jsObj.optJSONArray(listStr);

						// An empty or absent list leaves existing overlays untouched, because
						// clearing happens only after items are known to exist.
						if (itemJSONArr != null && itemJSONArr.length() > 0) {
							JSONObject objs = null;
							if (clearMarker) {
								amap.clear();
								screen.destroyMapMarks();
							}

							// The four segment types from the resource config are drawn as
							// polylines and every other type becomes point markers. A null
							// VCONNECTOR setting is compared as an empty string, which the
							// non-empty check above never matches.
							if (post_params.get("resource_type") != null
									&& !"".equals(post_params.get("resource_type").toString())
									&& (post_params.get("resource_type").equals(
									activity.getResConfigProperty("RESOURCETYPE_DUCTSEG"))
									|| post_params.get("resource_type").equals(
											activity.getResConfigProperty("RESOURCETYPE_SLINGSEG"))
									|| post_params.get("resource_type").equals(
											activity.getResConfigProperty("RESOURCETYPE_VCONNECTOR") != null ? 
													activity.getResConfigProperty("RESOURCETYPE_VCONNECTOR") : "")
									|| post_params.get("resource_type").equals(
											activity.getResConfigProperty("RESOURCETYPE_CABLE")))) {
								for (int i = 0; i < itemJSONArr.length(); i++) {

									objs = itemJSONArr.getJSONObject(i);
									Map<String, Object> objmap = JsonUtil.toMap(objs);
									
									// The request's type fields are copied into every item; in the
									// point branch below the same map is handed to MarkObject,
									// from which createMarker reads icon.
									objmap.put("resource_type", post_params.get("resource_type"));
									objmap.put("resourcetypeid", post_params.get("resourcetypeid"));
									objmap.put("icon", post_params.get("icon"));
									objmap.put("datasource", post_params.get("datasource"));
									objmap.put("resource_name", post_params.get("resource_name"));
									
									// geox/geoy give one end of the segment and zgeox/zgeoy the
									// other.
									Double x = (Double) objmap.get(xStr);
									Double y = (Double) objmap.get(yStr);
									Double zx = (Double) objmap.get(zxStr);
									Double zy = (Double) objmap.get(zyStr);
									String name = (String) objmap.get(nameStr);
									// Items with no geox, geox of 0, or a missing geoy, zgeox or
									// zgeoy are skipped.
									if (x == null || x == 0 || y == null || zx == null || zy == null) {
										continue;
									}

									// LatLng takes latitude first, so geoy comes before geox; both
									// ends go through the same shift.
									LatLng lineStart = new LatLng(y, x);
									lineStart = calcXYByNetgeoMap(lineStart);

									LatLng lineEnd = new LatLng(zy, zx);
									lineEnd = calcXYByNetgeoMap(lineEnd);

									// Colour by type: pipe segments blue, sling segments green,
									// virtual connectors yellow, and the final else (the CABLE
									// type) green; every line is 4 pixels wide.
									if (post_params.get("resource_type").equals(
											activity.getResConfigProperty("RESOURCETYPE_DUCTSEG"))) {
										// 绘制管道段
										PolylineOptions optios = new PolylineOptions().add(lineStart, lineEnd).width(4)
												.color(Color.BLUE);
										amap.addPolyline(optios);
									} else if (post_params.get("resource_type").equals(
											activity.getResConfigProperty("RESOURCETYPE_SLINGSEG"))) {
										// 绘制吊线段
										PolylineOptions optios = new PolylineOptions().add(lineStart, lineEnd).width(4)
												.color(Color.GREEN);
										amap.addPolyline(optios);
									} else if (post_params.get("resource_type").equals(
											activity.getResConfigProperty("RESOURCETYPE_VCONNECTOR"))) {
										// 绘制虚拟连接线
										PolylineOptions optios = new PolylineOptions().add(lineStart, lineEnd).width(4)
												.color(Color.YELLOW);
										amap.addPolyline(optios);
									} else {
										PolylineOptions optios = new PolylineOptions().add(lineStart, lineEnd).width(4)
												.color(Color.GREEN);
										amap.addPolyline(optios);
									}
								}
							} else {
								// Point branch: every item with a usable geox becomes one marker,
								// and the markers are collected so the whole set can be registered
								// with the activity under the type id.
								amap.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());
								LayoutInflater inflater = (LayoutInflater) activity
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								List<Marker> markers = new ArrayList<Marker>();
								for (int i = 0; i < itemJSONArr.length(); i++) {
									objs = itemJSONArr.getJSONObject(i);
									Map<String, Object> objmap = JsonUtil.toMap(objs);
									
									objmap.put("resource_type", post_params.get("resource_type"));
									objmap.put("resourcetypeid", post_params.get("resourcetypeid"));
									objmap.put("icon", post_params.get("icon"));
									objmap.put("datasource", post_params.get("datasource"));
									objmap.put("resource_name", post_params.get("resource_name"));
									
									Double x = (Double) objmap.get(xStr);
									Double y = (Double) objmap.get(yStr);
									String name = (String) objmap.get(nameStr);
									// Items with a missing or zero geox produce no marker.
									if (x == null || x == 0) {
										continue;
									}

									LatLng point = new LatLng(y, x);

									// 绘制坐标点
									if(!"address".equals(ValidateUtil.toString(post_params.get("resource_type")))){
										//地址转换不需要，因为地址位置已经是地图位置（即GCJ02地理位置）
										point = calcXYByNetgeoMap(point);
									}
									 
									View view = inflater.inflate(R.layout.gis_map_marker, null);
									TextView tv = (TextView) view.findViewById(R.id.map_icon_info_address);
									tv.setText(name);

									MarkObject markObject;
									// Marker type is 2 for ordinary resources, 6 when
									// resource_name is 集团客户点 and 13 for address searches;
									// createMarker chooses the icon from this value.
									int resIcon = 2;
									if (post_params.get("resource_name").equals("集团客户点")) {
										// 集团客户点
										resIcon = 6;
									} else if ("address".equals(ValidateUtil.toString(post_params.get("resource_type")))) {
										// 搜索地址
										resIcon = 13;
									}
									markObject = new MarkObject(resIcon, objmap);
									Marker marker = createMarker(activity, amap, point, markObject, name, false);// 坐标点显示窗口
									
									// Info windows open at once for every marker except 集团客户点
									// ones; the window shows the item's name, which createMarker
									// set as the title.
									if (!post_params.get("resource_name").equals("集团客户点")) {
										marker.showInfoWindow();
									}
									markers.add(marker);// 坐标点.
								}

								// The activity receives the marker list keyed by the type id as a
								// string, e.g. id 12 gives "12".
								screen.setMarksToMap(String.valueOf(post_params.get("resourcetypeid")), markers);
								if ("address".equals(ValidateUtil.toString(post_params.get("resource_type")))) {
									// Address results also fill the address activity's marker list
									// and adapter, and send what=6 to both handlers; other
									// activities skip this step.
									if (activity instanceof ResourceMapForAddress7Activity) {
										((ResourceMapForAddress7Activity) activity).markersdata = markers;
										((ResourceMapForAddress7Activity) activity).adapter.setList(markers);
										Message addrMsg = new Message();
										addrMsg.what = 6;
										queryHandler.sendMessage(addrMsg);
										screen.uiHandler.sendMessage(6);
									}
								}
							}
						} else {
							ToastUtil.show(activity, "查询已完成,但附近没有资源");
						}
					} else {
						ToastUtil.show(activity, jsObj.getString("errorDesc"));
					}

					// what=1 means the request completed, whether or not anything was drawn.
					msg.what = 1;
				} catch (InterruptedException e) {
					msg.what = 2;
					ITag.showErrorLog(
							"SYSTEM_PRINT",
							e.getMessage());
					ToastUtil.show(activity, "Net Connection Error.");
				} catch (JSONException e) {
					msg.what = 3;
					ToastUtil.show(activity, "Json Error.");
				} finally {
					// Runs after success and after the caught errors alike, so both handlers hear
					// back each time; uiHandler gets 4 in each of these cases.
					queryHandler.sendMessage(msg);
					screen.uiHandler.sendMessage(4);
				}
			}
		};
	}

	/**
	 * 创建资源图标
	 * @param activity
	 * @param amap
	 * @param point
	 * @param markObject
	 * @return
	 */
	public static Marker createMarker(PageActivity activity, AMap amap, LatLng point, MarkObject markObject){
		// No title is set and the marker is not draggable.
		return createMarker(activity, amap, point, markObject, null, false);
	}
	/**
	 * 创建资源图标
	 * @param activity
	 * @param amap
	 * @param point
	 * @param markObject
	 * @param infoWindow	标签名称
	 * @param draggable 是否可拖动
	 * @return
	 */
	public static Marker createMarker(PageActivity activity, AMap amap, LatLng point, MarkObject markObject, String infoWindow, boolean draggable){
        // The generic gis_marker icon stays when markObject is null or its type matches none of
        // the cases below.
        MarkerOptions options = new MarkerOptions();
        options.position(point);
        options.title(infoWindow);
        options.draggable(draggable);
        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_marker));
        int iconInt = -1;
        int selectIconInt = -1;
        if(markObject != null){
	        // Types 2, 8, 13, 4, 6 and 10 resolve their icons by drawable name, while types 3 and
	        // 9 use fixed drawables.
	        switch(markObject.getType()){
		        case 2:	//普通资源点
		        case 8:
		        case 13://搜索的地址
		        	// String.valueOf never returns null, so a missing icon becomes the text
		        	// "null", which falls back to the defaults unless a drawable of that name
		        	// exists.
		        	String icon = String.valueOf(markObject.getResourceInfo().get("icon"));//图标
		        	if(icon != null && icon.endsWith("png")){
		        		// Cuts the last four characters, e.g. "a.png" becomes "a".
		        		icon = icon.substring(0, icon.length()-4);
		        	}
		        	// getIdentifier returns 0 when the app package has no drawable of that name,
		        	// which selects the fallbacks below. If a drawable named with "_selected"
		        	// appended exists, it becomes the marker's selected icon.
		        	iconInt = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
		        	selectIconInt = activity.getResources().getIdentifier(icon + "_selected", "drawable", activity.getPackageName());
		        	if(selectIconInt != 0){
		        		markObject.setSelectedicon(selectIconInt);
		        	}else{
		        		markObject.setSelectedicon(R.drawable.gis_map_resource_selected);
		        	}
        			if(iconInt != 0){
	        			options.icon(BitmapDescriptorFactory.fromResource(iconInt));
		        	}else{
		        		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
		        	}
		        	break;
		        // Type 3 shows gis_map_resource in both the normal and the selected state.
		        case 3:
		        	if(ValidateUtil.toString(markObject.getResourceInfo().get("checkstatus")).equals("未核查")){
		        		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
		        	}else{
		        		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
		        	}
		        	markObject.setSelectedicon(R.drawable.gis_map_resource);
		        	break;
		        // Type 4 uses the same by-name lookup and fallbacks as type 2.
		        case 4:
		        	icon = String.valueOf(markObject.getResourceInfo().get("icon"));//图标
		        	if(icon != null && icon.endsWith("png")){
		        		icon = icon.substring(0, icon.length()-4);
		        	}
		        	
		        	iconInt = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
		        	selectIconInt = activity.getResources().getIdentifier(icon + "_selected", "drawable", activity.getPackageName());
		        	if(selectIconInt != 0){
		        		markObject.setSelectedicon(selectIconInt);
		        	}else{
		        		markObject.setSelectedicon(R.drawable.gis_map_resource_selected);
		        	}
        			if(iconInt != 0){
	        			options.icon(BitmapDescriptorFactory.fromResource(iconInt));
		        	}else{
		        		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
		        	}
		        	break;
		        // Type 9 uses one fixed drawable for both states.
		        case 9:	//四井巡检点
		        	options.icon(BitmapDescriptorFactory.fromResource(R.drawable.sydedex_da_marker_red_4wellinspect));
		        	markObject.setSelectedicon(R.drawable.sydedex_da_marker_red_4wellinspect);
		        	break;
		        case 6:	//集团客户点
		        // Types 6 and 10 also use the by-name lookup with the same fallbacks.
		        case 10:
        			 icon = String.valueOf(markObject.getResourceInfo().get("icon"));
    	        	
    	        	if(icon != null && icon.endsWith("png")){
    	        		icon = icon.substring(0, icon.length()-4);
    	        	}
    	        	
    	        	iconInt = activity.getResources().getIdentifier(icon, "drawable", activity.getPackageName());
    	        	selectIconInt = activity.getResources().getIdentifier(icon + "_selected", "drawable", activity.getPackageName());
    	        	if(selectIconInt != 0){
    	        		markObject.setSelectedicon(selectIconInt);
    	        	}else{
    	        		markObject.setSelectedicon(R.drawable.gis_map_resource_selected);
    	        	}
	    			if(iconInt != 0){
	        			options.icon(BitmapDescriptorFactory.fromResource(iconInt));
		        	}else{
		        		options.icon(BitmapDescriptorFactory.fromResource(R.drawable.gis_map_resource));
		        	}
		        	break;
	        }
        }
        Marker marker = amap.addMarker(options);//坐标点显示窗口
        // Attaches markObject, which is null when none was given, so code holding the marker can
        // read its type, resource info and selected icon.
        marker.setObject(markObject);

		return marker;
	}
	
	/**
     * 地址坐标点转换
     * @param latLng
     * @return
     */
    public static LatLng calcXYByNetgeoMap(LatLng latLng) {
    	// Null input is returned as is. getEncryPoint takes longitude first, and its result's Y
    	// becomes the new latitude and X the new longitude.
    	if(latLng != null){
	        WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(latLng.longitude, latLng.latitude);
	        latLng = new LatLng(point.getY(), point.getX());
    	}
        
        return latLng;
    }

}
