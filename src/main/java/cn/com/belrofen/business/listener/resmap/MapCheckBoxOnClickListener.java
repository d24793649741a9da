/*
 * Responds to taps on a resource-type list in a map dialog by loading that type's nearby resources
 * onto an AMap or by showing or hiding markers already placed for it. In modes 0, 2, 5 and 6,
 * checking an item loads the type record into the shared resMap field and posts loadMapInfo to the
 * handler. That runnable posts a query with a 500 distance around the activity's position, then
 * draws each result as a two-point polyline or as a marker from createMarker, and hands the
 * markers to the activity under the type id. Unchecking, and modes 3 and 4, only toggle marker
 * visibility through the activity.
 */
package cn.com.belrofen.business.listener.resmap;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.sydedex.AMapListDialogAdapter;
import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;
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

public class MapCheckBoxOnClickListener extends BaseOnItemClickListener {
	/**
	 * List mode chosen by the caller; onItemClick switches on it (0, 2, 5 and 6 load data, 3 and 4
	 * toggle visibility, anything else does nothing).
	 */
	private int type;
	/**
	 * The same activity as act, cast once; construction throws ClassCastException if it is not a
	 * ResourceMapActivity.
	 */
	private ResourceMapActivity mapActivity;
	/**
	 * amap and handler are set only by the four-argument constructor; with the two-argument one,
	 * handler stays null, so onItemClick never posts loadMapInfo.
	 */
	AMap amap;
	QueryResourceHandler  handler;
	
	public MapCheckBoxOnClickListener(PageActivity activity, int type) {
		super(activity);
		mapActivity = (ResourceMapActivity) activity;
		this.type = type;
	}

	public MapCheckBoxOnClickListener(PageActivity activity, int type,AMap amap,QueryResourceHandler handler) {
		super(activity);
		mapActivity = (ResourceMapActivity) activity;
		this.type = type;
		this.amap = amap;
		this.handler = handler;
	}
	
