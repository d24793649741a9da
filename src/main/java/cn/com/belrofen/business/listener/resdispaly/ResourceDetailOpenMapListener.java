/*
 * Acts as a menu item in a popup that opens a resource on a map. Pressing darkens the item.
 * Releasing restores its colour, dismisses the popup, builds a map of the resource from its JSON
 * and adds the locate settings configured for the current page's resourcetypeid. It then starts
 * ResourceMapForProdinsActivity for prodins or ResourceMapActivity for anything else. The resource
 * travels in a serializable list under list, with type 2 for the general map and 8 for prodins.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapForProdinsActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceDetailOpenMapListener extends BaseOnTouchListener {
	private Object resourceJson;
	private PopupWindow popupWindow;
	/**
	 * Kept across touches, so each release appends another entry, and the list sent holds every
	 * resource added through this listener so far.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private String objType;
	public ResourceDetailOpenMapListener(PageActivity act, Object resuorceJson,
			PopupWindow popupWindow,String objType) {
		super(act);
		this.resourceJson = resuorceJson;
		this.popupWindow = popupWindow;
		// objType later replaces the objectType read from the JSON, and it decides which map page
		// opens.
		this.objType=objType;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(act.getResources().getColor(
					R.color.blue_dark));
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundColor(act.getResources().getColor(
					R.color.blue));
			UserPopupWindow.dismissPw(popupWindow);
			Map resourceInfo = JsonUtil
					.toMap(ValidateUtil.toString(resourceJson));
			// The current page's Intent must carry extras. resourcetypeid from them is stored as
			// text and also keys the AG_RESOURCE_LOCAT query below.
			resourceInfo.put("resourcetypeid", act.toString(act.getIntent().getExtras().get("resourcetypeid")));
			// 将终端类型名称转换为编号
			if (act
								.toString(resourceInfo.get("termtype"))
								.equals("光交接箱")) {
							// Only these two names are mapped, to 1 and 2; any other termtype is
							// left as it was.
							resourceInfo.put("termtype", 1);
							// 光分纤箱
						} else if (act.toString(resourceInfo.get("termtype")) .equals("光分纤箱")) {
							resourceInfo.put("termtype",2);
						}
			List<Map<String, Object>> list = PageActivity.serviceFactory.getResourceQueryService().query("AG_RESOURCE_LOCAT",
			BundleUtil.makeBundleParams("resourcetypeid", act.toString(
					act
					.getIntent()
					.getExtras()
					.get("resourcetypeid"))));
			// Only the first configured row is used. Without one, the map page gets no locate
			// settings.
			if (list != null && list.size() > 0) {
				Map<String, Object> linkMap = list.get(0);
				resourceInfo.put("locattype", ValidateUtil.toString(linkMap.get("locattype")) );
				resourceInfo.put("locaticon", ValidateUtil.toString(linkMap.get("locaticon")));
				// 资源文件颜色值
				resourceInfo.put("linecolorcode", ValidateUtil.toString(linkMap.get("linecolorcode")));
				resourceInfo.put("selectelement", ValidateUtil.toString(linkMap.get("selectelement")));
				// 资源文件线路开始点默认名称
				resourceInfo.put("linebeginname", ValidateUtil.toString(linkMap.get("linebeginname")));
				// 资源文件线路结束点默认名称
				resourceInfo.put("lineendname", ValidateUtil.toString(linkMap.get("lineendname")));
			}
			resourceInfo.put("objectType",objType);
			// The cast requires JsonUtil.toMap to return a HashMap, because the list is typed to
			// hold HashMaps.
			data.add((HashMap<String, Object>) resourceInfo);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("list", data);
			bundle.putInt("type",2); 
			// prodins switches type to 8 and adds single fields next to the list, with account
			// taken from account1. Every other object keeps type 2 set above.
			if (resourceInfo.get("objectType") != null
					&& resourceInfo.get("objectType").equals("prodins")) {
				bundle.putInt("type", 8);
				bundle.putLong("id", ValidateUtil.toLong(resourceInfo.get("id")));
				bundle.putString("addrname", ValidateUtil.toString(resourceInfo.get("addrname")));
				bundle.putString("resource_type", ValidateUtil.toString(resourceInfo.get("objectType")));
				bundle.putInt("resourcetypeid", ValidateUtil.toInt(resourceInfo.get("resourcetypeid")));
				bundle.putString("area", ValidateUtil.toString(resourceInfo.get("area")));
				bundle.putDouble("geox",  ValidateUtil.toDouble(resourceInfo.get("geox")));
				bundle.putDouble("geoy",  ValidateUtil.toDouble(resourceInfo.get("geoy")));
				bundle.putString("account",  ValidateUtil.toString(resourceInfo.get("account1")));
				intent.putExtras(bundle);
				act.startPage(new Page(ResourceMapForProdinsActivity.class.getName(),
						null), intent);
			} else {
				intent.putExtras(bundle);
				act.startPage(new Page(ResourceMapActivity.class.getName(),
						null), intent);
			}
			break;
		}
		// Returns true for every action, so the event is reported as consumed; actions other than
		// down and up do nothing.
		return  true;
	}

}
