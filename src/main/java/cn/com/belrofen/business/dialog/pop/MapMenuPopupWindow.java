/*
 * Builds and shows bottom-centred popup menus over a map screen from static methods: a general
 * resource menu, a well-inspection entry and a coordinate-feedback entry. All three inflate the
 * same menu layout and show it at once. The resource menu starts one of three pages, clears the
 * map or delegates routing to MapSelectionOnClickListener. The other two send the activity's
 * current position to their target page. The window and its content view live in static fields, so
 * the last menu shown is the one dismiss() closes. Every item handler ends by calling dismiss().
 */
package cn.com.belrofen.business.dialog.pop;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belrofen.business.handle.resmap.QueryResourceHandler;
import cn.com.belrofen.business.listener.resmap.MapSelectionOnClickListener;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.view.activity.feedback.ProdinsGisFeedBackActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceTabMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.activity.inspect.InspectWellResourceActivity;
import cn.com.belrofen.business.view.activity.login.SetActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapMenuPopupWindow {

	/**
	 * Shared by all three show methods; each call overwrites it without dismissing a window that
	 * is already showing.
	 */
	private static   PopupWindow pw=null;
	
	private static   View contentView=null;
	
	/**
	 * 地图选择列表
	 * @param activity
	 * @param view
	 * @param params
	 * @param clickTime
	 * @param extras
	 * @param map
	 * @param qrhandle
	 * @param map_panel
	 * @param markers
	 * @return
	 */
	public static PopupWindow showMapMenu(final PageActivity activity,View view,
			final Bundle params,final int clickTime ,final Bundle extras,
			final AMap map, QueryResourceHandler qrhandle,Map<String, Object> map_panel, List<Map<String, Object>> markers) {
		 contentView=LayoutInflater.from(activity).inflate(R.layout.gis_map_menu_popupwindow, null);
		 // Height is fixed at 500 px; the width comes from the activity.
		 pw=new PopupWindow(contentView, activity.getWidth9(),500);
			pw.setAnimationStyle(R.style.gis_map_popwindow);
			// Not focusable, so the map underneath keeps receiving input while the menu is open.
			pw.setFocusable(false);
			pw.setOutsideTouchable(true);
			// Outside touches close the window because outside-touchable is on; on older Android
			// releases PopupWindow reacts to them only when a background drawable is set.
			pw.setBackgroundDrawable(new BitmapDrawable());
			pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
		TextView reslist_list=(TextView) contentView.findViewById(R.id.gis_gmmp_reslist);
		TextView reslist_clear=(TextView) contentView.findViewById(R.id.gis_gmmp_resclear);
		TextView reslist_navi=(TextView) contentView.findViewById(R.id.gis_gmmp_resnavi);
		TextView systemconfig=(TextView) contentView.findViewById(R.id.gis_gmmp_systemconfig);
		ImageView gfp_closepanel=(ImageView) contentView.findViewById(R.id.gis_gfp_closepanel);
		
		// Only this menu shows these three entries; the other two menus leave them at the layout's
		// own visibility.
		reslist_clear.setVisibility(View.VISIBLE);
		reslist_navi.setVisibility(View.VISIBLE);
		systemconfig.setVisibility(View.VISIBLE);
		reslist_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only markers currently on screen are considered, and markers with no attached
				// MarkObject are skipped. For example, 3 visible markers where one has no object
				// give a list of 2.
				List<Marker> mapScreenMarkers = map.getMapScreenMarkers();
				List<MarkObject> markerList = new ArrayList<MarkObject>();
						for (int i = 0;i < mapScreenMarkers.size(); i++) {
							Marker marker =mapScreenMarkers.get(i);
						
							MarkObject markerObject = (MarkObject) marker.getObject();
							if(null!=markerObject){
								markerList.add(markerObject);
							}
						}
						// Wraps the collected objects in a single MarkObject so the whole list can
						// travel as one serializable extra under "markers".
						MarkObject markers_t = new MarkObject(0);
						markers_t.setMarkers(markerList);
						Bundle bundle = new Bundle();
						bundle.putSerializable("markers", markers_t);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						// With an empty list a toast asks the user to search first and no page
						// opens. In both cases the menu is then dismissed.
						if(markerList.size()==0){
							ToastUtil.show(activity, "地图上无可显示的点，请搜索后再点击！");
						}else{
							activity.startPage(new Page(ResourceTabMapActivity.class.getName(), null), intent);
						}
						dismiss();
			}
		});
	
		reslist_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// clear() removes every marker and overlay on the map. The my-location style is
				// set again right after, so the current-position marker keeps its custom icon.
				map.clear();
				map.setMyLocationStyle(getMylocationMarkStyle());
				dismiss();
			}

			// Zero fill colour and zero stroke width leave the location icon drawn without a
			// visible accuracy circle.
			public MyLocationStyle getMylocationMarkStyle() {
				MyLocationStyle mylocationstyle = new MyLocationStyle();
				mylocationstyle = new MyLocationStyle();
				mylocationstyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.gis_current_loocation));
				mylocationstyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
				mylocationstyle.radiusFillColor(0);// 设置圆形的填充颜色
				mylocationstyle.strokeWidth((float) 0.0);
				return mylocationstyle;
			}
		});
		// Routing is delegated to a separate listener that receives the click count, extras, map,
		// query handler, panel map and marker list.
		reslist_navi.setOnClickListener(new MapSelectionOnClickListener(activity,clickTime,extras,map,qrhandle,map_panel,markers));
		systemconfig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startPage(new Page(SetActivity.class.getName(),null));
				dismiss();
			}
		});		
		gfp_closepanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return pw;
	}
	/**
	 * 人井核查
	 * @param activity
	 * @param view
	 * @param params
	 * @param clickTime
	 * @param extras
	 * @param map
	 * @param qrhandle
	 * @param map_panel
	 * @param markers
	 * @return
	 */
	public static PopupWindow showMap4WellInspect(final PageActivity activity,View view,
			final Bundle params,final int clickTime ,final Bundle extras,
			final AMap map, QueryResourceHandler qrhandle,Map<String, Object> map_panel, List<Map<String, Object>> markers) {
		 contentView=LayoutInflater.from(activity).inflate(R.layout.gis_map_menu_popupwindow, null);
		 // Same window setup as the resource menu, but its width comes from
		 // activity.getWidth(0.3).
		 pw=new PopupWindow(contentView, activity.getWidth(0.3),500);
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		pw.setFocusable(false);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
		TextView reslist_list=(TextView) contentView.findViewById(R.id.gis_gmmp_reslist);
		
		// The list entry is reused as the single action of this menu by changing its text.
		reslist_list.setText("人井核查");
		reslist_list.setVisibility(View.VISIBLE);
		ImageView gfp_closepanel=(ImageView) contentView.findViewById(R.id.gis_gfp_closepanel);
		
		reslist_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The position is read when the entry is clicked, not when the menu is shown. It
				// is passed as separate "latitude" and "longitude" double extras.
				LatLng xy = activity.getXy();
				intent.putExtra("latitude", xy.latitude);
				intent.putExtra("longitude",xy.longitude);
				activity.startPage(new Page(InspectWellResourceActivity.class.getName(), null), intent);
				dismiss();
			}
		});
		
		gfp_closepanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return pw;
	}
	
	
	
	/**
	 * 坐标反馈
	 * @param activity
	 * @param view
	 * @param params
	 * @param clickTime
	 * @param extras
	 * @param map
	 * @param qrhandle
	 * @param map_panel
	 * @param markers
	 * @return
	 */
	public static PopupWindow showMap4Prodins(final PageActivity activity,View view,
			final Bundle params,final int clickTime ,final Bundle extras,
			final AMap map, QueryResourceHandler qrhandle,Map<String, Object> map_panel, List<Map<String, Object>> markers) {
		 contentView=LayoutInflater.from(activity).inflate(R.layout.gis_map_menu_popupwindow, null);
		 pw=new PopupWindow(contentView, activity.getWidth(0.3),500);
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		pw.setFocusable(false);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
		TextView reslist_list=(TextView) contentView.findViewById(R.id.gis_gmmp_reslist);
		
		reslist_list.setText("坐标反馈");
		reslist_list.setVisibility(View.VISIBLE);
		ImageView gfp_closepanel=(ImageView) contentView.findViewById(R.id.gis_gfp_closepanel);
		
		reslist_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				LatLng xy = activity.getXy();
				intent.putExtra("latitude", xy.latitude);
				intent.putExtra("longitude",xy.longitude);
				// Forwards the original coordinates, id, name and account from params. Bundle
				// getters return 0.0, 0 or null for missing keys, so the caller must fill every
				// key for meaningful values.
				intent.putExtra("orilon",params.getDouble("orilon"));
				intent.putExtra("orilat",params.getDouble("orilat"));
				intent.putExtra("id",params.getLong("id"));
				intent.putExtra("name",params.getString("name"));
				intent.putExtra("account", params.getString("account"));
				activity.startPage(new Page(ProdinsGisFeedBackActivity.class.getName(), null), intent);
				dismiss();
			}
		});
		
		gfp_closepanel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return pw;
	}
	/**
	 * Acts only on the most recently created window and does nothing if none exists or it is
	 * already hidden, so repeated calls have no effect.
	 */
	public static final void dismiss() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
		
	}
	
}
