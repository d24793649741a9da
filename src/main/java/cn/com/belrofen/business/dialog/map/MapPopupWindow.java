/*
 * Shows one bottom-anchored popup over a map view at a time: a map long-press menu, a resource
 * detail card, the user's own position or an enterprise customer card. Every show method first
 * calls dismissPopupWindow, then inflates a layout, builds a full-width PopupWindow into the
 * shared static field pw, fills its views and attaches listeners, and returns pw. getMyLocation
 * reads a position from whichever of three map SDK view types is passed. A caller can close the
 * current popup through dismissPopupWindow without holding the returned reference.
 */
package cn.com.belrofen.business.dialog.map;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.common.OnClickStartPageListener;
import cn.com.belrofen.business.listener.order.custom.MapCustomCheckCommitListener;
import cn.com.belrofen.business.listener.resmap.MapSearchDetailListener;
import cn.com.belrofen.business.listener.resmap.base.MapCapacityListener;
import cn.com.belrofen.business.listener.resmap.base.MapRouteSearchListener;
import cn.com.belrofen.business.listener.resmap.base.MapSelectSearchResTypeListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.MarketMgr;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.activity.insert.custom.CustomMapInsertActivity;
import cn.com.belrofen.business.view.activity.order.custom.CustomDetailActivity;
import cn.com.belrofen.business.view.activity.project.ProjectResDetailActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.esri.core.geometry.Point;

import java.util.Map;

