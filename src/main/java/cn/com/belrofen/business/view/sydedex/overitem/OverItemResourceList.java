/*
 * Places resource markers on the map with their titles and, when one is tapped, builds an info
 * panel docked at the bottom of the hosting SydeDexActivity. The constructor keeps the caller's
 * list and populates the overlay. Drawing projects each item to pixels and labels it, then lets
 * the base overlay draw the markers. A tap focuses the item and reads its point and data map
 * through OverlayItemResource. It then shows the distance from the activity's current location and
 * wires two actions: a route from that location to the item, and a detail screen for it. The new
 * panel replaces any earlier one, and the map recentres on the item.
 */
package cn.com.belrofen.business.view.sydedex.overitem;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.sydedex.SydeDexActivity;
import cn.com.belrofen.business.view.sydedex.route.SearchRoute;
import cn.com.belrofen.business.view.sydedex.util.SydeDexUtil;
import cn.com.belrofen.vpipe.R;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.map.ItemizedOverlay;
import com.sydedex.mapapi.map.MapController;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Projection;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 资源点覆盖物类
 */
public class OverItemResourceList extends ItemizedOverlay<OverlayItem> {
	private List<OverlayItem> GeoList =  new ArrayList<OverlayItem>();
	private Drawable marker;
	Context mContext;
	MapView mapView;
	private View layout;
	private PopupWindow pop;
	Intent intent;
	private Display dis;

	public OverItemResourceList(Drawable marker, Context context, 
			List<OverlayItem> geoList) {
		super(boundCenterBottom(marker));
		this.marker = marker;
		this.mContext = context;
		this.GeoList = geoList;
		// The intent and display are captured only for an Activity context, and onTap reads both,
		// so the overlay must be built with an Activity.
		if (context instanceof Activity) {
			Activity a = (Activity) mContext;
			intent = a.getIntent();
			dis = a.getWindowManager().getDefaultDisplay();
		}
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The map view is remembered here, and onTap uses it to reach the activity, plan routes
		// and move the map, so onTap relies on draw having run first.
		this.mapView = mapView;
		// 绘制marker
		Projection projection = mapView.getProjection();
		
		for (int i = size() - 1; i >= 0; i--) {
			OverlayItem overLayItem = getItem(i);
			String pointIndex = overLayItem.getTitle();
			// 计算marker点的屏幕坐标
			Point point = projection.toPixels(overLayItem.getPoint(), null);
			// 绘制标题文字
			Paint paintText = new Paint();
			paintText.setColor(Color.BLACK);
			paintText.setTextSize(15);
			// The title baseline is offset 30 px left and 25 px up from the marker point, so (200,
			// 400) becomes (170, 375).
			canvas.drawText(pointIndex, point.x - 30, point.y - 25, paintText);
		}
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return GeoList.get(i);
		
	}

	@Override
	public int size() {
		
		return GeoList.size();
	}

