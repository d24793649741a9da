/*
 * Queries nearby map resources from a remote service and draws them as AMap markers. queryResource
 * builds a POST parameter map from the tapped point, search radius, chosen resource type and that
 * type's default attributes, then sends message 0 to the Handler built by loadcapacityinfo. That
 * handler shows a progress dialog and starts a worker thread running loadRes. The worker posts the
 * request, turns each returned record with a nonzero geox into a marker via createMarker, hands
 * the markers to the activity and sends a result code back. Code 6 fills the activity's list,
 * header and drawer; the other codes only hide the dialog.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高德地图资源查询公共类
 * 
 */
public class MapQueryAddress7Res {

	/**
	 * 查询所有资源
	 * 
	 * @param activity
	 * @param remote
	 * @param clickgeoinfo
	 * @param mapView
	 * @param resource
	 * @param handler
	 */
	public static void queryResource(final PageActivity activity,
			final IRemote remote, final LatLng clickgeoinfo,
			final AMap mapView, Map<String, Object> resource,
			final QueryResourceHandler handler, double distance,
			boolean flag, String category) {

		// The same map is passed down to loadRes, which both posts it and copies its type fields
		// onto every returned record.
		final Map<String, Object> params = new HashMap<String, Object>();
		// With a null resource nothing is queued, so no dialog appears and no request is made.
		if (resource != null) {

			// x carries the longitude and y the latitude of the tapped point, in whatever frame
			// clickgeoinfo already uses.
			params.put("x", clickgeoinfo.longitude);
			params.put("y", clickgeoinfo.latitude);
			params.put("distance", distance);
			// category is forwarded only when the resource's type equals the configured address
			// type; resource_type must be present, since equals is called on it.
			if (category != null) {
				if (resource.get("resource_type").equals(
						activity.getResConfigProperty("RESOURCETYPE_ADDRESS"))) {
					params.put("category", category);
				}
			}
			// Without a user or city id the domain is sent as "NA" rather than left out.
			if (activity.getAgUser() != null
					&& activity.getAgUser().getUser_Cityid() != null) {
				params.put("domain", activity.getAgUser().getUser_Cityid());
			} else {
				params.put("domain", "NA");
			}
			params.put("resource_type", resource.get("resource_type"));
			params.put("resourcetypeid", resource.get("id"));
			params.put("icon", resource.get("icon"));// 图标
			params.put("datasource", resource.get("datasource"));
			params.put("resource_name", resource.get("resource_name"));
			// Each default attribute row becomes one extra parameter, resource_attr_en as key and
			// defaultvalue as value; these are put after the fixed keys, so a matching key
			// replaces the earlier value.
			List<Map<String, Object>> attrList = activity.getServiceFactory()
					.getResourceQueryService()
					.queryDefaultAttrInfoByTypeId(
							ValidateUtil.toLong(resource.get("id")));

			for (Map<String, Object> attr : attrList) {
				params.put(ValidateUtil.toString(attr.get("resource_attr_en")),
						ValidateUtil.toString(attr.get("defaultvalue")));
			}

			// Only message 0 is queued here; the dialog and the worker thread start when the
			// handler processes it.
			Handler loadHandler = loadcapacityinfo(activity, remote, mapView,
					params, flag);
			loadHandler.sendEmptyMessage(0);

		}
	}

