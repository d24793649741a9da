/*
 * Builds the system settings screen, shows the values stored in inetgeo.properties, and hands
 * every user change to listener objects that receive the property key or login data-source
 * constant they act on. init runs once from onCreateActivity and depends on findView having filled
 * the control fields first. It then lays out the setting groups, hides several rows for one
 * province value, and wires listeners. setDefaultValue comes last: it reads the same property keys
 * the listeners are given and sets the switches, the server address text and the selected login
 * type.
 */
package cn.com.belrofen.business.view.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.listener.set.SetChangeListener;
import cn.com.belrofen.business.listener.set.SetInspecTouchListener;
import cn.com.belrofen.business.listener.set.SetLoginChangedListener;
import cn.com.belrofen.business.listener.set.SetLoginoutListener;
import cn.com.belrofen.business.listener.set.SetOpenSelectIpListener;
import cn.com.belrofen.business.listener.set.SetSelectServerIpListener;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDropdown;
import cn.com.belrofen.custom.control.SlipTextButton;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * 系统设置界面
 * 
 */
public class SetActivity extends PageActivity {

	/** 自动更新开关控件 */
	private SlipTextButton istb_auto_update;
	/** 自动登录开关控件 */
	private SlipTextButton istb_autologin;
	/** 自动保存密码控件 */
	private SlipTextButton istb_save_password;
	/** 登录NetGeo开关 */
	private SlipTextButton istb_login_netgeo;
	/** 登录RMS开关 */
	private SlipTextButton istb_login_rms;
	/** 登录PF开关 */
	private SlipTextButton istb_login_pf;
	/** 查询能力开启 */
	private SlipTextButton istb_login_query;

	/** 是否接入模式设置开关 */
	private SlipTextButton istb_order_model;
	/** 退出登录 */
	private Button btnLoginOut;
	/** 是否开启 订单短信提醒 */
	private SlipTextButton istb_order_msg;

	/** 修改密码 */
	private TextView textUpdatePw;
	/** 巡检更新 */
	private TextView textInspecUpdate;
	/** 巡检配置 */
	private TextView textInspecConfig;
	/** 服务器地址下拉控件 */
	private CustomDropdown csddServerIp;
	/** 版本号 */
	private TextView textVersion;

