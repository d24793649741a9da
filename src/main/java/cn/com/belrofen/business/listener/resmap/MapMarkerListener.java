/*
 * Handles taps on map markers. A marker with no attached object is treated as the user's own
 * location. A marker carrying a MarkObject is first restyled as the single selected marker, then
 * routed by its numeric type to the MapLocationPopupWindow helper that shows the matching popup.
 * The selected marker lives on the PageActivity, so changeColor4Marker restores the previous one's
 * normal icon before styling the new one. jumpPoint is separate: it animates a marker dropping
 * with a bounce from a point 100 screen pixels above it.
 */
package cn.com.belrofen.business.listener.resmap;

import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Title: 地图Marker标记点监听器<br>
 */
public class MapMarkerListener implements AMap.OnMarkerClickListener {

	/**
	 * Map used by the jump animation and passed to the popups that need it.
	 */
	private AMap amap;
	private PageActivity act;
	private View parent;

	public MapMarkerListener(AMap amap, PageActivity act, View parent) {
		this.amap = amap;
		this.act = act;
		this.parent = parent;
	}

	/**
	 * Objects that are neither null nor a MarkObject are ignored, as are MarkObject types with no
	 * case here, such as 7. Returning true tells AMap the click is consumed, so its default marker
	 * behaviour does not run.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object obj  = marker.getObject();
		if(obj == null) {
			onMarkerlocationClick(marker);//我的位置
		}else if(obj instanceof MarkObject){
			MarkObject markObj = (MarkObject) obj;
			// Restyling runs before the type dispatch for every MarkObject, so even a type with no
			// case becomes the selected marker.
			changeColor4Marker(marker);
			switch (markObj.getType()) {
			case 1:
				onMapLongClickPointClick(marker);//长按点击
				break;
			case 2:
				onResourceClick(marker);//资源点击
				break;
			case 3:
				onEnterpriseCustomerClick(marker);//集团客户点击
				break;
			case 4:
				onEnterpriseCustomerAccessResourceClick(marker);//集团客户接入点资源点击
				break;
			case 5:
				onResourceClick(marker);//临西资源
				break;
			case 6:
				onXCustomerResourceClick(marker);//临西资源
				break;
			case 8:
				onProdinsGisResourceClick(marker);//产品GIS资源点
				break;
				//处理故障点点击事件
			case 9:
				onResourceFaultPoint(marker);
				break;
			case 10:
				onXCustomerResourceClick(marker);
				break;
			// Types 2, 5, 11 and 12 all open the same resource popup.
			case 11:
			case 12:
				onResourceClick(marker);
				break;
			//与列表显示联动
			case 13:
				((ResourceMapForAddress7Activity)act).selectedMarkerForListItem();
				((ResourceMapForAddress7Activity)act).drawer.setVisibility(View.GONE);
				// The two casts just above require act to be a ResourceMapForAddress7Activity;
				// they sync the list selection and hide the drawer before the address popup opens.
				onAddressResourceClick(marker);
				break;
			default:
				break;
			}
		}
		return true;
	}
	/**
	 * 点击故障点,展现故障点
	 */
	private void onResourceFaultPoint(Marker marker){
		MapLocationPopupWindow.showFaultPointPW(act,parent,marker);
	}
	/**
	 * 地址查询点击地址
	 */
	private void onAddressResourceClick(Marker marker){
		MapLocationPopupWindow.showMapAddressResourcePW(act, parent, amap, marker);
	}
	/*
	 * 集团客户点击定位
	 */
	private void onXCustomerResourceClick(Marker marker){
		MapLocationPopupWindow.showMapXCustomerResourcePW(act, parent, amap, marker);
	}
	/*
	 * 集团客户查询或资源接入点定位
	 */
	private void onXCustomerAccessResourceClick(Marker marker){
		MapLocationPopupWindow.showXCustomerAccessResourcePW(act, parent, marker);
	}
	/*
	 * 产品GIS资源定位
	 */
	private void onProdinsGisResourceClick(Marker marker){
		MapLocationPopupWindow.showProdinsGisPW(act, parent, marker);
	}
	/*
	 * 资源点击定位
	 */
	private void onResourceClick(Marker marker) {
		MapLocationPopupWindow.showMapResourcePW(act, parent, marker);
	}
	
