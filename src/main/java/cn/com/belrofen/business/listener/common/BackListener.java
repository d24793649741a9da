/*
 * Handles presses of a back button. Holding the button darkens its background, and releasing it
 * decides what going back means for the current page. On the main page, release opens a
 * confirmation dialog wired to LoginExitListener. On ResourceMapForAddress7Activity, each release
 * closes one layer of map state in turn: the result drawer, then the selected marker, then the
 * query-type panel; the page finishes only when none of these is open. Any other page closes its
 * getPrintsh() object if it has one, then finishes.
 */
package cn.com.belrofen.business.listener.common;

import android.view.MotionEvent;
import android.view.View;

import cn.com.belrofen.business.dialog.MapLocationPopupWindow;
import cn.com.belrofen.business.listener.login.LoginExitListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForAddress7Activity;
import cn.com.belrofen.business.view.activity.gis.sydedex.model.MarkObject;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.model.BitmapDescriptorFactory;

import java.util.ArrayList;

public class BackListener extends BaseOnTouchListener{

	public BackListener(PageActivity activity) {
		super(activity);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity activity) throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_title_left_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_title_left);
			// The class name is compared as a string, so only MainActivity itself matches, not a
			// subclass.
			if("cn.com.belrofen.business.view.activity.main.MainActivity".equals(activity.getClass().getName())){
				activity.showDialog("系统提示","确定要退出程序吗？",new LoginExitListener(activity));
			}else{
				if (activity instanceof ResourceMapForAddress7Activity){
					// The drawer is showing and no marker is selected: clear the map and reset its
					// marker list to empty, then show the search bar again in place of the drawer.
					if(((ResourceMapForAddress7Activity)activity).getSelectedmarker()==null&&((ResourceMapForAddress7Activity)activity).drawer.getVisibility()==View.VISIBLE){
						((ResourceMapForAddress7Activity)activity).amap.clear();
						((ResourceMapForAddress7Activity)activity).markersdata=new ArrayList<>();
						
						((ResourceMapForAddress7Activity)activity).rl_findaddress7.setVisibility(View.VISIBLE);
						((ResourceMapForAddress7Activity)activity).drawer.setVisibility(View.GONE);
					}else if(((ResourceMapForAddress7Activity)activity).getSelectedmarker()!=null){
						// A marker is selected: close its popup, and show the drawer only when
						// there is a marker list for it.
						MapLocationPopupWindow.dismissPopupWindow();
						if (((ResourceMapForAddress7Activity)activity).markersdata!=null){
							((ResourceMapForAddress7Activity)activity).drawer.setVisibility(View.VISIBLE);
						}else{
							((ResourceMapForAddress7Activity)activity).drawer.setVisibility(View.GONE);
						}
						((ResourceMapForAddress7Activity)activity).rl_findaddress7.setVisibility(View.GONE);
						// The icon name comes from the marker's resource info. When the name ends
						// in png, its last four characters are cut, so valve.png becomes valve,
						// the bare name that getIdentifier looks up.
						String icon=ValidateUtil.toString(((MarkObject)((ResourceMapForAddress7Activity)activity).getSelectedmarker().getObject()).getResourceInfo().get("icon"));
						if(null!=icon&&!"".equals(icon)&&icon.endsWith("png")){
							icon=icon.substring(0, icon.length()-4);
						}
						// getIdentifier returns 0 when no drawable has that name, and the marker
						// then falls back to gis_marker. Setting selectedmarker to null afterwards
						// lets the next release reach the later branches.
						int iconid=((ResourceMapForAddress7Activity)activity).getResources().getIdentifier(icon, "drawable", ((ResourceMapForAddress7Activity)activity).getPackageName());
						((ResourceMapForAddress7Activity)activity).getSelectedmarker().setIcon(iconid==0?BitmapDescriptorFactory.fromResource((R.drawable.gis_marker)):BitmapDescriptorFactory.fromResource(iconid));
						((ResourceMapForAddress7Activity)activity).selectedmarker=null;
					}else if(((ResourceMapForAddress7Activity)activity).querytype_ll.getVisibility()==View.VISIBLE){
						((ResourceMapForAddress7Activity)activity).querytype_ll.setVisibility(View.GONE);
						((ResourceMapForAddress7Activity)activity).rl_findaddress7.setVisibility(View.VISIBLE);
						((ResourceMapForAddress7Activity)activity).drawer.setVisibility(View.GONE);
					}else {
						activity.finish();
					}
				}else{
					if(activity.getPrintsh()!=null){
						activity.getPrintsh().close();
					}
					activity.finish();
				}
			}
			
			break;
		}
		// True is returned for every action, including ones this switch ignores.
		return true;
	}

	
}