	/**
	 * The layout must be set before init, because findView and every later findViewById look up
	 * views inside it.
	 */
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// 设置Activity页面布局
		setContentView(R.layout.gis_system_set);
		// 初始化
		init();
	}

	public void init() {
		// findView must come first: every statement below dereferences the control fields it
		// assigns, and they are null until then.
		findView();

		// The back control is looked up inside the title bar layout rather than across the whole
		// page.
		TextView back = (TextView) ((RelativeLayout) findViewById(R.id.gis_set_title)).findViewById(R.id.imgvBack);
		// 后退
		back.setOnTouchListener(new BackListener(this));

		LinearLayout gis_list_item = (LinearLayout) findViewById(R.id.gis_list_item);
		LinearLayout gis_list_item_validate = (LinearLayout) findViewById(R.id.gis_list_item_validate);
		LinearLayout gis_list_item_other = (LinearLayout) findViewById(R.id.gis_list_item_other);
		LinearLayout gis_list_item_order = (LinearLayout) findViewById(R.id.gis_list_item_order);
		btnLoginOut = (Button) findViewById(R.id.gis_gss_loginout);
		// A single LayoutParams object is shared by the four groups and the logout button, so all
		// five get width getWidth9() and the same top margin. getDimension returns pixels as a
		// float, and the cast truncates it, for example 12.75 to 12.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getWidth9(), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = (int) getResources().getDimension(R.dimen.set_margin_top);
		gis_list_item.setLayoutParams(params);
		gis_list_item_validate.setLayoutParams(params);
		gis_list_item_other.setLayoutParams(params);
		gis_list_item_order.setLayoutParams(params);
		btnLoginOut.setLayoutParams(params);

		istb_autologin.setText(getResourceStr(R.string.server_autologin));
		istb_auto_update.setText(getResourceStr(R.string.server_autoupdate));
		istb_save_password.setText(getResourceStr(R.string.server_savepassword));
		istb_login_netgeo.setText(getResourceStr(R.string.server_login_netgeo));
		istb_login_rms.setText(getResourceStr(R.string.server_login_rms));
		istb_login_pf.setText(getResourceStr(R.string.server_login_pf));
		istb_login_query.setText(getResourceStr(R.string.server_login_query));
		istb_order_model.setText(getResourceStr(R.string.server_order));
		istb_order_msg.setText(getResourceStr(R.string.server_order_msg));

		// The stored province value passes through ValidateUtil.toString and Crypt.getProperty
		// before it is compared. Calling equals on the literal tolerates a null result: that gives
		// false, and every row stays visible.
		if ("shanghai".equals(Crypt.getProperty(ValidateUtil.toString(FileOperation.getPropertiesFile("inetgeo.properties", this)
				.get("inetgeo.province"))))) {
			istb_login_rms.setVisibility(View.GONE);
			istb_login_pf.setVisibility(View.GONE);
			istb_login_query.setVisibility(View.GONE);
			gis_list_item_order.setVisibility(View.GONE);
			istb_order_model.setVisibility(View.GONE);
			istb_order_msg.setVisibility(View.GONE);
		}

		// "2.0" is shown only if the package lookup throws; the exception is swallowed and the
		// screen still loads.
		String version = "2.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {

		}
		textVersion.setText(version);
		// Each string is the property key that listener works on, and setDefaultValue reads the
		// same keys, so the two places must change together.
		istb_autologin.setOnChangedListener(new SetChangeListener(this, "inetgeo.autologin", istb_autologin));
		istb_auto_update.setOnChangedListener(new SetChangeListener(this, "inetgeo.autoupdate", istb_auto_update));
		istb_save_password.setOnChangedListener(new SetChangeListener(this, "inetgeo.savepass", istb_save_password));
		istb_order_msg.setOnChangedListener(new SetChangeListener(this, "inetgeo.order.service", istb_order_msg));
		// Each login switch's listener gets its own data-source constant, the other three login
		// switches, and its own switch last; the order of the middle three differs from call to
		// call.
		istb_login_netgeo.setOnChangedListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_NETGEO, istb_login_rms,
				istb_login_query, istb_login_pf, istb_login_netgeo));
		istb_login_rms.setOnChangedListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_RMS, istb_login_netgeo,
				istb_login_query, istb_login_pf, istb_login_rms));
		istb_login_pf.setOnChangedListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_PF, istb_login_rms,
				istb_login_query, istb_login_netgeo, istb_login_pf));
		istb_login_query.setOnChangedListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_QUERYCAPABILITY, istb_login_rms,
				istb_login_netgeo, istb_login_pf, istb_login_query));
		istb_order_model.setOnChangedListener(new SetChangeListener(this, "inetgeo.ordermodel", istb_order_model));
		// Separate instances of the same listener types are also attached as click listeners. The
		// auto-login switch is the only one that gets a change listener and no click listener.
		istb_auto_update.setOnClickListener(new SetChangeListener(this, "inetgeo.autoupdate", istb_auto_update));
		istb_save_password.setOnClickListener(new SetChangeListener(this, "inetgeo.savepass", istb_save_password));
		istb_order_msg.setOnClickListener(new SetChangeListener(this, "inetgeo.order.service", istb_order_msg));
		istb_login_netgeo.setOnClickListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_NETGEO, istb_login_rms,
				istb_login_query, istb_login_pf, istb_login_netgeo));
		istb_login_rms.setOnClickListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_RMS, istb_login_netgeo,
				istb_login_query, istb_login_pf, istb_login_rms));
		istb_login_pf.setOnClickListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_PF, istb_login_rms, istb_login_query,
				istb_login_netgeo, istb_login_pf));
		istb_login_query.setOnClickListener(new SetLoginChangedListener(this, Const.LOGIN_USER_DATASOURCE_QUERYCAPABILITY, istb_login_rms,
				istb_login_netgeo, istb_login_pf, istb_login_query));
		istb_order_model.setOnClickListener(new SetChangeListener(this, "inetgeo.ordermodel", istb_order_model));

		// The password page is opened by passing UpdatePwActivity's class name to the generic
		// page-opening listener.
		textUpdatePw.setOnTouchListener(new CommonOpenPageListener(this, 0, 0, UpdatePwActivity.class.getName(), null));
		// Both rows share the inherited remote object and differ only in the mode argument: 1 for
		// update and 2 for config.
		textInspecUpdate.setOnTouchListener(new SetInspecTouchListener(this, remote, 1));
		textInspecConfig.setOnTouchListener(new SetInspecTouchListener(this, remote, 2));
		// The server-address dropdown gets one listener for touch and a different one for click.
		csddServerIp.setOnTouchListener(new SetSelectServerIpListener(this, csddServerIp));
		csddServerIp.setOnClickListener(new SetOpenSelectIpListener(this, csddServerIp));
		btnLoginOut.setOnTouchListener(new SetLoginoutListener(this));

		// 设置默认值
		setDefaultValue();
	}

	/**
	 * Some view IDs differ from the field names; for example istb_order_model is bound to
	 * R.id.istb_order, so check the layout before renaming anything.
	 */
	private void findView() {
		istb_autologin = (SlipTextButton) findViewById(R.id.istb_autologin);
		istb_auto_update = (SlipTextButton) findViewById(R.id.istb_auto_update);
		istb_save_password = (SlipTextButton) findViewById(R.id.istb_save_password);
		istb_login_netgeo = (SlipTextButton) findViewById(R.id.istb_login_netgeo);
		istb_login_rms = (SlipTextButton) findViewById(R.id.istb_login_rms);
		istb_login_pf = (SlipTextButton) findViewById(R.id.istb_login_pf);
		istb_order_model = (SlipTextButton) findViewById(R.id.istb_order);
		istb_login_query = (SlipTextButton) findViewById(R.id.istb_login_query);
		istb_order_msg = (SlipTextButton) findViewById(R.id.istb_order_msg);
		textUpdatePw = (TextView) findViewById(R.id.gis_gss_update_password);
		textInspecUpdate = (TextView) findViewById(R.id.gis_gss_update);
		textInspecConfig = (TextView) findViewById(R.id.gis_gss_config);
		csddServerIp = (CustomDropdown) findViewById(R.id.gis_ss_serverip);
		textVersion = (TextView) findViewById(R.id.gis_include_set_version);
	}

	/**
	 * Loads the properties file once and reads each setting through Crypt.getProperty and then a
	 * ValidateUtil conversion. ValidateUtil.toString runs first on every value except the server
	 * address.
	 */
	private void setDefaultValue() {
		Properties properties = FileOperation.getPropertiesFile("inetgeo.properties", this);
		String serverIp = Crypt.getProperty(properties.getProperty("http.serveripaddress"));
		// 自动升级默认值
		boolean autoupdate = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("inetgeo.autoupdate"))));
		// 保存密码默认值
		boolean savepass = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("inetgeo.savepass"))));
		// 接入模式默认值
		boolean ordermodel = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("inetgeo.ordermodel"))));
		// 短信提醒值
		boolean isAlertMsg = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("inetgeo.order.service"))));
		// 登录方式
		int loginType = ValidateUtil.toInt(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("inetgeo.login.type"))));
		/** 是否自动登录 */
		boolean autoLogin = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(properties.getProperty("inetgeo.autologin"))));

		try {
			URL url = new URL(serverIp);
			csddServerIp.setText(ValidateUtil.toString(url.getHost()) + ":" + ValidateUtil.toString(Integer.valueOf(url.getPort())));
		} catch (MalformedURLException e) {
			// On a malformed URL an error dialog appears and the dropdown keeps its layout text,
			// but the switch values below are still applied.
			showDialog("系统错误", e.getMessage());
		}

		istb_order_model.setChecked(ordermodel);
		istb_auto_update.setChecked(autoupdate);
		istb_save_password.setChecked(savepass);
		istb_order_msg.setChecked(isAlertMsg);
		istb_autologin.setChecked(autoLogin);
		// Logs the raw stored auto-login value, as it was before it went through
		// Crypt.getProperty.
		ITag.showLog("SYSTEM_PRINTread", properties.getProperty("inetgeo.autologin"));
		setLoginType(loginType);
	}

	/**
	 * Each login switch is checked exactly when its constant equals type, so a stored type that
	 * matches none of the four constants leaves all of them unchecked.
	 */
	private void setLoginType(int type) {
		istb_login_netgeo.setChecked(type == Const.LOGIN_USER_DATASOURCE_NETGEO);
		istb_login_rms.setChecked(type == Const.LOGIN_USER_DATASOURCE_RMS);
		istb_login_pf.setChecked(type == Const.LOGIN_USER_DATASOURCE_PF);
		istb_login_query.setChecked(type == Const.LOGIN_USER_DATASOURCE_QUERYCAPABILITY);
	}
}
