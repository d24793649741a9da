/*
 * Logs a user in by way of an external share service rather than a login form. The activity binds
 * a ShareServiceClient, asks it for the user's details on connect and parses the JSON reply into
 * map. It then builds an AgUser in init and records a login log. Next comes an optional software
 * version check, or else a background database import. Results come back as what-0 messages on
 * currentHandler. A true result opens MainActivity and finishes this screen; any other result
 * starts the database thread.
 */
package cn.com.belrofen.business.view.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.com.belrofen.business.callback.version.SoftUpdateCallBack;
import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.TelePhoneUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBInit;
import cn.com.belrofen.vpipe.R;

import com.d.a.client.ShareServiceClient;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class LangChaoLoginActivity extends PageActivity{
	
	/**
	 * Maps the company name sent by the share service to a domain value; init fills it from an
	 * asset file.
	 */
	Properties pro;
	JSONObject jso;
	private SoftUpdate softUpdate;
	/**
	 * Identifies this app when asking the share service for the logged-in user's details.
	 */
	String packageName = "com.app.taskmanager";
	ShareServiceClient platform;
	Map<String,Object> map;
	
	/**
	 * This callback is created during field initialisation, but it uses platform. onCreateActivity
	 * assigns platform before calling bind, so the client exists by the time onServiceConnected
	 * runs.
	 */
	ShareServiceClient.ShareCallback callback = new ShareServiceClient.ShareCallback()
    {
        @Override
        public void onServiceConnected()
        {
            //请求用户登录信息
            platform.requestUserInfo(packageName);
        }

        @Override
        public void onSuccess(String result)
        {
        	// Replaces the empty map from onCreateActivity; init then reads compname and
        	// useraccount from it.
        	map = JsonUtil.toMap(result);
        	Log.i("callback",result);
        	init();
        }

        @Override
        public void onFailure(String error)
        {

        }
    };
    
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.frame_progressing);
		// An entry screen like the login page: requests go out through this page.
		HttpUtil.setCtx(this);
		// Starts empty so that map is non-null before the share service answers.
		map = new HashMap<String, Object>();
		platform = ShareServiceClient.getInstance(getApplicationContext(), callback);
		platform.bind();
		
	}
	
	public void init(){
	    try{
			// pro is created before the asset is opened. If opening or loading fails, it stays
			// empty and the domain lookup below yields null.
			pro = new Properties();
			InputStream is = this.getAssets().open("DomainToZH.properties"); 
			pro.load(is); 
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
		
		AgUser agu = new AgUser();
		agu.setUser_Datasource(ValidateUtil.toLong(Const.LOGIN_USER_DATASOURCE_RMS+""));
		// A two-step lookup: compname from the share service is the key into
		// DomainToZH.properties, and the value found there becomes the domain.
		agu.setUser_Domain(toString(pro.get(map.get("compname"))));
		agu.setUser_Account(toString(map.get("useraccount")));
		agu.setUser_Type(Const.LOGIN_USER_DATASOURCE_RMS);
		// currentHandler later reads the account and type back through getAgUser() when it opens
		// MainActivity.
		this.getContext().setAgUser(agu);
		//记录当前用户登录日志
		TelePhoneUtil.saveLoginLog(remote, LangChaoLoginActivity.this, agu, true);
		if (properties == null) {
			properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		}

		//软件升级：根据inetgeo.properties中的inetgeo.autoupdate属性值判断是否需要检验软件版本
		if (!orderModel&&ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.get("inetgeo.autoupdate"))))) {
			showProgressDialog("正在检测软件版本...");
			validSoftVersion();
		}else{
			showProgressDialog(R.string.gis_load_validate);
			dbThread.start();
		}
	}
	
	/**
	 * 更新数据库
	 */
	final Thread dbThread = new Thread() {
		@Override
		public void run() {
			DBInit dbInit = new DBInit(LangChaoLoginActivity.this);
			dbInit.importDB();
			// Posts what 0 with obj true, which the handler takes as success and answers by
			// opening MainActivity.
			serviceFactory.getDBVsersionService().checkForUpdateDbVersion(remote, true);
			currentHandler.sendMessage(currentHandler.obtainMessage(0, true));
		}
	};
	
	/**验证软件版本**/
	public void validSoftVersion() {
		SoftUpdateCallBack callBack = new SoftUpdateCallBack(this, currentHandler);
		// currentHandler is passed to both the callback and SoftUpdate, so all of them share one
		// message target.
		softUpdate = new SoftUpdate(this, callBack, remote, currentHandler, false);
		softUpdate.checkForUpdate();
	}
	
	/**
	 * 处理版本检测与数据库更新的结果
	 */
	Handler currentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				LangChaoLoginActivity.this.hideDialog();
				// A null or false obj sends control to the database thread instead of the main
				// screen.
				if (msg.obj != null && (Boolean) msg.obj) {
					Intent intent = new Intent(LangChaoLoginActivity.this, MainActivity.class);
					intent.putExtra("useraccount", getAgUser().getUser_Account());
					intent.putExtra("logintype", ValidateUtil.toString(getAgUser().getUser_Type()));
					startActivity(intent);
					LangChaoLoginActivity.this.finish();
				} else {
					LangChaoLoginActivity.this.showProgressDialog("正在检查数据库,请不要结束该进程，防止出现更新不完成...");
					dbThread.start();
				}
			};
		}
	};
}