	/*
	 * 位置点击定位
	 */
	private void onMapLongClickPointClick(Marker marker) {
		// Takes the remote from PageActivity.getRemote() and passes only the marker's position,
		// not the marker itself.
		MapLocationPopupWindow.showMapLongClickPointPW(PageActivity.getRemote(), act, parent, marker.getPosition());
	}
	
	/*
	 * 我的位置点击
	 */
	private void onMarkerlocationClick(Marker marker) {
		// Casts act to ResourceMapActivity to read the current camera zoom as an int, so this path
		// works only from that activity.
		MapLocationPopupWindow.showMylocationPW(act, parent, marker ,ValidateUtil.toInt(((ResourceMapActivity)act).amap.getCameraPosition().zoom));
	}
	
	/*
	 * 集团客户点击定位
	 */
	private void onEnterpriseCustomerClick(Marker marker) {
		MapLocationPopupWindow.showEnterpriseCustomerPW(act, parent, marker);
	}
	/*
	 * 集团客户接入点资源点击定位
	 */
	private void onEnterpriseCustomerAccessResourceClick(Marker marker) {
		MapLocationPopupWindow.showEnterpriseCustomerAccessResourcePW(act, parent, marker);
	}
	/**
	 * 当点击某一点时调用该方法改变该点样式为选中样式，并将之前选中的点恢复原样式
	 */
	public void changeColor4Marker(Marker marker) {
		// The caller must have checked that the marker's object is a MarkObject; onMarkerClick
		// does so before calling.
		MarkObject markObj = (MarkObject) marker.getObject();
		markObj.getResourceInfo().get("icon");
		// 先判断是否有被选中的点，如果有则改变其样式为未选中样式
		if (act.getSelectedmarker() != null) {
			MarkObject markObjTemp = (MarkObject) act.getSelectedmarker().getObject();
			String icon = ValidateUtil.toString(markObjTemp.getResourceInfo().get("icon"));
			
			if(icon!=null && !"".equals(icon)){
				// getIdentifier takes a bare resource name, so "pole.png" becomes "pole"; cutting
				// four characters assumes the name ends in ".png".
				if(icon.endsWith("png")){
					icon = icon.substring(0, icon.length()-4);
				}
			}
			int iconId = act.getResources().getIdentifier(icon, "drawable", act.getPackageName());
			
			// getIdentifier returns 0 when no drawable has that name, so the generic gis_marker
			// icon is the fallback.
			if (iconId == 0) {
				act.getSelectedmarker().setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gis_marker));
			} else {
				act.getSelectedmarker().setIcon(BitmapDescriptorFactory.fromResource(iconId));
			}
			act.selectedmarker = null;
		}
		act.setSelectedmarker(marker);
		// 改变被选中点的样式为选中样式
		int iconId = markObj.getSelectedicon();

		// A selected-icon id of 0 means none was set, so the generic marker icon is used.
		if (iconId == 0) {
			marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.gis_marker));
		} else {
			marker.setIcon(BitmapDescriptorFactory.fromResource(iconId));
		}
		marker.setObject(markObj);
	}

	/**
	 * Moves the marker from 100 screen pixels above its position down to that position over 1000
	 * ms with a bounce. It reposts itself every 16 ms, about 60 frames a second, on a Handler
	 * bound to the calling thread's Looper.
	 */
	public void jumpPoint(final Marker marker) {
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();

		Projection proj = amap.getProjection();
		final LatLng markerLatlng = marker.getPosition();
		Point markerPoint = proj.toScreenLocation(markerLatlng);
		markerPoint.offset(0, -100);
		// The offset is applied in screen space and projected back, so the drop in degrees shrinks
		// as the map zooms in.
		final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
		final long duration = 1000;

		final Interpolator interpolator = new BounceInterpolator();
		handler.post(new Runnable() {
			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				// Elapsed time over duration runs from 0 upward. At 0, t is 0 and the marker sits
				// at startLatLng; at 1, t is 1 and it lands on its real position.
				float t = interpolator.getInterpolation((float) elapsed
						/ duration);
				// Linear blend of the two coordinates by t; for example, t = 0.5 puts the marker
				// halfway down.
				double lng = t * markerLatlng.longitude + (1 - t)
						* startLatLng.longitude;
				double lat = t * markerLatlng.latitude + (1 - t)
						* startLatLng.latitude;
				marker.setPosition(new LatLng(lat, lng));
				// Keeps rescheduling until the interpolated t reaches 1.0.
				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}
}
