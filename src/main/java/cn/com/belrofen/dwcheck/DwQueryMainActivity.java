/*
 * Shows the entry menu for the resource check. It fills a user panel from intent extras, stores
 * the same details as the current user, and offers two buttons that open resource selection or the
 * order list. Area codes become area names through the "Area" entries of an XML config, which is
 * loaded from a bundled file when none is set. On start it shows a progress dialog and runs a
 * software update check. When the handler's message 0 does not carry true, dbThread logs the
 * login, imports the database, checks its version and posts message 0 with true, which only closes
 * the dialog.
 */
package cn.com.belrofen.dwcheck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.callback.version.SoftUpdateCallBack;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.business.util.TelePhoneUtil;
import cn.com.belrofen.business.view.activity.order.OrderListActivity;
import cn.com.belrofen.business.view.activity.resquery.ResourceSelectActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBInit;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

public class DwQueryMainActivity extends PageActivity {
	private ResourceQueryService service;
	private Intent intent;
    private ImageView imageSet;
    private SoftUpdate softUpdate;
    private TextView text_title;
    private TextView text_back;
    private RelativeLayout rl_title;
	private TextView tv_res_list;
	private TextView tv_order_list;
	private TextView gis_check_order_user_name;
	private TextView gis_check_order_user_domain;
	private TextView gis_check_order_user_region;
	private TextView gis_check_order_user_company;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_dwcheck_order_main);
		service = serviceFactory.getResourceQueryService();
		// Another app starts this entry with its own extras only, so the page keeps its areas itself.
		if (xmlConfig == null) {
			doConfig("cn/com/belrofen/dwcheck/DwQueryMainActivity.xml");
		}
		
		//导入标题
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		
		text_title.setText(R.string.gis_dw_check);
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));
		
		intent = this.getIntent();
		tv_res_list = (TextView)findViewById(R.id.tv_res_query);
		tv_order_list = (TextView)findViewById(R.id.tv_res_dw_check);
		
		tv_res_list.setOnTouchListener(resTouchListener);
		tv_order_list.setOnTouchListener(orderTouchListener);
		
		//设置登录用户信息
		gis_check_order_user_name = (TextView)findViewById(R.id.gis_check_order_user_name);
		gis_check_order_user_domain = (TextView)findViewById(R.id.gis_check_order_user_domain);
		gis_check_order_user_region = (TextView)findViewById(R.id.gis_check_order_user_region);
		gis_check_order_user_company = (TextView)findViewById(R.id.gis_check_order_user_company);
		// setUserInfo needs the panel views and xmlConfig to be ready, so it runs after both are
		// set up.
		setUserInfo();
		
		//检测软件版本信息
		showProgressDialog("正在检测软件版本...");
		validSoftVersion();
		
	}
	
	//验证软件版本信息
	public void validSoftVersion(){
		SoftUpdateCallBack softUpdateCallBack = new SoftUpdateCallBack(this,currentHandler);
		softUpdate = new SoftUpdate(this, softUpdateCallBack, remote,
				currentHandler, false);
		softUpdate.checkForUpdate();
		
	}
	
	private void setUserInfo() {
		// getExtras() must not be null here; the display name comes from the "username" extra and
		// the account from "useraccount".
		String usercode = toString(intent.getExtras().get("useraccount"));
		String useraccount = toString(intent.getExtras().get("username"));
		String regionName = toString(intent.getExtras().get("areaname"));
		String region = toString(intent.getExtras().get("regionid"));
		String companyname = toString(intent.getExtras().get("companyname"));
		
		gis_check_order_user_name.setText(useraccount);
		gis_check_order_user_domain.setText(regionName);
		// The regionid extra holds a code; resolveXml turns it into the domain of the matching
		// Area entry, or "NA" if none matches.
		gis_check_order_user_region.setText(resolveXml(region));
		gis_check_order_user_company.setText(companyname);
		
		AgUser agUser = new AgUser();
		// Marks the user as coming from the DW datasource, both as its type and as a long
		// datasource value.
		agUser.setUser_Type(Const.LOGIN_USER_DATASOURCE_DW);
		agUser.setUser_Datasource((long) Const.LOGIN_USER_DATASOURCE_DW);
		agUser.setUser_Domain(regionName);
		agUser.setUser_Region(resolveXml(region));
		agUser.setUser_Account(usercode);
		agUser.setUser_Name(useraccount);
		agUser.setBehalf_Company(companyname);
		
		getContext().setAgUser(agUser);
	}


	private View.OnTouchListener resTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event) {
			// Only DOWN and UP are handled: DOWN shows the pressed image, and UP restores it and
			// opens the page; returning true claims every event, so UP is delivered here.
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				tv_res_list.setBackgroundResource(R.drawable.gis_resource_pressed);
				break;
			case MotionEvent.ACTION_UP:
				tv_res_list.setBackgroundResource(R.drawable.gis_resource);
				Page p = new Page(ResourceSelectActivity.class.getName(), null);
				startPage(p);
				break;
			}
			
			return true;
		}
		
	};
	
	private View.OnTouchListener orderTouchListener = new View.OnTouchListener(){

		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				tv_order_list.setBackgroundResource(R.drawable.gis_order_pressed);
				break;
			case MotionEvent.ACTION_UP:
				tv_order_list.setBackgroundResource(R.drawable.gis_order);
				Page p = new Page(OrderListActivity.class.getName(), null);
				startPage(p);
				break;
			}
			
			return true;
		}
		
	};
	
	Handler currentHandler = new Handler(){
		
		public void handleMessage(Message msg){
			switch(msg.what){
			case 0:
				hideDialog();
				// The message with true, sent by dbThread, only closes the dialog; false or no
				// flag starts the database work, which a Thread allows just once.
				if (msg.obj == null || !(Boolean) msg.obj) {
					
					showProgressDialog("正在检查数据库...");
					dbThread.start();
				}
				break;
			}
		}
		
	};
	
	final Thread dbThread = new Thread(){
		
		public void run(){
			// Runs after setUserInfo, so getAgUser returns the user built from the extras; the
			// login log is saved before the database import.
			TelePhoneUtil.saveLoginLog(remote, DwQueryMainActivity.this,getAgUser(), true);
			new DBInit(DwQueryMainActivity.this).importDB();
			serviceFactory.getDBVsersionService().checkForUpdateDbVersion(
					remote, true);
			currentHandler.sendMessage(currentHandler.obtainMessage(0, true));
			
		}
		
	};
	

	public String resolveXml(String code){
		// Every entry is checked, and the last one whose code equals the argument wins; with no
		// match the result stays "NA". For example, code "20" with entries 10→A and 20→B gives B.
		// An entry without a code attribute makes getCode().equals throw.
		String value = "NA";
		Object[] objTypes = this.getObjTypes();
		for(int i=0;i<objTypes.length;i++){
			ObjType typ = (ObjType)objTypes[i];
			value = (typ.getCode().equals(code)?typ.getDomain():value);
		}
		
		return value;
	}
	
	private Object[] getObjTypes(){
		// Reads the attributes of every Area element afresh on each call; each map supplies code,
		// value and domain.
		Map<String,String>[] results = xmlConfig.getAttributes("Area");
		ObjType[] objs = new ObjType[results.length];
		for(int i=0;i<objs.length;i++){
			Map<String,String> m = results[i];
			String code = m.get("code");
			String value = m.get("value");
			String domain = m.get("domain");
			ObjType obj = new ObjType(code,value,domain);
			objs[i]=obj;
			
		}
		
		
		return objs;
	}
	
	/**
	 * Holds one Area entry's code, value and domain as read by getObjTypes.
	 */
	class ObjType{
		String code;
		String value;
		String domain;

		public ObjType(String code,String value,String domain){
			this.code=code;
			this.value=value;
			this.domain=domain;
		}
		
		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}
		
		
	}

	
}
