package cn.com.belrofen.business.view.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.callback.version.SoftUpdateCallBack;
import cn.com.belrofen.business.service.version.soft.SoftUpdate;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.db.DBInit;
import cn.com.belrofen.vpipe.R;

/**
 * 欢迎页(程序入口)：检测软件版本，导入并更新本地数据库，然后打开登录页
 */
public class WelcomeActivity extends PageActivity {

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_welcome);
		//初始化http util的上下文环境
		HttpUtil.setCtx(this);
		properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		//软件升级：根据inetgeo.properties中的inetgeo.autoupdate属性值判断是否需要检验软件版本
		if (!orderModel && ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.get("inetgeo.autoupdate"))))) {
			showProgressDialog(R.string.gis_load_softversion);
			new SoftUpdate(this, new SoftUpdateCallBack(this, currentHandler), remote, currentHandler, false).checkForUpdate();
		} else {
			showProgressDialog(R.string.gis_load_validate);
			dbThread.start();
		}
	}

	/**
	 * 导入并更新本地数据库
	 */
	final Thread dbThread = new Thread() {
		@Override
		public void run() {
			new DBInit(WelcomeActivity.this).importDB();
			serviceFactory.getDBVsersionService().checkForUpdateDbVersion(remote, true);
			currentHandler.sendMessage(currentHandler.obtainMessage(0, true));
		}
	};

	/**
	 * 处理版本检测与数据库更新的结果：版本检测结束后更新数据库，数据库更新结束后打开登录页
	 */
	Handler currentHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				hideDialog();
				if (msg.obj != null && (Boolean) msg.obj) {
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// 外部程序带入的账号密码(useraccount、userpassword)交给登录页
					if (getIntent().getExtras() != null) {
						intent.putExtras(getIntent().getExtras());
					}
					startPage(getConfig().getLoginPage(), intent);
					finish();
				} else {
					showProgressDialog(R.string.gis_load_validate);
					dbThread.start();
				}
			}
		}
	};
}