public class MapPopupWindow {
	/**
	 * Holds the most recently created popup for all show methods; each one overwrites it, and
	 * dismissPopupWindow sets it back to null after dismissing.
	 */
	public static PopupWindow pw;
	/**
	 * 显示地图长按PW
	 * @param activity
	 * @param remoteService
	 * @param mapV
	 * @param p
	 */
	public static PopupWindow showMapLongClick(final PageActivity activity, IRemote remoteService,final  View mapV, final PointMgr p) {
		// Must run before common, which replaces pw; otherwise a still-showing popup would lose
		// its only tracked reference.
		dismissPopupWindow();
		// 检查 ，判断用户定位是否关闭
		final PointMgr gp = getMyLocation(activity, mapV);
		// A null result means no position was available, so no popup is built and the method
		// returns null; callers must handle that.
		if (gp != null) {
			LayoutInflater inflater = LayoutInflater
					.from(activity.getApplicationContext());
			View v = inflater.inflate(R.layout.gis_map_popwindow, null);
			common(activity,mapV,v);
			// Arguments go latitude first (p.Y), then longitude (p.X), matching PointMgr keeping
			// longitude in X and latitude in Y, as getMyLocation builds it.
			final String address = GetLocationManager.getAddressByAMAP(activity, p.Y, p.X);
			TextView gmp_addressInfo = (TextView) v
					.findViewById(R.id.gis_gmp_addressInfo);
			TextView gmp_clickLocation = (TextView) v
					.findViewById(R.id.gis_gmp_clickLocation);

			LinearLayout gmp_search = (LinearLayout) v
					.findViewById(R.id.gis_gmp_search);
			LinearLayout gmp_nav = (LinearLayout) v
					.findViewById(R.id.gis_gmp_nav);
			LinearLayout gmp_addresource = (LinearLayout) v
					.findViewById(R.id.gis_gp_addresource);
			LinearLayout gmp_capacity = (LinearLayout) v
					.findViewById(R.id.gis_gmp_capacity);
			
			
			
			// Appends the coordinates to the layout's existing label, e.g. X=116.4, Y=39.9 gives
			// "...(经度:116.4纬度:39.9)". The view is freshly inflated on each call, so the suffix
			// never piles up.
			gmp_addressInfo.setText(gmp_addressInfo.getText()+ "(经度:"+p.X+"纬度:"+p.Y+")");

			gmp_search.setOnTouchListener(new MapSelectSearchResTypeListener(
					activity, mapV, p));

			// The route listener gets both the current position gp and the pressed point p.
			gmp_nav.setOnTouchListener(new MapRouteSearchListener(activity,
					mapV, gp, p));

	 
			// The insert page receives the pressed point and its looked-up address as x, y and
			// ADDRESS_MAP, which its address field reads.
			gmp_addresource.setOnTouchListener(new CommonOpenPageListener(activity,0,0,CustomMapInsertActivity.class.getName(), activity.makeBundleParams("x",p.X,"y",p.Y,"ADDRESS_MAP",address )));
			
			gmp_capacity.setOnTouchListener(new MapCapacityListener(activity,mapV,p));
			
			// Filled last with the same address string that is handed to the insert page, so both
			// always show one lookup result.
			gmp_clickLocation.setText(address);
			return pw;
		}
		return  null;
	}
	/**
	 * Shared popup setup: full width, height from activity.getHeight(0.15), not focusable, shown
	 * at the bottom edge of the map view. The empty BitmapDrawable background goes with
	 * setOutsideTouchable so touches outside the popup can dismiss it.
	 */
	private static void common(PageActivity a,View mapV,View v){
		pw = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				a.getHeight(0.15), false);
		pw.showAtLocation(mapV, Gravity.BOTTOM, 0, 0);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.gis_map_popwindow);
	}
	/**
	 * 获取定位信息
	 * @param activity
	 * @param map
	 * @return 定位点，无定位时为null
	 */
	private static PointMgr getMyLocation(
			final PageActivity activity, final View map) {
		// Returns null for any view that is not one of the three handled MapView types.
		PointMgr gp = null;
		if(map instanceof com.amap.api.maps.MapView){
			// AMap gives its last known location fix, which is null before the first fix.
			Location l = ((com.amap.api.maps.MapView)map).getMap().getMyLocation();
			if(l!=null){
				gp = new PointMgr(l.getLongitude(),l.getLatitude());
			}
		}
		else if(map instanceof com.esri.android.map.MapView){
			com.esri.android.map.MapView arcgisMap = (com.esri.android.map.MapView)map;
			Point center  = arcgisMap.getCenter();
			// For ArcGIS the map's visible center is converted through PointMgr.toArcgisFromWGS84
			// instead of a device fix, so this branch yields a point whenever the center is
			// available.
			gp = new PointMgr(PointMgr.toArcgisFromWGS84(arcgisMap,center.getX(),center.getY()));
		}
		else if(map instanceof com.baidu.mapapi.map.MapView){
			com.baidu.mapapi.map.MapView bdmap =(com.baidu.mapapi.map.MapView) map;
			// Baidu's location data is null until a location has been set on the map.
			com.baidu.mapapi.map.MyLocationData time = bdmap.getMap().getLocationData();
			if(time!=null){
				gp = new PointMgr(time.longitude,time.latitude);
			}
		}
		return gp;
	}
	public static PopupWindow showMapResDetail(final PageActivity activity,  final View map , final  Object object){
		dismissPopupWindow();
		// Point and resource attributes both come from the marker object through MarketMgr, which
		// decides how to read each map type's object.
		final PointMgr p = MarketMgr.getPoint(map, object);
		final Map res = MarketMgr.getResInfo(object);
	 
		LayoutInflater inflater = LayoutInflater.from(activity
				.getApplicationContext());
		View v = inflater.inflate(R.layout.gis_map_resourcedetail, null);
		common(activity,map,v);
 
		TextView gis_gmpr_schemetitle = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_name);
		TextView gis_gmps_sectionname = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_location);
	  
		// 填充数据
		gis_gmpr_schemetitle.setText(MarketMgr.getTitle(object));
		 // Taken when all four coordinates are non-zero, as for a line resource with start and end
		 // points. For X=113.1, Y=23.0, endX=113.2, endY=23.1 it shows both ends at six decimals
		 // plus distance at one. Otherwise the distance is appended only if res has one.
		 if(p.X!=0&&p.Y!=0&&p.endX!=0&&p.endY!=0)
		 gis_gmps_sectionname.setText("起始经纬度："+"X："+ValidateUtil.decimal(p.X,6)+"; Y: "+ValidateUtil.decimal(p.Y,6)+ "; " +
				 "末端经纬度："+"X："+ValidateUtil.decimal(p.endX,6)+";Y："+ValidateUtil.decimal(p.endY,6)+";距离："+ValidateUtil.decimal(res.get("distance"),1));
		 else if(res!=null&&res.get("distance")!=null)
		 gis_gmps_sectionname.setText("纬度："+ValidateUtil.decimal(p.Y,6)+"; 经度: "+ValidateUtil.decimal(p.X,6)+";距离:"+ValidateUtil.decimal(res.get("distance"),1));
	     else gis_gmps_sectionname.setText("纬度："+ValidateUtil.decimal(p.Y,6)+"; 经度: "+ValidateUtil.decimal(p.X,6));
		
		// The card is made clickable only when resource_type is non-empty, opening the resource
		// detail tab page with res.
		if (!"".equals(ValidateUtil.toString(res.get("resource_type")))) {
			v.setOnClickListener(new MapSearchDetailListener(activity,res,ResourceDetailTabActivity.class.getName()));
		}
		
		return pw;
	}
	/**
	 * Same card as showMapResDetail, except the user-info row is hidden and a click opens the
	 * project resource detail page.
	 */
	public static PopupWindow showMapProResDetail(final PageActivity activity,  final View map , final  Object object){
		dismissPopupWindow();
		final PointMgr p = MarketMgr.getPoint(map, object);
		final Map res = MarketMgr.getResInfo(object);
		LayoutInflater inflater = LayoutInflater.from(activity
				.getApplicationContext());
		View v = inflater.inflate(R.layout.gis_map_resourcedetail, null);
		common(activity,map,v);

	
		LinearLayout gis_gp_userinfo = (LinearLayout) v
				.findViewById(R.id.gis_gp_userinfo);
		TextView gis_gmpr_schemetitle = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_name);
		TextView gis_gmps_sectionname = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_location);

		// GONE removes the row from layout entirely rather than leaving a blank gap.
		gis_gp_userinfo.setVisibility(View.GONE);
			
		// 填充数据
		gis_gmpr_schemetitle.setText(MarketMgr.getTitle(object));
		 if(p.X!=0&&p.Y!=0&&p.endX!=0&&p.endY!=0)
		 gis_gmps_sectionname.setText("起始经纬度："+"X："+ValidateUtil.decimal(p.X,6)+"; Y: "+ValidateUtil.decimal(p.Y,6)+ "; " +
				 "末端经纬度："+"X："+ValidateUtil.decimal(p.endX,6)+";Y："+ValidateUtil.decimal(p.endY,6)+";距离："+ValidateUtil.decimal(res.get("distance"),1));
		 else if(res!=null&&res.get("distance")!=null)
		 gis_gmps_sectionname.setText("纬度："+ValidateUtil.decimal(p.Y,6)+"; 经度: "+ValidateUtil.decimal(p.X,6)+";距离:"+ValidateUtil.decimal(res.get("distance"),1));
	     else gis_gmps_sectionname.setText("纬度："+ValidateUtil.decimal(p.Y,6)+"; 经度: "+ValidateUtil.decimal(p.X,6));
		
		if (!"".equals(ValidateUtil.toString(res.get("resource_type")))) {
			v.setOnClickListener(new MapSearchDetailListener(activity,res,ProjectResDetailActivity.class.getName()));
		}
		
		return pw;
	}
	public static PopupWindow showMylocationPW(final PageActivity activity,View mapV,Marker marker){
		dismissPopupWindow();
		LayoutInflater inflater = LayoutInflater.from(activity
				.getApplicationContext());
		View v = inflater.inflate(R.layout.gis_map_resourcedetail, null);

		// Repeats the setup done in common, but builds the popup inline.
		pw = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				activity.getHeight(0.15), false);

		pw.showAtLocation(mapV, Gravity.BOTTOM, 0, 0);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		TextView gis_gmpr_schemetitle = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_name);
		TextView gis_gmps_sectionname = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_location);

	 
		// Looks up an address from the marker's own position, latitude first as in
		// showMapLongClick.
		gis_gmpr_schemetitle.setText("我的位置: "+GetLocationManager.getAddressByAMAP(activity, marker.getPosition().latitude, marker.getPosition().longitude));
	 	// Raw doubles are printed here, unlike the six-decimal rounding used for resource cards.
	 	gis_gmps_sectionname.setText("纬度："+marker.getPosition().latitude+"; 经度: "+marker.getPosition().longitude+";");
		return pw;
	}
	
	public static PopupWindow showEnterpriseCustomerPW(final PageActivity activity,View mapV,Marker marker) {
		dismissPopupWindow();
		
		LayoutInflater inflater = LayoutInflater.from(activity
				.getApplicationContext());
		
		View v = inflater.inflate(R.layout.gis_map_resourcedetail, null);

		pw = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				activity.getHeight(0.15), false);

		pw.showAtLocation(mapV, Gravity.BOTTOM, 0, 0);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		// The marker's attached object has to be a MarkObject, or the cast throws.
		MarkObject o =(MarkObject)marker.getObject();
		Map map = o.getResourceInfo();
		TextView gis_gmpr_schemetitle = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_name);
		TextView gis_gmps_sectionname = (TextView) v
				.findViewById(R.id.gis_map_resourcedetail_location);
		LinearLayout gis_gmps_linear = (LinearLayout) v.findViewById(R.id.gis_map_resourcedetail_linearlayout);
		gis_gmpr_schemetitle.setText("客户名称: "+map.get("name"));
	 	gis_gmps_sectionname.setText("客户地址: "+map.get("addressid")+"\n"+"覆盖类型: "+map.get("usercovertype"));
	 	// Tapping the row opens the customer detail page, passing the resource map after
	 	// BundleUtil.toMap turns it into a map of page parameters.
	 	gis_gmps_linear.setOnClickListener(new OnClickStartPageListener(activity,BundleUtil.toMap(map),
	 			CustomDetailActivity.class));
		return pw;
	}
	
	
	
	
	/**
	 * 显示企业客户PopupWindow    查询可接入资源
	 * @param activity
	 * @param mapV
	 * @param marker
	 * @return
	 */
	public static PopupWindow showEnterpriseCustomerAccessResourcePW(final PageActivity activity,View mapV,Marker marker){
		dismissPopupWindow(); 
		LayoutInflater inflater = LayoutInflater.from(activity.getApplicationContext());
		
		View v = inflater.inflate(R.layout.amap_enterprise_resource_info, null);

		// Uses 0.2 of the activity height instead of 0.15, giving this layout's extra commit row
		// more room.
		pw = new PopupWindow(v, ViewGroup.LayoutParams.FILL_PARENT,
				activity.getHeight(0.2), false);
		pw.showAtLocation(mapV, Gravity.BOTTOM, 0, 0);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		final Map<String, Object> map = ((MarkObject)marker.getObject()).getResourceInfo();
		// ValidateUtil.toString turns the raw map values into strings, so missing keys reach the
		// text views through that conversion rather than as the map's raw values.
		String distance = ValidateUtil.toString(map.get("distance"));
		String name = ValidateUtil.toString(map.get("name"));
		String detailaddress = ValidateUtil.toString(map.get("detailaddress"));
 		TextView txtName = (TextView) v.findViewById(R.id.gis_gcli_name);
		TextView txtGongli = (TextView) v.findViewById(R.id.gis_gcli_gongli);
		TextView txtAddres = (TextView) v.findViewById(R.id.gis_gcli_addr);
		TextView txtCommit = (TextView) v.findViewById(R.id.gis_gcli_commit);
		
		// The commit listener gets the popup's root view and the customer map, so it can act on
		// this card's data.
		txtCommit.setOnTouchListener(new MapCustomCheckCommitListener(activity,v, map));
 		
		txtName.setText(name);   
		txtGongli.setText("距离:"+distance);
		txtAddres.setText("详细地址: "+detailaddress);
 	 	return pw;
	}
	 

 
	public static void dismissPopupWindow(){
		// Only a popup that is still showing is dismissed and cleared; one already closed some
		// other way stays referenced until the next show call overwrites pw.
		if(pw!= null && pw.isShowing())
		{	
			try{
				pw.dismiss();
			}catch(Exception e){
				// An exception from dismiss is swallowed, yet the finally block still nulls pw, so
				// a later show never tries to dismiss the same popup again.
				return;
			}
			finally{
				pw = null;
			}
		}
		 
	}
	
	
}