	/**
	 * Written by onItemClick just before posting loadMapInfo; the runnable reads whatever resMap
	 * holds when it runs.
	 */
	Map<String,Object> resMap = null;
	Runnable loadMapInfo = new Runnable(){
		public void run(){
			// This return comes before the try, so neither handler nor uiHandler gets a message
			// and no progress dialog is shown.
			if (act
					.getXy() == null) {
				ToastUtil.show(act, "没有获取到要查询的位置");
				return;
			}

			// what ends as 1 on a completed query, 2 on InterruptedException and 3 on
			// JSONException; any other exception leaves the default 0 when the finally block sends
			// it.
			Message message = new Message();

			handler.sendShowProgressDialogMessage("正在加载附近的资源...");
			ResourceMapActivity reactivity = (ResourceMapActivity) act;
			String agReTypeStr = ValidateUtil.toString(resMap.get("resource_type"));
			Map<String, Object> params = new HashMap<String, Object>();

			LatLng xy = act
					.getXy();
			// x carries longitude and y carries latitude from the activity's LatLng.
			params.put("x",  xy.longitude);
			params.put("y",  xy.latitude);
			params.put("distance", 500);
			params.put("domain", "NA");
			params.put("resource_type", resMap.get("resource_type"));
			params.put("resourcetypeid", resMap.get("id"));
			params.put("icon", resMap.get("icon"));
			params.put("datasource", resMap.get("datasource"));
			// An empty login name is sent when no user is attached to the activity.
			params.put("loginname", act.getAgUser() != null ? act.getAgUser().getUser_Name() : "");
			
			// Each default attribute of the type becomes one extra request parameter, keyed by
			// resource_attr_en; a key equal to an earlier parameter overwrites it in the HashMap.
			List<Map<String, Object>> dateList = act.getServiceFactory()
					.getResourceQueryService()
					.queryDefaultAttrInfoByTypeId(ValidateUtil.toLong(resMap.get("id")));

			for (Map<String, Object> resourceMap : dateList) {
				params.put(ValidateUtil.toString(resourceMap
						.get("resource_attr_en")), ValidateUtil
						.toString(resourceMap.get("defaultvalue")));
			}

			try {
				// 接收服务器返回数据
				String responseResult = PageActivity.remote.doPost(HttpUtil
						.getAndroidAmapResourceQueryURL(act), params);

				// getString throws JSONException when "result" or "errorDesc" is missing, which
				// ends in the "Json Error." toast with what = 3.
				JSONObject jobj = new JSONObject(responseResult);

				if ("0".equals(jobj.getString("result"))) {
					JSONArray jsonArray = jobj.optJSONArray("list");// 获得JSON对象中的list数组
					if (jsonArray != null && jsonArray.length() > 0) {

						// Only the first AG_RESOURCE_LOCAT row for the type is used; its locattype
						// picks the drawing branch, and its locaticon and linecolorcode feed every
						// item.
						List dateList1 = PageActivity.serviceFactory
								.getResourceQueryService().query(
										"AG_RESOURCE_LOCAT",
										BundleUtil.makeBundleParams(
												"resourcetypeid", act
														.toString(params
																.get("resourcetypeid")))

								);

						// 定位类型为 2 时按线段绘制,否则按标记点绘制
						if (params.get("resource_type") != null
								&& !"".equals(params.get("resource_type").toString())
								&& dateList1 != null && dateList1.size() > 0
								&& ((Map) dateList1.get(0)).get("locattype") != null
								&& Integer.valueOf(((Map) dateList1.get(0))
										.get("locattype").toString())
										.intValue() == 2) {

							// Each item becomes one segment from (geox, geoy) to (zgeox, zgeoy);
							// these segments are not put into any marker list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj1 = jsonArray
										.getJSONObject(i);
								Map<String, Object> itemMap = JsonUtil
										.toMap(jobj1);

								itemMap.put("resource_type", params
										.get("resource_type"));
								itemMap.put("resourcetypeid", params
										.get("resourcetypeid"));
								itemMap.put("icon", dateList1 != null && dateList1.size() > 0 ? ValidateUtil.toString(((Map) dateList1.get(0)).get("locaticon")) : "");
								itemMap.put("datasource", params.get("datasource"));

								Double localX = (Double) itemMap.get("geox");
								Double localY = (Double) itemMap.get("geoy");
								Double localZX = (Double) itemMap.get("zgeox");
								Double localZY = (Double) itemMap.get("zgeoy");
								String name = (String) itemMap.get("name");

								if (localX != null
										&& localY != 0) {

									WGS84toGCJ02Util.Point p = WGS84toGCJ02Util
											.getEncryPoint(localX,
													localY);
									// Point keeps longitude in x and latitude in y, so the LatLng
									// is built as (getY, getX).
									LatLng latLng = new LatLng(p.getY(),p.getX());

									WGS84toGCJ02Util.Point pz = WGS84toGCJ02Util
											.getEncryPoint(localZX,
													localZY);

									LatLng latLngz = new LatLng(pz.getY(),pz.getX());

									// Color.parseColor throws IllegalArgumentException for a
									// string it cannot parse; neither catch clause handles it, but
									// the finally block still sends both messages.
									amap
											.addPolyline(new PolylineOptions()
													.add(latLng, latLngz)
													.width(4)
													.color(
															dateList1 != null && dateList1.size() > 0 ? Color
																	.parseColor(ValidateUtil.toString(((Map) dateList1.get(0))
																			.get("linecolorcode")))
																	: Color.GREEN));
								}
							}

						} else {
							amap
									.setMyLocationStyle(ResourceMapActivity
											.getMylocationMarkStyle());
							LayoutInflater inflater = (LayoutInflater) (act)
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							List<Marker> resMarkerList = new ArrayList<Marker>();

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jobj1 = jsonArray.getJSONObject(i);
								Map<String, Object> itemMap = JsonUtil
										.toMap(jobj1);

								itemMap.put("resource_type", params
										.get("resource_type"));
								itemMap.put("resourcetypeid", params
										.get("resourcetypeid"));
								itemMap.put("icon", dateList1 != null && dateList1.size() > 0 ? ValidateUtil.toString(((Map) dateList1.get(0)).get("locaticon")) : "");
								itemMap.put("datasource", params.get("datasource"));

								Double localX = (Double) itemMap.get("geox");
								Double localY = (Double) itemMap.get("geoy");
								String name = (String) itemMap.get("name");

								// Items whose geox is null or zero get no marker.
								if (localX != null
										&& localX != 0) {

									WGS84toGCJ02Util.Point p = WGS84toGCJ02Util.getEncryPoint(
											localX, localY);
									LatLng latLng = new LatLng(p.getY(),p.getX());

									View markerView = inflater.inflate(
											R.layout.gis_map_marker, null);

									TextView icon_info_address = (TextView) markerView
											.findViewById(R.id.map_icon_info_address);
									icon_info_address.setText(name);

									
									// The value picks the icon case in createMarker: 6 for
									// xcustomer, 11 for a wellinspect_sh item whose detailaddress
									// equals the current account, 12 for any other wellinspect_sh
									// item (or with no user), otherwise 2.
									int resType = 2;
									
									if("xcustomer".equals(params.get("resource_type"))){
										resType = 6;
									}else if("wellinspect_sh".equals(params.get("resource_type"))){
										resType = 11;
										if(act.getAgUser() == null || !act.getAgUser().getUser_Account().equals(itemMap.get("detailaddress"))){
											resType = 12;
										}
										
									}
									
									Marker marker = createMarker(act,amap,
											latLng, new MarkObject(resType,itemMap), name,false);
									
									// Opens the marker's info window as soon as it is added.
									marker.showInfoWindow();

									resMarkerList.add(marker);
								
								}

							}												
							// The activity keeps these markers under the type id as a string,
							// which showOrHideMarkers later uses with the same key.
							reactivity.setMarksToMap(String.valueOf(params.get("resourcetypeid")),resMarkerList);

						}

					} else {
						ToastUtil
								.show(act, "查询已完成,但附近没有要查询的资源");
					}
				} else {
					ToastUtil
							.show(act, jobj.getString("errorDesc"));
				}
				// Reached only when no exception was thrown, including the empty-list and
				// error-description paths.
				message.what = 1;
			} catch (InterruptedException e) {
				message.what = 2;
				ITag.showErrorLog( "SYSTEM_PRINT", e.getMessage());
				ToastUtil.show(act 
						, "Net Connection Error.");
			} catch (JSONException e) {
				ToastUtil.show(act, "Json Error.");
				message.what = 3;
			} finally {

				// Runs on every path after the try starts, so the handler always gets the outcome
				// and uiHandler always gets message 4.
				handler.sendMessage(message);
				
				reactivity.uiHandler.sendMessage(4);
				
			}				
			
		}

	};
	
	/**
	 * Example: an item whose "checked" is true yields checked = false, so in mode 0 its markers
	 * are hidden and nothing is queried.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PageActivity activity) throws Exception {

		Map itemMap = (Map) parent.getItemAtPosition(position);

		boolean checked = false;
		
		// Unboxing throws NullPointerException if the item has no "checked" entry.
		if ((Boolean) itemMap.get("checked")) {
			checked = false;
		} else {
			checked = true;
		}
		
		AMapListDialogAdapter adapter = (AMapListDialogAdapter) parent.getAdapter();
		adapter.setSelectItem(position);// 修改所选择的值
		// Invalidating makes the list redraw so the changed selection shows.
		adapter.notifyDataSetInvalidated();
		
		switch (type) {
		case 0:
		case 2:
		case 5:
		case 6: {
			if( checked ){
				resMap = PageActivity.serviceFactory.getResourceQueryService().queryResourceTypeById(ValidateUtil.toLong(itemMap.get("id")));
				// An empty resource_type skips loading; a missing one passes this test because
				// "".equals(null) is false.
				if( resMap!= null && !"".equals(resMap.get("resource_type"))  ){
					if(handler != null){
						// Loading runs later, through the handler's queue, not inside the click.
						handler.post(loadMapInfo);
					}
				}
			}else {
				// 隐藏该资源类型的所有标记
				mapActivity.showOrHideMarkers(String.valueOf(itemMap
								.get("id")),false);			    					
			}						
			break;
		}
		// Modes 3 and 4 never query; they show the type's markers when checked and hide them
		// otherwise.
		case 3: {		
			mapActivity.showOrHideMarkers(String.valueOf(itemMap
					.get("id")),checked);
			break;
		}
		case 4: {
			mapActivity.showOrHideMarkers(String.valueOf(itemMap
					.get("id")),checked);		
			break;
		}
		default:
			break;
		}

	}
	
	/**
	 * 创建资源标记,按标记类型选择图标与选中图标
	 */
	public static  Marker createMarker(PageActivity pageActivity,AMap amap,LatLng latLng,MarkObject markObject,String title,boolean draggable){
		// The generic gis_marker icon stays when markObject is null or its type matches no case.
		MarkerOptions options = new MarkerOptions();
		options.position(latLng);
		options.title(title);
		options.draggable(draggable);
		
		options
		.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.gis_marker));
		
        if (markObject != null) {
            
            Map<String,Object> resourceInfo = markObject.getResourceInfo();
            
            String restypeid = ValidateUtil.toString(resourceInfo.get("resourcetypeid"));
            
            // Looks up one icon name for the marker's resource type id; the cases below turn it
            // into drawable resource ids.
            String iconName =  pageActivity.serviceFactory.getResourceQueryService().queryIconByResourceId(restypeid);
        	
        	switch (markObject.getType() ) {
            
				case 2:
				case 6:
				case 11:{
					
					// Strips the last four characters, so "pipe.png" (length 8) becomes "pipe";
					// the selected lookup then asks for "pipe_selected".
					if(iconName != null && iconName.endsWith("png")){
						iconName = iconName.substring(0,iconName.length() - 4);
					}
					// getIdentifier returns 0 when no drawable has that name, which selects the
					// fallback icons below (as for a type without a locat row, whose name is null).
					int iconIndex = pageActivity.getResources().getIdentifier(String.valueOf(iconName), "drawable",pageActivity.getPackageName());
					int iconSelectedIndex =pageActivity.getResources().getIdentifier(iconName+"_selected", "drawable",pageActivity.getPackageName());
					if(iconSelectedIndex != 0){
            			markObject.setSelectedicon(iconSelectedIndex);
            		}else {
            			markObject.setSelectedicon(R.drawable.gis_map_resource_selected);
            		}
					if(iconIndex != 0){
						options
	    				.icon(BitmapDescriptorFactory
	    						.fromResource(iconIndex));
					}else {
						options
		                    .icon(BitmapDescriptorFactory
		                            .fromResource(R.drawable.gis_map_resource));
					}
                	break;
				}		
				// Same lookup as types 2, 6 and 11, except that a missing selected drawable falls
				// back to gis_map_resource.
				case 4:{
					
					if(iconName != null && iconName.endsWith("png")){
						iconName = iconName.substring(0,iconName.length() - 4);
					}
					int iconIndex = pageActivity.getResources().getIdentifier(iconName, "drawable",pageActivity.getPackageName());
					int iconSelectedIndex =pageActivity.getResources().getIdentifier(iconName+"_selected", "drawable",pageActivity.getPackageName());
					if(iconSelectedIndex != 0){
            			markObject.setSelectedicon(iconSelectedIndex);
            		}else {
            			markObject.setSelectedicon(R.drawable.gis_map_resource);
            		}
					if(iconIndex != 0){
						options
	    				.icon(BitmapDescriptorFactory
	    						.fromResource(iconIndex));
					}else {
						options
		                    .icon(BitmapDescriptorFactory
		                            .fromResource(R.drawable.gis_map_resource));
					}
                	break;
				}
							
            	// The main icon is always the gray well drawable when present; the icon name is
            	// used here without the png stripping, so only the selected-icon lookup depends on
            	// it.
            	case 12:{
            		int iconIndex = pageActivity.getResources().getIdentifier("amap_poi_well_gray", "drawable",pageActivity.getPackageName());
            		int iconSelectedIndex =pageActivity.getResources().getIdentifier(iconName+"_selected", "drawable",pageActivity.getPackageName());
            		if(iconSelectedIndex != 0){
            			markObject.setSelectedicon(iconSelectedIndex);
            		}else {
            			markObject.setSelectedicon(R.drawable.gis_map_resource);
            		}
            		
            		if(iconIndex != 0){
    					options
        				.icon(BitmapDescriptorFactory
        						.fromResource(iconIndex));
    				}else {
    					options
    			                    .icon(BitmapDescriptorFactory
    			                            .fromResource(R.drawable.gis_map_resource));
    				}
            		break;
            	}
            	// Both check statuses set gis_map_resource here, and the selected icon is always
            	// gis_map_resource.
            	case 3:{
            		
            		if(ValidateUtil.toString(resourceInfo.get("checkstatus")).equals("未核查")){
            			options
			                    .icon(BitmapDescriptorFactory
			                            .fromResource(R.drawable.gis_map_resource));
            		}else {
            			options
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.gis_map_resource));
            		}
	                    
            		markObject.setSelectedicon(R.drawable.gis_map_resource);
                	break;
            	}
                default:
                	break;
            }
        }
		// The marker object stays attached so later marker handling can read its type, resource
		// info and selected icon.
		Marker marker = amap.addMarker(options);
		marker.setObject(markObject);//创建时添加初始信息
		return marker;
	}	

}