	/**
	 * 根据地图坐标查询相关资源
	 */
	static Handler loadcapacityinfo(final PageActivity activity,
			final IRemote remote, final AMap mapView,
			final Map<String, Object> params, boolean flag) {

		// new Handler() binds to the Looper of the thread calling loadcapacityinfo, so
		// handleMessage and its view updates run on that thread. Both branches cast the activity
		// to ResourceMapForAddress7Activity.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 初始化
				if (msg.what == 0) {
					// The handler passes itself to loadRes so the worker can post its result code
					// back here.
					activity.showProgressDialog("正在加载信息，请稍候……");
					((ResourceMapForAddress7Activity) activity).querytype_ll
							.setVisibility(View.GONE);
					new Thread(loadRes(activity, remote, mapView, params, this,
							flag)).start();
				} else if (msg.what == 1) {
					// loadRes only ever sends 1, 2, 3 or 6; codes 1 to 5 all just close the
					// dialog.
					activity.hideDialog();
				} else if (msg.what == 2) {
					activity.hideDialog();
				} else if (msg.what == 3) {
					activity.hideDialog();
				} else if (msg.what == 4) {
					activity.hideDialog();
				} else if (msg.what == 5) {
					activity.hideDialog();
				} else if (msg.what == 6) {
					activity.hideDialog();
					// obj is null when the service returned an empty list, so the drawer still
					// opens but keeps the adapter's previous list and header.
					if (msg.obj != null) {
						List<Marker> markerss = (List<Marker>) msg.obj;
						((ResourceMapForAddress7Activity) activity).markersdata = markerss;
						((ResourceMapForAddress7Activity) activity).adapter
								.setList(markerss);
						((ResourceMapForAddress7Activity) activity).headv
								.setText("周边1000米内查询到" + markerss.size() + "个结果");
					}

					((ResourceMapForAddress7Activity) activity).rl_findaddress7
							.setVisibility(View.GONE);
					((ResourceMapForAddress7Activity) activity).querytype_ll
							.setVisibility(View.GONE);
					((ResourceMapForAddress7Activity) activity).drawer
							.setVisibility(View.VISIBLE);
					((ResourceMapForAddress7Activity) activity).drawer.open();
					((ResourceMapForAddress7Activity) activity).listview
							.setAdapter(((ResourceMapForAddress7Activity) activity).adapter);
					((ResourceMapForAddress7Activity) activity).adapter
							.notifyDataSetChanged();

				}

			}
		};
		return handler;
	}

	/**
	 * 加载资源数据
	 * 
	 * @param activity
	 * @param remote
	 * @param mapView
	 */
	static Runnable loadRes(final PageActivity activity,
			final IRemote remote, final AMap mapView,
			final Map<String, Object> params, final Handler handler,
			boolean flag) {
		return new Runnable() {
			@Override
			public void run() {
				// Toasts are shown from this worker thread, so it needs its own Looper; the looper
				// is quit at the end of run, so the thread ends once the query is done.
				Looper.prepare();

				// The worker also casts the activity, so it must be a ResourceMapActivity as well.
				ResourceMapActivity resourceMapActivity = (ResourceMapActivity) activity;

				// 返回到前台的消息
				Message message = new Message();
				// Code 1 is the default outcome, meaning only "hide the dialog", unless a branch
				// below replaces it.
				message.what = 1;
				try {
					String url = HttpUtil.getAndroidAmapResourceQueryURL(activity);
					// The InterruptedException catch below handles the failure of this call,
					// giving code 2.
					String json = remote.doPost(url, params);
					// 验证资源查询服务返回结果
					JSONObject jsonObject = new JSONObject(json);
					// 判断返回类型
					if ("0".equals(jsonObject.getString("result"))) {
						JSONArray interview_jarray = jsonObject
								.optJSONArray("list");
						if (interview_jarray != null
								&& interview_jarray.length() > 0) {
							// With flag true the map and the activity's stored markers are cleared
							// before drawing; with false the new markers are added to what is
							// already shown.
							if (flag) {
								// 清空地图
								mapView.clear();
								resourceMapActivity.destroyMapMarks();
							}
							// The location style is set again after each non-empty result,
							// including right after a clear.
							mapView.setMyLocationStyle(ResourceMapActivity.getMylocationMarkStyle());

							LayoutInflater inflater = (LayoutInflater) activity
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							Marker marker = null;
							List<Marker> Markers = new ArrayList<Marker>();

							for (int i = 0; i < interview_jarray.length(); i++) {

								// Copying the type fields from params into each record lets
								// createMarker and later readers of the MarkObject see the icon,
								// type id and data source.
								Map<String, Object> datamap = JsonUtil
										.toMap(interview_jarray.getJSONObject(i));
								datamap.put("resource_type",
										params.get("resource_type"));
								datamap.put("resourcetypeid",
										params.get("resourcetypeid"));
								datamap.put("icon", params.get("icon"));
								datamap.put("datasource",
										params.get("datasource"));
								datamap.put("resource_name",
										params.get("resource_name"));
								// 通过字典识别字段获取经纬度

								Double dgeox = (Double) datamap.get("geox");
								Double dgeoy = (Double) datamap.get("geoy");

								String stext = (String) datamap.get("name");

								// 经度为空或为0时不显示该点
								if (dgeox != null && dgeox.doubleValue() != 0.0) {
									LatLng geo = new LatLng(dgeoy, dgeox);
									// Non-address coordinates are converted from WGS84 to GCJ-02
									// via calcXYByNetgeoMap; address coordinates are used as
									// returned.
									if (!"address".equals(ValidateUtil
											.toString(params
													.get("resource_type")))) {
										geo = calcXYByNetgeoMap(geo);// 转高德经纬度
									}
									// 初始化maker的view实例
									View view = inflater.inflate(
											R.layout.gis_map_marker, null);
									TextView view_text = (TextView) view
											.findViewById(R.id.map_icon_info_address);

									// The name test runs first, so a resource named 集团客户点 gets
									// type 6 even if its resource_type is address; other address
									// resources get 13 and everything else 2.
									int resourceType = 0;
									view_text.setText(stext);
									if (params.get("resource_name").equals(
											"集团客户点")) {
										resourceType = 6;
									} else if ("address".equals(ValidateUtil
											.toString(params
													.get("resource_type")))) {
										resourceType = 13;
									} else {
										resourceType = 2;
									}

									// 创建marker对象
									marker = createMarker(
											activity,
											mapView,
											geo,
											new MarkObject(resourceType,
													datamap), stext, false);
									marker.showInfoWindow();
									// 增加到图层
									Markers.add(marker);
								}
							}
							// Markers are stored under the type id as a string, even when every
							// record was skipped and the list is empty.
							resourceMapActivity.setMarksToMap(
									String.valueOf(params.get("resourcetypeid")), Markers);
							// Code 6 with markers is sent only for the address type, on a
							// ResourceMapForAddress7Activity, with at least one marker drawn.
							if ("address".equals(ValidateUtil.toString(params
									.get("resource_type")))
									&& activity instanceof ResourceMapForAddress7Activity
									&& Markers != null && Markers.size() > 0) {
								message.obj = Markers;
								message.what = 6;
							}

							// xcustomer results are stored on the activity without the list UI,
							// and the code is forced back to 1 so the handler only hides the
							// dialog.
							if ("xcustomer".equals(ValidateUtil
									.toString(params.get("resource_type")))) {

								if (Markers != null && Markers.size() > 0) {
									((ResourceMapForAddress7Activity) activity).markersdata = Markers;
								}
								message.what = 1;
							}

						} else {
							// An empty list sends code 6 without obj, so the handler opens the
							// drawer over the earlier results.
							ToastUtil.show(activity, "查询已完成,但附近没有资源");
							// 提示msg
							message.what = 6;
						}
					} else {
						ToastUtil.show(activity,
								jsonObject.getString("errorDesc"));
						message.what = 1;
					}
				} catch (InterruptedException e) {
					message.what = 2;
					ITag.showErrorLog("SYSTEM_PRINT", e.getMessage());
					ToastUtil.show(activity, "Net Connection Error.");
				} catch (JSONException e) {
					message.what = 3;
					ToastUtil.show(activity, "Json Error.");
				} finally {
					// Posted from finally so the UI handler hears about every outcome; what stays
					// 1 when no branch set it, and any exception not caught here still posts
					// before ending the thread.
					handler.sendMessage(message);
				}
				Looper.myLooper().quit();
			}
		};
	}

	/**
	 * 创建marker
	 * 
	 * @param activity
	 * @param mapView
	 * @param geo
	 * @param markerObject
	 * @return
	 */
	public static Marker createMarker(PageActivity activity, AMap mapView,
			LatLng geo, MarkObject markerObject) {
		// Shorthand for a marker with no title that cannot be dragged.
		return createMarker(activity, mapView, geo, markerObject, null, false);
	}

	/**
	 * 创建marker
	 * 
	 * @param activity
	 * @param mapView
	 * @param geo
	 * @param markerObject
	 * @param stext
	 * @param draggable
	 * @return
	 */
	public static Marker createMarker(PageActivity activity, AMap mapView,
			LatLng geo, MarkObject markerObject, String stext, boolean draggable) {
		Marker marker = null;
		MarkerOptions options = new MarkerOptions();
		options.position(geo);
		options.title(stext);
		options.draggable(draggable);
		// gis_marker stays the icon when markerObject is null or its type has no case below.
		options.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.gis_marker));
		if (markerObject != null) {

			// Types 2, 4, 6, 8 and 10 share one lookup: the record's icon name has its ".png"
			// stripped and is resolved as a drawable, and "<name>_selected" as the selected icon;
			// e.g. "pipe.png" looks up pipe and pipe_selected, and a missing one (id 0) falls back
			// to a gis_map_resource drawable.
			switch (markerObject.getType()) {
			case 2: {
				// 资源点 新增部分icon的处理
				// 根据资源图icon字段获取选中的icon命名标准为{"icon","icon_selected"}

				String icon = String.valueOf(markerObject
						.getResourceInfo().get("icon"));
				// endsWith("png") then cutting four characters assumes the name ends in ".png".
				if (icon != null && icon.endsWith("png")) {
					icon = icon.substring(0, icon.length() - 4);
				}

				// getIdentifier returns 0 when no drawable of that name exists, which the checks
				// below test for.
				int iconInt = activity.getResources().getIdentifier(icon,
						"drawable", activity.getPackageName());
				int selecIconInt = activity.getResources().getIdentifier(
						icon + "_selected", "drawable",
						activity.getPackageName());
				if (selecIconInt != 0) {
					markerObject.setSelectedicon(selecIconInt);
				} else {
					// 设置默认的选中图标
					markerObject.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if (iconInt != 0) {
					options.icon(BitmapDescriptorFactory.fromResource(iconInt));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}
			}
				break;
			// Both outcomes of the checkstatus test set the same drawable, so type 3 markers
			// always show gis_map_resource, normal and selected.
			case 3: {
				// 集团客户点设置图标根据状况特殊要求图标
				if (ValidateUtil
						.toString(markerObject.getResourceInfo()
								.get("checkstatus")).equals("未核查")) {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}
				markerObject.setSelectedicon(R.drawable.gis_map_resource);

			}
				break;
			case 4: {
				// 巡检图层资源 新增部分icon的处理
				// 根据巡检图层资源图icon字段获取选中的icon命名标准为{"icon","icon_selected"}
				String icon = String.valueOf(markerObject
						.getResourceInfo().get("icon"));
				if (icon != null && icon.endsWith("png")) {
					icon = icon.substring(0, icon.length() - 4);
				}

				int iconInt = activity.getResources().getIdentifier(icon,
						"drawable", activity.getPackageName());
				int selecIconInt = activity.getResources().getIdentifier(
						icon + "_selected", "drawable",
						activity.getPackageName());
				if (selecIconInt != 0) {
					markerObject.setSelectedicon(selecIconInt);
				} else {
					// 设置默认的选中图标
					markerObject.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if (iconInt != 0) {
					options.icon(BitmapDescriptorFactory.fromResource(iconInt));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}
			}
				break;
			case 6: {
				// 集团客户点设置图标
				String icon = String.valueOf(markerObject
						.getResourceInfo().get("icon"));
				if (icon != null && icon.endsWith("png")) {
					icon = icon.substring(0, icon.length() - 4);
				}

				int iconInt = activity.getResources().getIdentifier(icon,
						"drawable", activity.getPackageName());
				int selecIconInt = activity.getResources().getIdentifier(
						icon + "_selected", "drawable",
						activity.getPackageName());
				if (selecIconInt != 0) {
					markerObject.setSelectedicon(selecIconInt);
				} else {
					// 设置默认的选中图标
					markerObject.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if (iconInt != 0) {
					options.icon(BitmapDescriptorFactory.fromResource(iconInt));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}

			}
				break;
			case 8: {
				// 外部资源点 新增部分icon的处理
				// 根据资源图icon字段获取选中的icon命名标准为{"icon","icon_selected"}
				String icon = String.valueOf(markerObject
						.getResourceInfo().get("icon"));
				if (icon != null && icon.endsWith("png")) {
					icon = icon.substring(0, icon.length() - 4);
				}

				int iconInt = activity.getResources().getIdentifier(icon,
						"drawable", activity.getPackageName());
				int selecIconInt = activity.getResources().getIdentifier(
						icon + "_selected", "drawable",
						activity.getPackageName());
				if (selecIconInt != 0) {
					markerObject.setSelectedicon(selecIconInt);
				} else {
					// 设置默认的选中图标
					markerObject.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if (iconInt != 0) {
					options.icon(BitmapDescriptorFactory.fromResource(iconInt));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}
			}
				break;
			// Type 9 uses one fixed drawable for both the normal and the selected state.
			case 9: {
				options.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.sydedex_da_marker_red_4wellinspect));
				markerObject
						.setSelectedicon(R.drawable.sydedex_da_marker_red_4wellinspect);

			}
				break;
			case 10: {
				// 巡检图层资源设置图标
				String icon = String.valueOf(markerObject
						.getResourceInfo().get("icon"));
				if (icon != null && icon.endsWith("png")) {
					icon = icon.substring(0, icon.length() - 4);
				}
				int iconInt = activity.getResources().getIdentifier(icon,
						"drawable", activity.getPackageName());
				int selecIconInt = activity.getResources().getIdentifier(
						icon + "_selected", "drawable",
						activity.getPackageName());
				if (selecIconInt != 0) {
					markerObject.setSelectedicon(selecIconInt);
				} else {
					// 设置默认的选中图标
					markerObject.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if (iconInt != 0) {
					options.icon(BitmapDescriptorFactory.fromResource(iconInt));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}
			}
				break;

			// default sitting ahead of case 13 does not change matching; type 13 still reaches its
			// own block and other unlisted types keep gis_marker.
			default:
				break;
			// 应对自定义 地址资源
			case 13: {
				// 根据类别不同显示不同的icon
				String icon = "address.png";
				Map<String, Object> resourceinfo = markerObject
						.getResourceInfo();
				// resourceinfo must be non-null, as the put below runs whatever this test decides.
				if (resourceinfo != null
						&& !"".equals(resourceinfo.get("category"))) {
					if (ValidateUtil.toInt(resourceinfo.get("category")) == 1) {
						icon = "address_jk.png";
					} else if (ValidateUtil.toInt(resourceinfo.get("category")) == 2) {
						icon = "address_gx.png";
					} else if (ValidateUtil.toInt(resourceinfo.get("category")) == 3) {
						icon = "address_jlsc.png";
					} else if (ValidateUtil.toInt(resourceinfo.get("category")) == 4) {
						icon = "address.png";
					} else {
						icon = "address.png";
					}
				} else {
					icon = "address.png";
				}
				// The chosen file name is written back into the record, so later readers of "icon"
				// see the category icon.
				resourceinfo.put("icon", icon);
				markerObject.setResourceInfo(resourceinfo);
				if (icon != null && icon.endsWith("png")) {
					icon = icon.substring(0, icon.length() - 4);
				}

				int iconInt = activity.getResources().getIdentifier(icon,
						"drawable", activity.getPackageName());
				// Every category shares the same selected drawable, amap_poi_address7_selected,
				// with the generic selected icon as fallback.
				int selecIconInt = activity.getResources().getIdentifier(
						"amap_poi_address7_selected", "drawable",
						activity.getPackageName());
				if (selecIconInt != 0) {
					markerObject.setSelectedicon(selecIconInt);
				} else {
					// 设置默认的选中图标
					markerObject.setSelectedicon(R.drawable.gis_map_resource_selected);
				}
				if (iconInt != 0) {
					options.icon(BitmapDescriptorFactory.fromResource(iconInt));
				} else {
					options.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.gis_map_resource));
				}
			}
				break;
			}
		}
		// The MarkObject is attached after adding so code handling the marker later can read its
		// type, record and selected icon.
		marker = mapView.addMarker(options);
		marker.setObject(markerObject);
		return marker;
	}

	/**
	 * 根据网格地图地址转换为MapABC地图地址
	 * 
	 * @param geoCoord
	 * @return
	 */
	public static LatLng calcXYByNetgeoMap(LatLng geoCoord) {
		// A null input gives a null result.
		LatLng changelatlng = null;
		if (geoCoord != null) {
			// getEncryPoint takes longitude then latitude; its X is the converted longitude and Y
			// the latitude, put back in LatLng's latitude-first order.
			WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(geoCoord.longitude,
					geoCoord.latitude);
			
			changelatlng = new LatLng(point.getY(), point.getX());
		}
		return changelatlng;
	}

}
