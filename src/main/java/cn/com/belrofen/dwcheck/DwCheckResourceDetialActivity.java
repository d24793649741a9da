/*
 * Receives a resource-check request through intent extras, records the caller as the current user,
 * and forwards to the resource detail tab screen with a bundle built from local tables. Outside
 * order mode it first runs a software update check that reports on currentHandler. If that message
 * does not carry true, dbThread imports the database, checks its version and posts message 0 with
 * true, so the handler's second pass opens the detail screen. In order mode the detail screen
 * opens at once.
 */
package cn.com.belrofen.dwcheck;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.callback.version.SoftUpdateCallBack;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBInit;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class DwCheckResourceDetialActivity extends PageActivity {
	private Bundle params;
	private ResourceQueryService service;
    private ImageView imageSet;
    private SoftUpdate softUpdate;
    private TextView text_title;
    private TextView text_back;
    private  RelativeLayout rl_title;
    /**
     * Set by convertSpec to 100 for spec C37 and otherwise left at -1; it is written into the
     * bundle as "type".
     */
    private int orderType = -1;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_dwcheck_loading);
		params = getIntent().getExtras();
		service = serviceFactory.getResourceQueryService();
		init();
	}

	private void init(){
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		text_title.setText("加载配置信息");
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));

		// In order mode loadActivity starts the next screen and finishes this one, but the rest of
		// init still runs, so the user is still set below.
		if (!orderModel) {
			SoftUpdateCallBack softUpdateCallBack = new SoftUpdateCallBack(
					this, currentHandler);
			softUpdate = new SoftUpdate(this, softUpdateCallBack, remote,
					currentHandler, false);
			softUpdate.checkForUpdate();
		} else {
			loadActivity();
		}
		LinearLayout gisLoadingLayout = (LinearLayout) findViewById(R.id.linear_sync_update_load);
		gisLoadingLayout.setVisibility(View.GONE);
		//设置登录用户信息
		String useraccount = toString(params.get("username"));
		String usercode = toString(params.get("useraccount"));
		String companyname = toString(params.get("companyname"));
		String regionName = toString(params.get("domain"));
		AgUser agUser = new AgUser();
		agUser.setUser_Name(useraccount);
		agUser.setBehalf_Company(companyname);
		agUser.setUser_Account(usercode);
		// The "domain" extra must hold a decimal long; any other text makes Long.valueOf throw.
		agUser.setUser_Cityid(Long.valueOf(regionName));
		
		getContext().setAgUser(agUser);
	}
	
	public void loadActivity(){
		// Hands the assembled bundle to the detail tab screen and closes this one, so Back does
		// not return to the loading page.
		Intent intent= new Intent(this, ResourceDetailTabActivity.class);
		    intent.putExtras(assembledParams());
		    startActivity(intent);
		    DwCheckResourceDetialActivity.this.finish();
		
	}

	private Bundle assembledParams(){
		String spec = toString(params.get("checktypelist"));
		// convertSpec must run before the next line because it sets orderType, which the bundle
		// reads.
		String tableName = convertSpec(spec);
		Bundle btAGOrder = BundleUtil.makeBundleParams("specialCode", spec,"type",orderType);
		
		Bundle btResType = BundleUtil.makeBundleParams("resource_type",tableName);
		List<Map<String,Object>> resTyps = service.query("AG_RESOURCETYPE", btResType);
		// With no matching resource type row, the bundle carries only specialCode and type.
		if(resTyps.size() > 0){
			Map<String,Object> resTyp = resTyps.get(0);
			int datasource = ValidateUtil.toInt(resTyp.get("datasource"));
			
			btAGOrder.putString("resource_type",tableName);
			btAGOrder.putInt("datasource", datasource);
			btAGOrder.putString("id",toString(params.get("resourcegxluid")));
			btAGOrder.putString("resourcetypeid", toString(resTyp.get("id")));
			btAGOrder.putBoolean("isorder", true);
			
			//条件
			if(datasource ==2){
				btAGOrder.putString("condition", "INT_ID:{VALUE:"+toString(params.get("resourceid"))+",EQUALTYPE:EQUAL}");
			} 
			if(orderModel){ //处理工单查询资源详细
				// The order code is "CK" plus the resourcegxluid extra, so "123" gives "CK123";
				// only the first matching order and relation are used, and the relation's id
				// replaces the id set above.
				List<Map<String,Object>> orders = service.query("AG_ORDER",makeBundleParams("ordercode","CK"+toString(params.get("resourcegxluid"))));
				if(orders.size() > 0 ){
					Map<String,Object> order = orders.get(0);
					Bundle btAGORDERRES = BundleUtil.makeBundleParams("orderid", toString(order.get("id")),"resourcetypeid",toString(resTyp.get("id")),"hierachy","1");
					btAGOrder.putString("orderid", toString(order.get("id")));
					List<Map<String,Object>> relations = service.query("AG_ORDER_RESOURCE", btAGORDERRES);
					if(relations.size() >0 ){
						btAGOrder.putString("id", toString(relations.get(0).get("id")));
					}
				}
			}
		}
		
		return btAGOrder;
	}

	Handler currentHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				hideDialog();
				// The first message comes from the update check; if its obj is not true, the
				// database work runs in dbThread, whose own message carries true and so reaches
				// loadActivity.
				if ((msg.obj != null && (Boolean) msg.obj) ||  orderModel) {//工单直接显示明细
					loadActivity();
				} else {
					showProgressDialog("正在检查数据库...");
					// A Thread can be started only once; the true flag in dbThread's message keeps
					// this branch from running a second time.
					dbThread.start();
				}
				break;
			}
		};
	};

	final Thread dbThread = new Thread() {
		public void run() {
			// 数据库初始化逻辑
			new DBInit(DwCheckResourceDetialActivity.this).importDB();
			serviceFactory.getDBVsersionService().checkForUpdateDbVersion(
					remote, true);
			currentHandler.sendMessage(currentHandler.obtainMessage(0, true));
		}
	};
	
	private String convertSpec(String spec){
		String tableName = "";
		// An unknown or missing spec yields an empty table name and leaves orderType at -1.
		if("C37".equals(spec)){
			tableName = "address";
			orderType = 100;
		}else if("C34".equals(spec)){
			tableName = "C_NE_USER_TRIAL_NEW";
		}else if("C31".equals(spec)){
			tableName = "site";
		}
		
		return tableName;
		
	}
	
}
