/*
 * Saves a server address from the settings page's IP and port fields into table ag_server_info. On
 * release the inputs are checked in order (IP present, IP format, port present, port digits), and
 * the first failure shows a dialog and stops. The button's label picks the action: the normal
 * label inserts a new row, while the update label, set by ServerUpdateItem together with the row
 * id in the tag, updates that row and resets the label. Either way the adapter is reloaded from
 * the table and both fields are cleared.
 */
package cn.com.belrofen.business.listener.other;

import android.content.ContentValues;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.belrofen.business.adapter.set.ServerAdapter;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.common.UpdateService;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBManager;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.Map;

public class ServerInfoCommitListeners extends BaseOnTouchListener{
	private EditText ip;
	private EditText port;
	private DBManager dbmgr;
	/**
	 * Set from the fields on each release and read by insertServerInfo when it builds the new row.
	 */
	private String strIp;
	private String strPort;
	private OrderResourceService service;
	private ServerAdapter adapter;
	public ServerInfoCommitListeners(PageActivity act, ServerAdapter adapter){
		super(act);
		dbmgr = DBManager.getInstance(act, PageActivity.getRemote());
		service = PageActivity.serviceFactory.getOrderResourceService();
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity pa) throws Exception {
		// Views are looked up again on each touch, so these fields refer to the inputs of the page
		// that owns the touched button.
		ip = (EditText)pa.findViewById(R.id.gis_gsi_editip);
		port = (EditText)pa.findViewById(R.id.gis_gsi_editport);
		Button btn = (Button)v;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			String message = "";
			strIp = ValidateUtil.toString(ip.getText());
			strPort = ValidateUtil.toString(port.getText());
			if(ValidateUtil.empty(strIp)){
				pa.showDialog("提示信息","请输入服务IP地址!");
				break;
			}
			if(!regex("^(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|[1-9])\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)\\.(1\\d{2}|2[0-4]\\d|25[0-5]|[1-9]\\d|\\d)$", strIp)){
				pa.showDialog("提示信息","请输入正确的IP地址!");
				break;
			}
			if(ValidateUtil.empty(strPort)){
				pa.showDialog("提示信息","请输入服务端口号!");
				break;
			}
			if(!regex("[0-9]*",strPort)){
				pa.showDialog("提示信息","请输入正确的服务端口号!");
				break;
			}
			// If the label matches neither string, no row is written and the closing dialog shows
			// an empty message.
			if(btn.getText().equals(pa.getResourceStr(R.string.server_info))){
				insertServerInfo();
				message="服务地址新增成功!";
			}
			else if(btn.getText().equals(pa.getResourceStr(R.string.server_updateinfo))){
				update(pa.toString(btn.getTag()));
				message="服务地址修改成功!";
				((Button)v).setText(pa.getResourceStr(R.string.server_info));
			}
			adapter.notifyDataSetChanged();
			ip.setText("");
			port.setText("");

			pa.showDialog("提示信息",message);
			break;
		}
		return true;
	}


	private void insertServerInfo(){
		Map<String,Object> infoMap = new HashMap<String,Object>();
		// The new id is the table's current maximum plus one, e.g. a maximum of 7 gives 8.
		infoMap.put("id", (service.getMaxId("ag_server_info") + 1));
		infoMap.put("serverip", strIp);
		infoMap.put("serverport", strPort);
		infoMap.put("serverurl", ValidateUtil.toServiceUrl(strIp, strPort));
		dbmgr.insert("ag_server_info", infoMap);
		adapter.setList(service.query("ag_server_info", null));
		adapter.notifyDataSetChanged();
	}

	private boolean regex(String params, String str){
		return ValidateUtil.regex(params, str);
	}

	private void update(String id){
		UpdateService updateleServ=PageActivity.serviceFactory.getUpdateService();
		ResourceQueryService queryService = PageActivity.serviceFactory.getResourceQueryService();
		ContentValues contentValues = new ContentValues();
		contentValues.put("serverip", ip.getText().toString());
		contentValues.put("serverport", port.getText().toString());
		String url = "http://"+ip.getText().toString()+":"+port.getText().toString()+"/";
		contentValues.put("serverurl", url);
		// The id is the button tag that ServerUpdateItem stored when the row was picked for
		// editing.
		updateleServ.update("ag_server_info",contentValues,"ID =? ",new String[]{id});
		adapter.setList(queryService.query("ag_server_info", null));
		adapter.notifyDataSetChanged();
	}
}
