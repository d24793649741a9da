/*
 * Builds the bottom-anchored popup panels shown over an AMap map. They cover long-clicked points,
 * resource and customer markers, the user's own location, product-instance points and fault
 * points. Each show method inflates a layout and creates a full-width PopupWindow sized from the
 * activity height. It shows the window at the bottom of the passed map view, then fills text
 * fields from reverse geocoding or from the marker's MarkObject resource map. Finally it wires
 * listeners that open pages or start map searches. All methods share the static pw field, so one
 * popup is tracked at a time and each show first closes the previous one through
 * dismissPopupWindow.
 */
package cn.com.belrofen.business.dialog;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.common.OnClickStartPageListener;
import cn.com.belrofen.business.listener.order.custom.MapCustomCheckCommitListener;
import cn.com.belrofen.business.listener.resmap.CustomerDevelopmentCapabilityListener;
import cn.com.belrofen.business.listener.resmap.MapAccessCapabilityListener;
import cn.com.belrofen.business.listener.resmap.MapSearchAmbitusResourceListener;
import cn.com.belrofen.business.listener.resmap.MapSearchDetailListener;
import cn.com.belrofen.business.listener.resmap.MapSearchResListener;
import cn.com.belrofen.business.listener.resmap.base.MapCapacityForXCustomerListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.Util;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.base.PointMgr;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.business.view.activity.insert.custom.CustomMapInsertActivity;
import cn.com.belrofen.business.view.activity.insert.custom.WebPageActivity;
import cn.com.belrofen.business.view.activity.order.custom.CustomDetailActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;
import cn.com.belrofen.business.view.sydedex.util.WGS84toGCJ02Util;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.Map;
import java.util.Properties;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class MapLocationPopupWindow {

	/**
	 * The popup currently tracked; each show method overwrites it, and dismissPopupWindow clears
	 * it only when it is showing.
	 */
	public static PopupWindow pw;
	
	/**
	 * xOffset and yOffset are subtracted only from the navigation target in showFaultPointPW; for
	 * example, geox 121.0 becomes 120.994129 in the bundle, while the displayed coordinates stay
	 * raw.
	 */
	public static double xOffset = 0.005871;
	public static double yOffset = 0.002316;
	
	/**
	 * Popup for a long-pressed map point. It shows the reverse-geocoded address and wires
	 * navigation, add-resource (or copy-coordinates), nearby-search and access-capability buttons
	 * for that point; returns null when the map has no location fix.
	 */
	public static PopupWindow showMapLongClickPointPW(IRemote remote, final PageActivity activity, View view, final LatLng latlng) {
		// The view must be a MapView; the same cast is repeated for the listeners below.
		final AMap amap = ((MapView)view).getMap();
		final Location location = amap.getMyLocation();
		// Returning here happens before dismissPopupWindow, so an earlier popup stays on screen
		// when there is no fix.
		if (location == null) {
			return null;
		}

		// The user's position, handed to the capability listeners together with the pressed point.
		final LatLng myLatLng = new LatLng(location.getLatitude(),location.getLongitude());

		// The decrypted province value decides both the layout and the buttons; "liaoning" (any
		// case) picks the _ln layout.
		Properties prop = FileOperation.getPropertiesFile("inetgeo.properties", activity);
		String province = Crypt.getProperty(prop.getProperty("inetgeo.province"));
		View v = null;
		if (province.equalsIgnoreCase("liaoning")) {// 辽宁
			v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_popwindow_ln, null);
		} else {
			v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_popwindow, null);
		}

		// Closing the old window before pw is reassigned matters, because afterwards the old
		// reference would be lost while it is still showing.
		dismissPopupWindow();

		// Height comes from activity.getHeight(0.15); the two access-resource popups use 0.2
		// instead.
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);

		// The window is shown first, and the background, outside-touch and animation settings are
		// applied afterwards; this order is kept in every show method.
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());

		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		// Both lookups use the pressed point, not the user's location; the address is displayed
		// and, together with the domain, passed to the add-resource page.
		String clickAddress = GetLocationManager.getAddressByAMAP(activity, latlng.latitude,latlng.longitude);
		String domain = GetLocationManager.getDomainByAMAP(activity, latlng.latitude,latlng.longitude);

		TextView addressInfo = (TextView) v.findViewById(R.id.gis_gmp_addressInfo);
		TextView clickLocationView = (TextView) v.findViewById(R.id.gis_gmp_clickLocation);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_gmp_search);

		LinearLayout lightment_btn = null;
		// 辽宁客户发展分析
		if(province.equalsIgnoreCase("liaoning")){//辽宁
			// Looked up only for Liaoning, matching the layout chosen above that carries this
			// button.
			lightment_btn = (LinearLayout) v.findViewById(R.id.gis_gp_customeranalysis);
			lightment_btn.setOnTouchListener(new CustomerDevelopmentCapabilityListener(activity, ((MapView)view).getMap(), myLatLng, latlng));
		}
		
		// 导航按钮
		LinearLayout nav_btn = (LinearLayout) v.findViewById(R.id.gis_gmp_nav);
		// Navigation bundle convention: "x" is the longitude and "y" the latitude of the pressed
		// point.
		nav_btn.setOnTouchListener(new CommonOpenPageListener(activity, 0, 0,WebPageActivity.class.getName(), activity.makeBundleParams("x", latlng.longitude,"y", latlng.latitude)));

		LinearLayout gis_gp_addresource = (LinearLayout) v.findViewById(R.id.gis_gp_addresource);
		LinearLayout gis_gmp_capacity = (LinearLayout) v.findViewById(R.id.gis_gmp_capacity);

		// For Shanghai the add-resource button is relabelled and instead offers copying the
		// point's coordinates after conversion by WGS84toGCJ02Util.getEncryPoint.
		if(province.equalsIgnoreCase("shanghai")){//上海
			TextView gis_gp_addresource_txtname = (TextView) v.findViewById(R.id.gis_gp_addresource_txtname);
			gis_gp_addresource_txtname.setText("复制坐标");
			gis_gp_addresource.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Conversion happens on each touch; the same converted values feed both the
					// dialog text and the clipboard text, so they always match.
					final WGS84toGCJ02Util.Point point = WGS84toGCJ02Util.getEncryPoint(latlng.longitude,latlng.latitude);
					activity.showDialog(R.string.dialog_title, "将信息:'"+ "经度:"+point.getX()+ ";纬度:"+point.getY() +"'复制到剪贴板？", new View.OnTouchListener(){
						public boolean onTouch(View v, MotionEvent event) {
							Util.copy("经度:"+point.getX()+ ";纬度:"+point.getY(),activity);
							activity.hideDialog();
							return false;
						}
					} );
					// Returning false leaves the touch unconsumed; the confirm handler inside does
					// the same after copying and hiding the dialog.
					return false;
				}
			});
		}else{
			// Other provinces open the custom insert page with the point, its geocoded address
			// under ADDRESS_MAP and its domain under CUSTOM_MAP_DOMAIN.
			gis_gp_addresource.setOnTouchListener(new CommonOpenPageListener(activity,0,0,CustomMapInsertActivity.class.getName(),
					activity.makeBundleParams("x", latlng.longitude,"y", latlng.latitude,"ADDRESS_MAP",clickAddress,"CUSTOM_MAP_DOMAIN",domain)));
		}
		
		// 点击位置显示
		addressInfo.setText(addressInfo.getText()+ "(经度:"+latlng.longitude + "纬度:"+latlng.latitude+")");
		// 查询周边资源。
		layout.setOnTouchListener(new MapSearchResListener(remote, activity, amap, latlng, true));
		//校企接入能力分析
		gis_gmp_capacity.setOnTouchListener(new MapAccessCapabilityListener(activity, ((MapView)view).getMap(), myLatLng, latlng));
		

		// The label above already received the coordinates appended to its layout text; this field
		// gets the plain geocoded address.
		clickLocationView.setText(clickAddress);

		return pw;
	}

	

	// 查询地址的资源
	public static PopupWindow showMapAddressResourcePW(PageActivity activity, View view, AMap amap, final Marker marker) {
		// Popup for an address resource marker. Name, address, category and distance come from the
		// MarkObject's resource map, and tapping opens the resource detail tabs.
		dismissPopupWindow();
		FileOperation.getPropertiesFile("resconfig.properties", activity);
		// The marker's object must be a MarkObject; its resource map supplies every displayed
		// field.
		final MarkObject markObject = (MarkObject) marker.getObject();
		Map<String, Object> _data = markObject.getResourceInfo();
		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_resourcedetail_for_address, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		// 资源名称、类型
		TextView resourcetypename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_name);
		TextView typename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_type);
		TextView distance = (TextView) v.findViewById(R.id.gis_map_resourcedetail_distance);
		TextView address = (TextView)v.findViewById(R.id.gis_map_resourcedetail_address);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_map_resourcedetail_linearlayout);

		// Concatenating with "" means a missing name is shown as the text "null".
		resourcetypename.setText(_data.get("name") + "");
		address.setText("小区地址:"+(_data.get("detailaddress") != null?_data.get("detailaddress"):""));
		// Category codes map to labels: 1 family customer, 2 university, 3 cluster market, 4
		// other; any other code keeps the layout's default type text.
		if (_data.get("category") != null) {
			if (ValidateUtil.toInt(_data.get("category")) == 1) {
				typename.setText("类型：家客");
			} else if (ValidateUtil.toInt(_data.get("category")) == 2) {
				typename.setText("类型：高校");
			} else if (ValidateUtil.toInt(_data.get("category")) == 3) {
				typename.setText("类型：聚类市场");
			} else if (ValidateUtil.toInt(_data.get("category")) == 4) {
				typename.setText("类型：其他");
			}
		}

		// A present distance is shown via ValidateUtil.decimal with 2 as the digit argument plus
		// 米; a missing one shows only blanks and the unit.
		if (_data.get("distance") != null) {
			distance.setText(ValidateUtil.decimal(_data.get("distance"), 2) + "米");
		} else {
			distance.setText("   "+"米");
		}

		// The inner layout is always clickable, whatever the resource type.
		layout.setOnClickListener(new MapSearchDetailListener(activity, _data, ResourceDetailTabActivity.class.getName()));
		
		// When resource_type converts to an empty string, the method stops before making the whole
		// popup root open the detail page.
		if("".equals(ValidateUtil.toString(_data.get("resource_type")))) return pw;
		
		v.setOnClickListener(new MapSearchDetailListener(activity, _data, ResourceDetailTabActivity.class.getName()));

		return pw;
	}
	//用于XCustomer的查询
	public static PopupWindow showMapXCustomerResourcePW(PageActivity activity, View view, AMap amap, final Marker marker) {
		// XCustomer variant of the address popup. It uses its own layout, has no category line,
		// and wires a capacity search for the marker.
		dismissPopupWindow();
		FileOperation.getPropertiesFile("resconfig.properties", activity);
		final MarkObject markObject = (MarkObject) marker.getObject();
		Map<String, Object> _data = markObject.getResourceInfo();
		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_resourcedetail_for_xcustomer, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		// 资源名称、类型
		TextView resourcetypename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_name);
		TextView distance = (TextView) v.findViewById(R.id.gis_map_resourcedetail_distance);
		TextView address = (TextView)v.findViewById(R.id.gis_map_resourcedetail_address);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_map_resourcedetail_linearlayout);
		LinearLayout userInfoLayout = (LinearLayout) v.findViewById(R.id.gis_gp_userinfo);
		LinearLayout searchResBtn = (LinearLayout) v.findViewById(R.id.gis_gmp_search);

		// Unlike the address popup, the name is prefixed with a label, and a missing name still
		// prints as "null".
		resourcetypename.setText("名称:"+_data.get("name"));
		address.setText("客户地址:"+(_data.get("detailaddress") != null?_data.get("detailaddress"):""));

		if (_data.get("distance") != null) {
			// Unlike the address popup, the distance is shown as stored (rounded text with its unit).
			distance.setText("距离:"+_data.get("distance"));
		} else {
			distance.setText("距离:"+"   "+ "米");
		}

		// The capacity listener receives the whole MapView, the marker and the marker position
		// wrapped in a PointMgr.
		searchResBtn.setOnTouchListener(new MapCapacityForXCustomerListener(activity, (MapView)view, new PointMgr(marker.getPosition()), amap, marker));

		layout.setOnClickListener(new MapSearchDetailListener(activity, _data, ResourceDetailTabActivity.class.getName()));
		
		// Same early return as the address popup: an empty resource_type leaves only the inner
		// layout clickable.
		if("".equals(ValidateUtil.toString(_data.get("resource_type")))) return pw;
		
		v.setOnClickListener(new MapSearchDetailListener(activity, _data, ResourceDetailTabActivity.class.getName()));

		return pw;
	}

	public static PopupWindow showMapResourcePW(PageActivity activity, View view, Marker marker) {
		// General resource-marker popup. Title and coordinates come from the marker itself, and
		// config values in resconfig.properties decide whether the user-info area stays visible.
		dismissPopupWindow();
		// Unlike the two popups above, the loaded properties are used here, for NEED_AMBITUS_RES
		// below.
		Properties resPro = FileOperation.getPropertiesFile("resconfig.properties", activity);

		final MarkObject markObject = (MarkObject) marker.getObject();
		Map<String, Object> _data = markObject.getResourceInfo();
		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_resourcedetail, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		// 资源名称、类型
		TextView resourcetypename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_name);
		TextView typename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_location);

		TextView gis_map_resourcedetail_devnum = (TextView) v.findViewById(R.id.gis_map_resourcedetail_devnum);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_map_resourcedetail_linearlayout);
		LinearLayout userInfoLayout = (LinearLayout) v.findViewById(R.id.gis_gp_userinfo);
		LinearLayout searchResBtn = (LinearLayout) v.findViewById(R.id.gis_gmp_search);

		// 隐藏分析按钮
		if(_data.get("maptype") != null && "xcustomer".equals(_data.get("maptype"))){
			// For markers whose maptype is "xcustomer", the nearby-search button is hidden and a
			// line with free fiber-core (fibernum) and port (ponnum) counts is shown instead.
			searchResBtn.setVisibility(View.GONE);	
			gis_map_resourcedetail_devnum.setVisibility(View.VISIBLE);
			gis_map_resourcedetail_devnum.setText("可用数:"+"纤芯:"+ValidateUtil.toString(_data.get("fibernum"))+";端口:"+ValidateUtil.toString(_data.get("ponnum")));
		}
		
		// The name comes from the marker title, not from the resource map.
		resourcetypename.setText(marker.getTitle());
		if (_data.get("distance") != null) {
			// The distance is appended as stored with 米, without the rounding used in the address
			// popup.
			typename.setText("纬度：" + marker.getPosition().latitude + "; 经度: " + marker.getPosition().longitude + ";距离:"+_data.get("distance")+"米");
		} else {
			typename.setText("纬度：" + marker.getPosition().latitude + "; 经度: " + marker.getPosition().longitude);
		}

		// The detail page is reachable only when resource_type is non-empty; otherwise the layout
		// gets no click listener.
		if(!"".equals(ValidateUtil.toString(_data.get("resource_type")))){
			layout.setOnClickListener(new MapSearchDetailListener(activity, _data, ResourceDetailTabActivity.class.getName()));
		}

		// The user-info area is hidden only when NEED_AMBITUS_RES exists and its decrypted integer
		// differs from resourcetypeid; for example, 5 against 7 hides it, 5 against 5 keeps it,
		// and a missing property keeps it.
		if (resPro.get("NEED_AMBITUS_RES") != null && 
				ValidateUtil.toInt(Crypt.getProperty(resPro.get("NEED_AMBITUS_RES") + "")) != ValidateUtil.toInt(_data.get("resourcetypeid"))) {
			userInfoLayout.setVisibility(View.GONE);
		}

		// The search uses the shared remote from PageActivity.getRemote() and the marker's
		// position as the centre.
		searchResBtn.setOnTouchListener(new MapSearchAmbitusResourceListener(PageActivity.getRemote(), activity, ((MapView)view).getMap(), marker.getPosition()));

		return pw;
	}

	public static PopupWindow showMylocationPW(PageActivity activity, View view, final Marker marker, int currentZoomLevel) {
		// Popup for the user's own marker. It reuses the resource detail layout to show the
		// geocoded address, the coordinates and the zoom level passed in, and it offers a
		// nearby-resource search around the marker.
		dismissPopupWindow();

		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_resourcedetail, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		// 资源名称、类型
		TextView resourcetypename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_name);
		TextView typename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_location);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_gmp_search);
		// The reverse geocoding uses the marker position, so the label reflects where the marker
		// sits.
		String address = GetLocationManager.getAddressByAMAP(activity, marker.getPosition().latitude, marker.getPosition().longitude);

		layout.setOnTouchListener(new MapSearchResListener(PageActivity.getRemote(), activity, ((MapView)view).getMap(), marker.getPosition(), true));

		resourcetypename.setText("我的位置: " + address);
		// currentZoomLevel is only displayed; nothing else here depends on it.
		typename.setText("纬度：" + marker.getPosition().latitude + "; 经度: " + marker.getPosition().longitude + ";  当前缩放级别:" + currentZoomLevel);

		return pw;
	}
	
	public static PopupWindow showEnterpriseCustomerPW(PageActivity activity, View view, final Marker marker) {
		// Enterprise customer popup. It shows name, addressid and cover type, and tapping opens
		// the customer detail page with the resource map converted by BundleUtil.toMap.
		dismissPopupWindow();

		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_resourcedetail, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		
		Map<String, Object> _data = ((MarkObject)marker.getObject()).getResourceInfo();

		// 资源名称、类型
		TextView resourcetypename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_name);
		TextView typename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_location);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_map_resourcedetail_linearlayout);

		resourcetypename.setText("客户名称: " + _data.get("name"));
		// The value under addressid is what appears after the address label; a missing key prints
		// "null".
		String address = "客户地址: " + _data.get("addressid");
		typename.setText( address + "\n覆盖类型: " + _data.get("usercovertype"));

		// OnClickStartPageListener takes the target class itself rather than its name, unlike the
		// other listeners in this file.
		layout.setOnClickListener(new OnClickStartPageListener(activity, BundleUtil.toMap(_data), CustomDetailActivity.class));
		return pw;
	}

	//校企接入能力评估查询
	public static PopupWindow showEnterpriseCustomerAccessResourcePW(PageActivity activity, View view, final Marker marker) {
		// Access-evaluation popup for an enterprise customer, using a taller 0.2 height. It has a
		// commit button that sends the customer data through MapCustomCheckCommitListener.
		dismissPopupWindow();

		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.amap_enterprise_resource_info, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.2), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		
		Map<String, Object> customerInfo = ((MarkObject)marker.getObject()).getResourceInfo();
		// These fields pass through ValidateUtil.toString, rather than plain concatenation, before
		// they are displayed.
		String distance = ValidateUtil.toString(customerInfo.get("distance"));
		String name = ValidateUtil.toString(customerInfo.get("name"));
		String detailaddress = ValidateUtil.toString(customerInfo.get("detailaddress"));

		TextView custom_name = (TextView) v.findViewById(R.id.gis_gcli_name);
		TextView custom_distance = (TextView) v.findViewById(R.id.gis_gcli_gongli);
		TextView custom_address = (TextView) v.findViewById(R.id.gis_gcli_addr);
		
		TextView mapCustomCheckCommit = (TextView) v.findViewById(R.id.gis_gcli_commit);
		// The listener receives the popup root v, so it can reach other views of this popup, along
		// with the customer map.
		mapCustomCheckCommit.setOnTouchListener(new MapCustomCheckCommitListener(activity, v, customerInfo));
		
		custom_name.setText(name);
		custom_distance.setText("距离:"+distance);
		custom_address.setText("详细地址: " + detailaddress);

		return pw;
	}
	
	//XCustomer评估查询
	public static PopupWindow showXCustomerAccessResourcePW(PageActivity activity, View view, final Marker marker) {
		// Same layout and fields as the enterprise access popup, but the commit button is hidden
		// and no listener is attached, making it display-only.
		dismissPopupWindow();

		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.amap_enterprise_resource_info, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.2), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		
		Map<String, Object> customerInfo = ((MarkObject)marker.getObject()).getResourceInfo();
		String distance = ValidateUtil.toString(customerInfo.get("distance"));
		String name = ValidateUtil.toString(customerInfo.get("name"));
		String detailaddress = ValidateUtil.toString(customerInfo.get("detailaddress"));

		TextView custom_name = (TextView) v.findViewById(R.id.gis_gcli_name);
		TextView custom_distance = (TextView) v.findViewById(R.id.gis_gcli_gongli);
		TextView custom_address = (TextView) v.findViewById(R.id.gis_gcli_addr);
		
		TextView mapCustomCheckCommit = (TextView) v.findViewById(R.id.gis_gcli_commit);
		mapCustomCheckCommit.setVisibility(View.GONE);
		
		custom_name.setText(name);
		custom_distance.setText("距离:"+distance);
		custom_address.setText("详细地址: " + detailaddress);
		
	
		return pw;
	}
	
	public static PopupWindow showProdinsGisPW(PageActivity activity, View view, Marker marker) {
		// Popup for a product-instance point. It shows the stored address and turns the search
		// button into a "go here" navigation button; returns null when the map has no fix.
		dismissPopupWindow();

		// Here the previous popup is already dismissed, so a null return leaves no popup showing,
		// unlike the long-click and fault-point methods.
		final Location location = ((MapView) view).getMap().getMyLocation();

		if (location == null) {
			return null;
		}

		final LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_resourcedetail_prodins, null);
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		
		Map<String, Object> prodInfo = ((MarkObject)marker.getObject()).getResourceInfo();
		LatLng latlng = new LatLng(ValidateUtil.toDouble(prodInfo.get("y")), ValidateUtil.toDouble(prodInfo.get("x")));

		// 资源名称、类型
		TextView resourcetypename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_name);
		TextView typename = (TextView) v.findViewById(R.id.gis_map_resourcedetail_location);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_gmp_search);
		TextView searchBtn = (TextView) v.findViewById(R.id.gis_gmp_search_btn);

		typename.setText(ValidateUtil.toString(prodInfo.get("address")));
		searchBtn.setText(" 去这里 ");
		
		// The layout and the button inside it both open navigation with identical bundles, so a
		// touch on either starts it.
		layout.setOnTouchListener(new CommonOpenPageListener(activity, 0, 0,WebPageActivity.class.getName(), activity.makeBundleParams("x", latlng.longitude,"y", latlng.latitude)));
		searchBtn.setOnTouchListener(new CommonOpenPageListener(activity, 0, 0,WebPageActivity.class.getName(), activity.makeBundleParams("x", latlng.longitude,"y", latlng.latitude)));

		return pw;
	}
	
	public static PopupWindow showFaultPointPW(PageActivity activity, View view, Marker marker) {
		// Popup for a fault point. It shows raw coordinates and the geocoded address, and its
		// navigation button uses the point shifted by xOffset and yOffset; returns null without a
		// fix.
		final Location location = ((MapView) view).getMap().getMyLocation();

		if (location == null) {
			return null;
		}

		final LatLng myLatLng = new LatLng(location.getLatitude(), location.getLongitude());

		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_popwindow_faultpoint, null);
		// Dismissal comes after the fix check and inflation, so without a fix the earlier popup
		// remains.
		dismissPopupWindow();
		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);
		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);
		
		Map<String, Object> prodInfo = ((MarkObject)marker.getObject()).getResourceInfo();
		// Fault points store their coordinates under geoy (latitude) and geox (longitude), not y
		// and x.
		LatLng latlng = new LatLng(ValidateUtil.toDouble(prodInfo.get("geoy")), ValidateUtil.toDouble(prodInfo.get("geox")));

		String clickAddress = GetLocationManager.getAddressByAMAP(activity, latlng.latitude,latlng.longitude);
		
		TextView addressInfo = (TextView) v.findViewById(R.id.gis_gmp_addressInfo);
		TextView clickLocationView = (TextView) v.findViewById(R.id.gis_gmp_clickLocation);

		// 导航按钮
		LinearLayout nav_btn = (LinearLayout) v.findViewById(R.id.gis_gmp_nav);
		// Only this bundle is shifted; with geoy 31.0 the "y" sent is 30.997684.
		nav_btn.setOnTouchListener(new CommonOpenPageListener(activity, 0, 0,WebPageActivity.class.getName(), activity.makeBundleParams("x", latlng.longitude-xOffset,"y", latlng.latitude-yOffset)));
		
		// 点击位置显示
		addressInfo.setText("经度:"+latlng.longitude + "纬度:"+latlng.latitude+";距离:");
		clickLocationView.setText(clickAddress);

		return pw;
	}
	
	
	/**
	 * 销毁地图中popwindow
	 */
	public static void dismissPopupWindow() {
		// Closes and forgets pw only if it is showing; a non-showing pw is kept and simply
		// overwritten by the next show call.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			pw = null;
		}
	}
	
	
	public static PopupWindow showMapTelantResLongClickPointPW(IRemote remote, final PageActivity activity, View view, LatLng latlng) {
		// Long-click popup for the tenant resource map. It shows the pressed point's address,
		// coordinates and distance from the user, and the user-info area starts a nearby-resource
		// search; the activity must be a ResourceMapForAddress7Activity.
		final AMap amap = ((MapView)view).getMap();
		final Location location = amap.getMyLocation();
		// As in the other long-click method, a missing fix returns before any dismissal or view
		// changes.
		if (location == null) {
			return null;
		}

		final LatLng myLatLng = new LatLng(location.getLatitude(),location.getLongitude());

		Properties prop = FileOperation.getPropertiesFile("inetgeo.properties", activity);
		String province = Crypt.getProperty(prop.getProperty("inetgeo.province"));
		View v = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.gis_map_popwindow_longclick_telant, null);

		// After the old popup closes, the query-type bar, the list and the find-address bar of the
		// hosting activity are hidden by casting the activity, which fails for other activity
		// types.
		dismissPopupWindow();
		
		((ResourceMapForAddress7Activity)activity).querytype_ll.setVisibility(View.GONE);
		((ResourceMapForAddress7Activity)activity).listview.setVisibility(View.GONE);
		((ResourceMapForAddress7Activity)activity).rl_findaddress7.setVisibility(View.GONE);

		pw = new PopupWindow(v, LayoutParams.MATCH_PARENT, activity.getHeight(0.15), false);

		pw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// 背景色
		pw.setBackgroundDrawable(new BitmapDrawable());

		pw.setOutsideTouchable(true);
		// 动画效果
		pw.setAnimationStyle(R.style.gis_map_popwindow);

		String clickAddress = GetLocationManager.getAddressByAMAP(activity, latlng.latitude,latlng.longitude);
		String domain = GetLocationManager.getDomainByAMAP(activity, latlng.latitude,latlng.longitude);

		TextView addressInfo = (TextView) v.findViewById(R.id.gis_gmp_addressInfo);
		
		TextView clickLocationView = (TextView) v.findViewById(R.id.gis_gmp_clickLocation);
		
		// In this layout the search listener goes on the user-info area rather than on a dedicated
		// search button.
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.gis_gp_userinfo);

		// 点击位置显示
		double distance = SydeDexUtil.getDistance(myLatLng.latitude, myLatLng.longitude, latlng.latitude, latlng.longitude);
		// The distance from the user to the pressed point comes from SydeDexUtil.getDistance and
		// is formatted by ValidateUtil.decimal with 2 as the digit argument before 米 is appended.
		addressInfo.setText(addressInfo.getText()+ "(经度:"+latlng.longitude + "纬度:"+latlng.latitude+");距离:"+ ValidateUtil.decimal(distance, 2)+"米");
		// 查询周边资源。
		layout.setOnTouchListener(new MapSearchResListener(remote, activity, amap, latlng, true));


		// The geocoded address of the pressed point fills the second label, as in the other
		// long-click popup.
		clickLocationView.setText(clickAddress);

		return pw;
	}

	
}
