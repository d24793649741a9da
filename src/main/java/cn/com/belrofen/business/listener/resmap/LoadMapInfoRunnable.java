/*
 * Queries the server for resources of one type around the point the activity last stored, with a
 * distance value of 500, and then draws the results on the map. It reads the activity, map,
 * handler and selected type record from the MapCheckResOnClickListener it was built with, so each
 * run uses whatever resMap that listener held when the run was posted. Duct, sling, vconnect and
 * cable segment types become two-point polylines. Every other type becomes markers built by
 * MapCheckResOnClickListener.createMarker and handed to the activity under the type id. The
 * outcome is reported back through queryHandler and the activity's uiHandler.
 */
package cn.com.belrofen.business.listener.resmap;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMapInfoRunnable implements Runnable{	
	private final MapCheckResOnClickListener listener;

	LoadMapInfoRunnable(MapCheckResOnClickListener listener){
		this.listener = listener;
	}
	public void run() {
		// Returns before the progress message is sent, so neither handler receives a message on
		// this path.
		if(this.listener.act.getXy() == null){
			ToastUtil.show(this.listener.act, "没有获取到要查询的位置");
			return;			
		}
		
		// Sent in the finally block, with what set to 1 after any server reply, 2 on interruption
		// or 3 on a JSON parse error.
		Message msg = new Message();
		this.listener.queryHandler.sendShowProgressDialogMessage("正在加载附近的资源...");
		ResourceMapActivity activity = (ResourceMapActivity)this.listener.act;
		String resource_type = ValidateUtil.toString(this.listener.resMap.get("resource_type"));
		Map<String, Object> map = new HashMap<String, Object>();
		LatLng latLng = this.listener.act.getXy();
		// x carries longitude and y latitude, the reverse of the argument order LatLng uses.
		map.put("x", latLng.longitude);
		map.put("y", latLng.latitude);
		map.put("distance", 500);
		map.put("domain", "NA");
		map.put("resource_type", this.listener.resMap.get("resource_type"));
		// 增加 资源类别id 便于查询指定type下的资源
		map.put("resourcetypeid", this.listener.resMap.get("id"));
		map.put("icon", this.listener.resMap.get("icon"));
		map.put("datasource",this.listener.resMap.get("datasource"));

		try {
			String response = PageActivity.remote.doPost(HttpUtil.getAndroidAmapResourceQueryURL(
					this.listener.act), map);
			JSONObject rspJson = new JSONObject(response);
			// A result of "0" marks success; any other value shows the server's errorDesc text
			// instead.
			if ("0".equals(rspJson.getString("result"))) {
				JSONArray asArray = rspJson.optJSONArray("list");
	    		if(asArray!=null && asArray.length() > 0){
					// Only these four type codes are drawn as line segments; a missing or empty
					// type goes to the marker branch.
					if(map.get("resource_type") != null && !"".equals(map.get("resource_type").toString())
							&& (map.get("resource_type").equals("ductseg_sh") || map.get("resource_type").equals("slingseg_sh")
							|| map.get("resource_type").equals("vconnect_sh")|| map.get("resource_type").equals("cable_sh"))){
						//查询到的资源数据集 多线段显示
						for (int i = 0; i < asArray.length(); i++) {
							JSONObject asObject = asArray.getJSONObject(i);
							Map<String, Object> objectMap = JsonUtil.toMap(asObject);
							objectMap.put("resource_type", map.get("resource_type"));
							objectMap.put("resourcetypeid", map.get("resourcetypeid"));
							objectMap.put("icon", map.get("icon"));
							objectMap.put("datasource",map.get("datasource"));

							Double x = (Double) objectMap.get("geox");
							Double y = (Double) objectMap.get("geoy");

							Double zx = (Double) objectMap.get("zgeox");
							Double zy = (Double) objectMap.get("zgeoy");

							// Rows with a missing or zero start longitude are skipped before
							// conversion, so they draw nothing.
							if (x == null || x == 0) {
								continue;
							}

							// Both ends are passed through the WGS84-to-GCJ02 converter; the
							// point's Y becomes the LatLng latitude and X the longitude.
							WGS84toGCJ02Util.Point pin1 = WGS84toGCJ02Util.getEncryPoint(x, y);
							LatLng latLng1 = new LatLng(pin1.getY(), pin1.getX());
							WGS84toGCJ02Util.Point pin2 = WGS84toGCJ02Util.getEncryPoint(zx, zy);
							LatLng latLng2 = new LatLng(pin2.getY(), pin2.getX());
							// Ducts are drawn blue; sling segments and the other two types are
							// drawn green, all 4 pixels wide.
							if (map.get("resource_type").equals("ductseg_sh")) {
								this.listener.amap.addPolyline(new PolylineOptions().add(latLng1, latLng2).width(4).color(Color.BLUE));
							} else if (map.get("resource_type").equals("slingseg_sh")) {
								this.listener.amap.addPolyline(new PolylineOptions().add(latLng1, latLng2).width(4).color(Color.GREEN));
							} else {
								this.listener.amap.addPolyline(new PolylineOptions().add(latLng1, latLng2).width(4).color(Color.GREEN));
							}
						}
					}else{
						/** 添加 地标/标注 资源图标 */
						// 加载邻近资源的icon至当前地图指定位置
						this.listener.amap.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());
						LayoutInflater inflater = (LayoutInflater)this.listener.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		        		View mapMarker = null;
						
	    				/* 标注绘制 */
						List<Marker> markers = new ArrayList<Marker>();
						
						for (int i = 0; i < asArray.length(); i++) {
							JSONObject asObject = asArray.getJSONObject(i);
							// 将 map的值 新增 如下项目：
							// resource_type， resource_type_id， icon
							Map<String, Object> objectMap = JsonUtil.toMap(asObject);
							// These copies matter, because createMarker reads icon from this row
							// to choose the marker drawable.
							objectMap.put("resource_type", map.get("resource_type"));
							objectMap.put("resourcetypeid", map.get("resourcetypeid"));
							objectMap.put("icon", map.get("icon"));
							objectMap.put("datasource",map.get("datasource"));
							
							Double x = (Double) objectMap.get("geox");
							Double y = (Double) objectMap.get("geoy");
							String name = (String) objectMap.get("name");
							if (x == null || x == 0) {
								continue;
							}
							// 将获取到的经纬度 转换为 高德地图的 经纬度
							WGS84toGCJ02Util.Point pin1 = WGS84toGCJ02Util.getEncryPoint(x, y);
							LatLng latLng1 = new LatLng(pin1.getY(), pin1.getX());
							
		        			// 设置 Marker 的显示标题
							mapMarker = inflater.inflate(R.layout.gis_map_marker, null);
							TextView s = (TextView)(mapMarker.findViewById(R.id.map_icon_info_address));
							s.setText(name);	

							// MarkObject type 2 makes createMarker look up the row's icon
							// drawable; the info window is opened at once so the name shows beside
							// each marker.
							Marker marker = MapCheckResOnClickListener.createMarker(this.listener.act, this.listener.amap, latLng1,
									new MarkObject(2, objectMap), name, false);
							marker.showInfoWindow();
							markers.add(marker);								


						}
						//标注加入集合
						activity.setMarksToMap(String.valueOf(map.get("resourcetypeid")), markers);
					}
	    		} else {
	    			// Reached when the reply succeeded but list is missing or empty; the type
	    			// record's resource_name fills in the message.
	    			ToastUtil.show(this.listener.act, "查询已完成,但附近没有 " + String.valueOf(this.listener.resMap.get("resource_name")) + " 资源");
	    		}
			} else {
				ToastUtil.show(this.listener.act, rspJson.getString("errorDesc"));
			}
			msg.what = 1;
		} catch (InterruptedException e1) {
			msg.what = 2;
			ITag.showErrorLog("SYSTEM_PRINT", e1.getMessage());
			ToastUtil.show(this.listener.act, "Net Connection Error.");		
		} catch (JSONException e) {
			msg.what = 3;
			ToastUtil.show(this.listener.act, "Json Error.");	
		} finally{
			// Both sends run on every path after the request starts, including failures, and
			// uiHandler always receives code 4.
			this.listener.queryHandler.sendMessage(msg);
			activity.uiHandler.sendMessage(4);
		}
	}
}
