/*
 * Runs a nearby-resource query against a remote map service and draws the results as markers and
 * lines on a map view. A queryResource overload copies the selected resource type and the map
 * point into request parameters, shows a progress dialog and starts a worker thread built by
 * loadRes. The worker posts the request, turns each returned row into a point marker or an A–Z
 * line with end markers, and always reports back through msgHandler, which closes or replaces the
 * dialog. The static ctx, mLayoutInflater and queryService are set by the queryResource overloads,
 * so createMarker and createLineResource depend on one of them having run first.
 */
package cn.com.belrofen.business.service.map.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.LineMgr;
import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResQuery {
	
	/**
	 * Replaced by each query call, so dialogs and lookups always go to the activity of the most
	 * recent call.
	 */
	static PageActivity ctx;
	/**
	 * Set in the queryResource overloads and read by createMarker; before any query it is null.
	 */
	private static LayoutInflater mLayoutInflater;
	static ResourceQueryService queryService;	
	private static int STATUS_CLEAR = 1;
	
	// 消息码: 0/3 完成, 1 加载中, 2 错误, 4 提示
	static Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				ctx.hideDialog();
			}else if(msg.what==3){
				ctx.hideDialog();
			}else if(msg.what==2){
				ctx.hideDialog();
				// An error with no text only closes the dialog and shows nothing else.
				if(ValidateUtil.notEmpty(msg.obj))
					ctx.showDialog("错误信息", ValidateUtil.toString(msg.obj));
			}else if(msg.what==1){
				ctx.showProgressDialog("正在加载附近的资源...");
			}else if(msg.what==4){
				ctx.hideDialog();
				ToastUtil.show(ctx, ValidateUtil.toString(msg.obj));
			}
		}
	};
	
	/**
	 * Forwards to the eight-argument overload with the given range, clear set to true and no id.
	 */
	public static void queryResource(PageActivity activity,IRemote remoteDO,PointMgr pm,View mv,Map<String,Object> latestSelectedObj,QueryResourceHandler handler,double range){
		queryResource(activity,remoteDO,pm,mv,latestSelectedObj,range,true,null);
	}
	
	public static void queryResource(PageActivity activity,IRemote remoteDO,PointMgr pm,View mv,Map<String,Object> latestSelectedObj,QueryResourceHandler handler){		
		// Same as the overload above, but with a fixed range of 500.
		queryResource(activity,remoteDO,pm,mv,latestSelectedObj,500,true,null);
	}
	
	/**
	 * Uses the 500 range; when id is non-empty, the callee sends that id in place of a distance.
	 */
	public static void queryResource(PageActivity activity,IRemote remoteDO,PointMgr pm,View mv,Map<String,Object> latestSelectedObj,QueryResourceHandler handler,boolean clear,String id){
		queryResource(activity,remoteDO,pm,mv,latestSelectedObj,500,clear,id);
	}
		
	/**
	 * Builds a distance query around pm. With a null latestSelectedObj, nothing is sent and no
	 * dialog appears. No maptype key is set here, so loadRes posts these params as they are.
	 */
	public static void queryResource(PageActivity activity,IRemote remoteDO,PointMgr pm,View mv,Map<String,Object> latestSelectedObj,double range,boolean clear){
		ctx=activity;
		mLayoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		queryService=activity.getServiceFactory().getResourceQueryService();
		Map<String,Object> params=new HashMap<String, Object>();
		if(latestSelectedObj!=null){
			params.put("x", ValidateUtil.decimal(pm.X, 6));
			params.put("y", ValidateUtil.decimal(pm.Y, 6));
			params.put("distance", range);
			// A fixed domain value that the other overload does not send.
			params.put("domain", "NA");
			params.put("resource_type", latestSelectedObj.get("resource_type"));
			params.put("resourcetypeid", latestSelectedObj.get("id"));
			params.put("icon", latestSelectedObj.get("locaticon"));
			params.put("locattype", latestSelectedObj.get("locattype"));
			params.put("datasource", latestSelectedObj.get("datasource"));
			params.put("resource_name", latestSelectedObj.get("resource_name"));
			// The defaults are applied after the fixed keys, so a default attribute whose English
			// name matches a fixed key replaces it. Among duplicates, the last one in the list
			// wins.
			List<Map<String, Object>> attrs=queryService.queryDefaultAttrInfoByTypeId(ValidateUtil.toLong(latestSelectedObj.get("id")));
			for(Map<String, Object> attr:attrs){
				params.put(ValidateUtil.toString(attr.get("resource_attr_en")),ValidateUtil.toString(attr.get("defaultvalue")));
			}
			// Sent before the thread starts, so the progress dialog is queued ahead of the
			// worker's result message.
			msgHandler.sendEmptyMessage(1);
			//1.加载附近资源
			Thread t = new Thread(loadRes(ctx,remoteDO,mv,params,clear));
			t.start();
		}
	}
	
	/**
	 * Builds either a lookup of one resource by id or a distance query. Because maptype is always
	 * put, with an empty string if absent, loadRes always takes its suffixed-resource_type branch
	 * for calls made through here.
	 */
	public static void queryResource(PageActivity activity,IRemote remoteDO,PointMgr pm,View mv,Map<String,Object> latestSelectedObj,double range,boolean clear,String id){
		ctx=activity;
		mLayoutInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		queryService=activity.getServiceFactory().getResourceQueryService();
		Map<String,Object> params=new HashMap<String, Object>();
		if(latestSelectedObj!=null){
			params.put("resource_type", latestSelectedObj.get("resource_type"));
			params.put("resourcetypeid", latestSelectedObj.get("id"));
			params.put("icon", latestSelectedObj.get("locaticon"));
			params.put("locattype", latestSelectedObj.get("locattype"));
			params.put("datasource", latestSelectedObj.get("datasource"));
			params.put("resource_name", latestSelectedObj.get("resource_name"));
			params.put("maptype", latestSelectedObj.get("maptype")!=null?latestSelectedObj.get("maptype"):"");
			// With an id such as "42", params get id=42 and no distance. With null or empty, they
			// get distance=range.
			if(ValidateUtil.notEmpty(id)){
				params.put("id", id);
			}else{
				params.put("distance", range);
			}
			params.put("x", ValidateUtil.decimal(pm.Y, 6));
			params.put("y", ValidateUtil.decimal(pm.X, 6));
			List<Map<String, Object>> attrs=queryService.queryDefaultAttrInfoByTypeId(ValidateUtil.toLong(latestSelectedObj.get("id")));
			for(Map<String, Object> attr:attrs){
				params.put(ValidateUtil.toString(attr.get("resource_attr_en")),ValidateUtil.toString(attr.get("defaultvalue")));
			}
			msgHandler.sendEmptyMessage(1);
			//1.加载附近资源
			Thread t = new Thread(loadRes(ctx,remoteDO,mv,params,clear));
			t.start();
		}
	}
	
	/**
	 * Builds the worker body. The fixed request keys are copied onto each row by addAttr, while
	 * linecolorcode can only come from the default attributes.
	 */
	private static Runnable loadRes(final PageActivity activity,final IRemote remoteDO,final View mv,final Map<String, Object> params,final boolean clear) {
		return new Runnable(){
			public void run() {
				Message msg=new Message();
				try{					
					// Starts as success (0); the branches below switch it to 4 for an empty list
					// or 2 for a service error or exception.
					msg.what=0;
					String resultStr=null;
					if(params.get("maptype")!=null){
						// params1 is a copy of params, so the "_xcustomer" suffix goes only
						// into the request and addAttr later copies the resource's own
						// resource_type into every result row.
						Map<String, Object> params1=new HashMap<String, Object>(params);
						params1.put("resource_type", params.get("resource_type")+"_xcustomer");
						resultStr=remoteDO.doPost(HttpUtil.getAndroidAmapResourceQueryURL(activity), params1);
					}else{
						resultStr=remoteDO.doPost(HttpUtil.getAndroidAmapResourceQueryURL(activity), params);
					}
					JSONObject data=new JSONObject(resultStr);
					if("0".equals(data.getString("result"))){
						JSONArray rs=data.optJSONArray("list");
						if(rs!=null && rs.length()>0){
							// Existing markers are cleared only when the new list has rows, so an
							// empty result leaves the map as it was.
							if(clear)MarketMgr.clear(mv);
							List<Object> markerdatas=new ArrayList<Object>();
							for(int i=0;i<rs.length();i++){
								JSONObject j=rs.getJSONObject(i);
								Map<String, Object> m=JsonUtil.toMap(j);
								addAttr(m,params);
								// 1 draws a single marker and 2 draws a line between two
								// endpoints. Any other value, or a row whose geox is 0, adds
								// nothing to the map.
								int locattype=ValidateUtil.toInt(params.get("locattype"));
								double geoX=ValidateUtil.toDouble(m.get("geox"));
								double geoY=ValidateUtil.toDouble(m.get("geoy"));
								String name=(String)m.get("name");
								if(geoX!=0){
									// Row coordinates are converted before drawing, in the same
									// way for both the point and the line cases.
									PointMgr edPm=calcXYByNetgeoMap(new PointMgr(geoX, geoY));
									Object marker=null;
									// markerdatas collects the point markers but is not read again
									// in this method.
									if(locattype==1){
										MarkObject markObject=new MarkObject(2, m, activity.toString(params.get("resourcetypeid")));
										marker = createMarker(activity,mv,edPm,markObject,name,false);
										markerdatas.add(marker);
									}else if(locattype==2){									
										double zgeoX=ValidateUtil.toDouble(m.get("zgeox"));
										double zgeoY=ValidateUtil.toDouble(m.get("zgeoy"));
										// A line needs a non-zero zgeox; without it, nothing is
										// drawn for the row, not even the end markers.
										if(zgeoX!=0){
											PointMgr zedPm=calcXYByNetgeoMap(new PointMgr(zgeoX, zgeoY));
											int linecolor=Color.GREEN;
											if(params.get("linecolorcode")!=null){
												// Color.parseColor throws IllegalArgumentException
												// on an unknown code, which the general catch turns
												// into an error dialog.
												linecolor=Color.parseColor(activity.toString(params.get("linecolorcode")));
											}
											String aobjtype = activity.toString(m.get("aobjtype"));
											String zobjtype = activity.toString(m.get("zobjtype"));
											Map<String,Object> aobj = createLineResource(activity.toString(m.get("beginname")),activity.toString(m.get("aid")),aobjtype,activity.toString(m.get("zobjname")),activity.toString(geoX),activity.toString(geoY));
											Map<String,Object> zobj = createLineResource(activity.toString(m.get("endname")),activity.toString(m.get("zid")),zobjtype,activity.toString(m.get("zobjname")),activity.toString(zgeoX),activity.toString(zgeoY));
											
											// Each endpoint marker is prepared and added as one
											// step under the MarketMgr class lock, the same lock
											// createMarker uses.
											synchronized (MarketMgr.class) {
											MarketMgr.getInstance(activity,queryService.getResourceIconByType(activity, ValidateUtil.toInt(aobjtype)),new MarkObject(2, aobj, aobjtype),edPm,activity.toString(m.get("beginname")));
											marker = MarketMgr.add(mv);
											MarketMgr.getInstance(activity,queryService.getResourceIconByType(activity, ValidateUtil.toInt(zobjtype)),new MarkObject(2, zobj, zobjtype),zedPm,activity.toString(m.get("endname")));
											marker = MarketMgr.add(mv);
											}
											LineMgr lineObj = LineMgr.getInstance(mv, edPm, zedPm, linecolor,new MarkObject(2, m, activity.toString(params.get("resourcetypeid"))));
											lineObj.addLine();
										}
									}
								}
							}
						}else{
							msg.what=4;
							msg.obj="查询已完成,但附近没有资源";
						}
					}else{
						msg.what=2;
						msg.obj=data.getString("errorDesc");
					}
				}catch (InterruptedException e){
					msg.what=2;
					msg.obj="Net Connection Error:"+e.getMessage();
				}catch (JSONException e) {
					msg.what=2;
					msg.obj="Json Error:"+e.getMessage();
				}catch (Exception e) {
					msg.what=2;
					// Falls back to the cause when the message is empty, and the handler shows it
					// through ValidateUtil.toString.
					msg.obj=ValidateUtil.empty(e.getMessage())?e.getCause():e.getMessage();
				}finally{
					// Runs on every path, so exactly one result message reaches msgHandler for
					// each worker.
					msgHandler.sendMessage(msg);
				}
			}
		};
	}
	
	/**
	 * Builds the resource map for one end of a line, so its marker carries the same kinds of keys
	 * as a point row. resource_type is looked up in AG_RESOURCETYPE by the numeric type id and
	 * needs ctx to have been set by a query call.
	 */
	public static Map<String, Object> createLineResource(String name,String id,String resourceTypeId,String resourceName,String geoX,String geoY) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("id", id);
		Object resource_type = ctx.getServiceFactory().getResourceQueryService().query("AG_RESOURCETYPE", ValidateUtil.toInt(resourceTypeId)).get("resource_type");
		map.put("resource_type", resource_type);
		map.put("resource_name",resourceName);
		map.put("datasource", 1);
		map.put("resourcetypeid", resourceTypeId);
		map.put("geox", geoX);
		map.put("geoy", geoY);
		return map;
	}

	/**
	 * 在地图上加载标记
	 * @param activity
	 * @param mv
	 * @param pm
	 * @param markObject 包含资源信息的标记对象
	 * @return 返回创建好的标记对象
	 */
	public static Object createMarker(PageActivity activity,View mv,PointMgr pm,MarkObject markObject){
		return createMarker(activity, mv, pm, markObject, null, false);
	}
	
	/**
	 * Picks the drawable from the "icon" entry of the resource info and the marker label from
	 * name. Needs mLayoutInflater to have been set by a query call.
	 */
	public static Object createMarker(PageActivity activity,View mv,PointMgr pm,MarkObject markObject,String name,boolean effect){
		int locaticon=R.drawable.gis_map_resource;
		View markinfo=mLayoutInflater.inflate(R.layout.gis_map_marker, null);
		TextView addTv=(TextView)markinfo.findViewById(R.id.map_icon_info_address);
		addTv.setText(name);
		if(markObject!=null){
			// String.valueOf turns a missing icon into the text "null", which the lookup below
			// will not find as a drawable unless one has that name.
			String locaticonName = String.valueOf(markObject.getResourceInfo().get("icon"));
			if(locaticonName!=null && locaticonName.endsWith("png")){
				// Drops the last four characters: "valve.png" becomes "valve", which is then
				// looked up as a drawable along with "valve_selected".
				locaticonName = locaticonName.substring(0, locaticonName.length()-4);
			}
			locaticon=activity.getResources().getIdentifier(locaticonName, "drawable", activity.getPackageName());
			int selecteicon=activity.getResources().getIdentifier(locaticonName+"_selected", "drawable", activity.getPackageName());
			// When the base icon is missing, both icons fall back to the defaults. When only the
			// _selected variant is missing, selecteicon stays 0.
			if(locaticon==0){
				locaticon=R.drawable.gis_map_resource;
				selecteicon=R.drawable.gis_map_resource_selected;
			}
			markObject.setSelectedicon(selecteicon);
		}
		// MarketMgr keeps the prepared marker in static fields, and each layer loads on its own thread:
		// preparing and adding stand together, or a layer adds another's marker.
		synchronized (MarketMgr.class) {
			MarketMgr.getInstance(activity,locaticon,markObject,pm,name);
			return MarketMgr.add(mv);
		}
	}
	
	/**
	 * Converts a WGS84 point into a new PointMgr in the GCJ-02 coordinates the map uses; a null
	 * point is returned as null.
	 */
	public static PointMgr calcXYByNetgeoMap(PointMgr point){
		if(point!=null){
			//需要做位置转换，gps转高德地图坐标
			WGS84toGCJ02Util.Point p=WGS84toGCJ02Util.getEncryPoint(point.X, point.Y);
			point=new PointMgr(p.getX(), p.getY());
		}
		return point;
	}
	
	/**
	 * Copies the fixed request keys onto a result row, replacing any values the server sent.
	 * resource_type comes from the caller's params, so it never carries the "_xcustomer" suffix
	 * added to the request copy. A missing maptype is stored as an empty string.
	 */
	static void addAttr(Map<String, Object> m,Map<String, Object> resInfo){
		m.put("resource_type", ValidateUtil.toString(resInfo.get("resource_type")));
		m.put("resourcetypeid", resInfo.get("resourcetypeid"));
		m.put("icon", resInfo.get("icon"));
		m.put("datasource", resInfo.get("datasource"));
		m.put("resource_name", resInfo.get("resource_name"));
		m.put("maptype", resInfo.get("maptype")!=null?resInfo.get("maptype"):"");
	}
}