	/**
	 * 显示点击后的信息弹窗
	 */
	@Override
	protected boolean onTap(int i) {
		// The screen width later caps the distance text at 60 percent of it; a 1080 px display
		// gives a 648 px limit.
		int fWidth = dis.getWidth();
		dis.getHeight();
		setFocus(GeoList.get(i));
		
		OverlayItem item = GeoList.get(i);
		//获取覆盖物对象
		final OverlayItemResource focus = getFocus(true);
		SydeDexActivity activity = (SydeDexActivity) mapView.getContext();
		if (activity != null) {	
			//获取当前定位点对象
			Location location = activity.location;
			// Degrees become integer microdegrees by scaling by one million and truncating, so
			// 39.9042 gives 39904200.
			final GeoPoint point = new GeoPoint((int)(location.getLatitude()*1e6), 
					(int)(location.getLongitude()*1e6));
			//实例视图，设置弹窗布局
			layout = LayoutInflater.from(mContext).inflate(R.layout.sydedex_dialog_info, null);
			// The focused point is turned back from microdegrees into degrees so that both ends of
			// the distance use the same unit.
			double dis = SydeDexUtil.getDistance(
					focus.getPoint().getLatitudeE6()/1e6,focus.getPoint().getLongitudeE6()/1e6,
					location.getLatitude(),location.getLongitude());
			new DecimalFormat("#.0");
			
			//路线规划
			final ImageView locationImage = (ImageView) layout.findViewById(R.id.iv_location_);
			final TextView addressNav = (TextView) layout.findViewById(R.id.sydedex_dialog_info_navigation_tv);
			// One listener serves both the icon and the text, and plans a route from the current
			// location to the tapped item.
			android.view.View.OnClickListener navigationSearchListener = 
				new android.view.View.OnClickListener() {
					public void onClick(View arg0) {
						    // 路线规划
							SearchRoute.searchRouteResult(point, focus.getPoint(), mapView);
					}
			};
			addressNav.setOnClickListener(navigationSearchListener);
			locationImage.setOnClickListener(navigationSearchListener);
			
			//隐藏定位图片控件、周边查询控件、分割线
			ImageView iv_location = (ImageView) layout.findViewById(R.id.iv_location);
			TextView tv_nearsearch = (TextView) layout.findViewById(R.id.sydedex_dialog_info_nearsearch_tv);
			iv_location.setVisibility(View.GONE);
			tv_nearsearch.setVisibility(View.GONE);
			View line = layout.findViewById(R.id.v_lins);
			line.setVisibility(View.GONE);
			
			//设置距离视图
			TextView dislocation = (TextView) layout.findViewById(R.id.tv_location);
			dislocation.setText("距离："+ValidateUtil.decimal(dis, 1)+"米");
			dislocation.setMaxWidth((int)(fWidth * 0.6));
			
			//设置资源名称
			final TextView addressText = (TextView) layout.findViewById(
					R.id.sydedex_dialog_info_address);
			// The data map must hold a name entry, since toString() is called on its value.
			addressText.setText(focus.getValue("name").toString());
			
			//转向详细信息按钮事件处理
			android.view.View.OnClickListener ImgNav = 
				new android.view.View.OnClickListener() {

				public void onClick(View arg0) {
					// Type codes 2 and 5 select a configured type string, and any other code gives
					// an empty one.
					String resourceType = getResourceType(ValidateUtil.toInt(focus.getValue("resourcetype")));
					// The id is stored as an Integer in the data map and is widened to long before
					// it becomes a string extra.
					long id = (Integer)focus.getValue("id");
					// The activity's own launch intent is reused: extras are added to it and its
					// target class is rewritten before the detail screen is started.
					intent.putExtra("resource_type", resourceType);
                    intent.putExtra("id", ValidateUtil.toString(id));
					intent.setClassName(mContext, ResourceDetailTabActivity.class.getName());
					mContext.startActivity(intent);
				}
			};
			
			//相应名称和距离单击事件
			addressText.setOnClickListener(ImgNav);
			dislocation.setOnClickListener(ImgNav);

			// The panel fills the width at the bottom of the screen. The old panel is dropped
			// before this one is added and handed to the activity, so repeated taps leave a single
			// panel.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			//指定视图居下放置
			params.gravity = Gravity.BOTTOM;
			//隐藏前一个视图
			activity.hidenPopView();
			//添加绘制视图
			activity.addContentView(layout, params);
			//传递视图到Activity中，方便其它地方调用或修改
			activity.setPopView(layout);
            GeoPoint centerPoint = item.getPoint();
            MapController mapController = mapView.getController();
            // The centre jumps to the item at once and is then animated to the same point.
            mapController.setCenter(centerPoint);
            mapController.animateTo(centerPoint);
		}
		// True is returned even when no activity is found, which marks the tap as handled.
		return true;
	}
	
	/**
	 * 获取资源点类型
	 */
	final String getResourceType(int resourceType){
		// Codes 2 and 5 each look up a key in resconfig.properties and pass its value through
		// Crypt.getProperty. Any other code, such as 3, leaves the title empty.
		String title = "";
		Properties propertiesByAssets = FileOperation.getPropertiesByAssets("resconfig.properties",mContext);
		if (resourceType == 2){
			String key = propertiesByAssets.getProperty("RESOURCETYPE_CABLETERM");
			title = Crypt.getProperty(key);
		}else if(resourceType == 5){
			String key = propertiesByAssets.getProperty("RESOURCETYPE_SITE");
			title = Crypt.getProperty(key);
		}
		return title;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		return super.onTap(p, mapView);
	}
	
	@Override
	public boolean onLongPress(GeoPoint p, MotionEvent e, MapView mapView) {
		// Returning false leaves long presses unconsumed.
		return false;
	}
	
	/**
	 * Whatever the flag, the base overlay's focused item is returned only when it is an
	 * OverlayItemResource, and otherwise null.
	 */
	public OverlayItemResource getFocus(boolean resourceOnly) {
		OverlayItem focusItem = super.getFocus();		
		if(focusItem instanceof OverlayItemResource) {
            return (OverlayItemResource)focusItem;	
		} else
            return null;
	}
}
