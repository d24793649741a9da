/*
 * Handles a click on one server entry in the popup list: it closes the popup, shows the entry's
 * serverip and serverport in the dropdown, and saves the entry's serverurl to inetgeo.properties.
 * selectServerIp reads the serverUrl field, so it must run after onClick has set it.
 */
package cn.com.belrofen.business.listener.set;

import android.view.View;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDropdown;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;

import java.util.Map;
import java.util.Properties;

public class SetSelectItemListener extends BaseViewOnClickLinstener {

	private CustomDropdown dropdown;
	private PopupWindow pw;
	private Map<String, Object> data;
	private String serverUrl;
	
	public SetSelectItemListener(PageActivity act,PopupWindow pw,Map<String, Object> data,CustomDropdown dropdown) {
		super(act);
		this.pw = pw;
		this.data = data;
		this.dropdown = dropdown;
	}

	private void selectServerIp(){
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", act);
		properties.setProperty("http.serveripaddress", Crypt.setProperty(serverUrl));
		properties.setProperty("inetgeo.soft.download", Crypt.setProperty(ValidateUtil.toDownloadUrl(serverUrl)));
		ITag.showLog("SYSTEM_PRINT", serverUrl);
		FileOperation.savePropertiesFile(properties, "inetgeo.properties", act);
	}
	
	public void onClick(View v, PageActivity act) throws Exception {
		UserPopupWindow.dismissPw(pw);
		serverUrl = ValidateUtil.toString(data.get("serverurl"));
		// Ip and port are joined with a colon; e.g. an ip of host and a port of 8080 appear as
		// host:8080.
		dropdown.setText(ValidateUtil.toString(data.get("serverip"))+":"+ValidateUtil.toString(data.get("serverport")));
		selectServerIp();
	}

}
