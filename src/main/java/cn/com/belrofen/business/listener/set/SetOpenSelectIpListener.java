/*
 * Click handler on the server dropdown that toggles a popup of server entries: a click with no
 * popup showing queries the ag_server_info rows and shows them anchored to the dropdown, and the
 * next click dismisses that popup.
 */
package cn.com.belrofen.business.listener.set;

import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.custom.control.CustomDropdown;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.List;
import java.util.Map;

/**
 * @description: 设置时选择IP
 */
public class SetOpenSelectIpListener extends BaseViewOnClickLinstener {

	private CustomDropdown dropdown;;
	private ResourceQueryService service;
	private PopupWindow pw;
	
	public SetOpenSelectIpListener(PageActivity act,CustomDropdown dropdown) {
		super(act);
		this.dropdown = dropdown;
		this.service = PageActivity.serviceFactory.getResourceQueryService();
	}

	public void onClick(View v, PageActivity act) throws Exception {
		if(pw!=null&&pw.isShowing()){
			UserPopupWindow.dismissPw(pw);
			// Clearing pw makes the next click rebuild the list from a fresh query.
			pw = null;
		}
		else{
			List<Map<String, Object>> list = service.query("ag_server_info");
			pw = UserPopupWindow.showPopupWindowBySelectIp(act,dropdown,list);
		}
	}

}
