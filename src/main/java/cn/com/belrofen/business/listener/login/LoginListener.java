/*
 * Abstract login handler shared by touch and click; both end in click(), which checks for a
 * lockout, saves the typed account to inetgeo.properties and then logs in by the configured type.
 * Platform and RMS logins run LoginService.doLogin on a new thread, and local logins check the
 * user on a new thread. Each path reports back through the Handler h with what 0 for an error
 * message, 1 for success (opening MainActivity) or 2 for an unexpected exception. Subclasses
 * supply reloadImageCode, which runs on most paths and on every handler message.
 */
package cn.com.belrofen.business.listener.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.Encryptor;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.TelePhoneUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.cache.CacheMgr;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.frame.context.INetgeoContext;
import cn.com.belrofen.frame.execption.ServiceException;
import cn.com.belrofen.vpipe.R;

import java.util.Date;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginListener extends BaseOnTouchListener implements View.OnClickListener{

	EditText useraccount;
	
	EditText password;
	
	private EditText imageCode;//验证码
	
	String error;
	
	private CustomDialog dialog;
	
	/**
	 * Static, so wrong-password failures are counted across all instances; once it reaches 3,
	 * click() only offers the exit dialog.
	 */
	static int loginTimes = 0;
	
	public LoginListener(PageActivity page,EditText useraccount,EditText password,EditText imageCode) {
		super(page);
		this.imageCode = imageCode;
		this.useraccount = useraccount;
		this.password = password;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event, PageActivity page)
			throws Exception {
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.gis_button_blue);
			click();
			break;
		}
		return false;
	}
	
	/**
	 * 登陆方法
	 */
	private void click() {
		if(loginTimes>=3){
			act.showDialog("提示信息", "密码尝试三次失败，将退出系统！", new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent event) {
					act.hideDialog();
					act.finish();
					CacheMgr.deleteAppCache(act);
					INetgeoContext.getApplication().exit();
					return false;
				}
			});
		}else{
			act.showProgressDialog("正在登录,请稍后");
			Properties configuration = FileOperation.getPropertiesFile("inetgeo.properties", act);
			String selectTYPE = Crypt.getProperty(configuration.getProperty("inetgeo.login.type"));
			Date pwdlock = null;
			if(ValidateUtil.empty(configuration.getProperty("inetgeo.password.locktime"))){
				pwdlock = null;
			}else{
				pwdlock = ValidateUtil.toDate(configuration.getProperty("inetgeo.password.locktime"), "yyyy-MM-dd HH:mm:ss");
			}
			Date pt = null;
			if(pwdlock != null){
				// The lockout lasts 1800000 ms, that is 30 minutes from the stored lock time. A
				// lock written at 10:00 gives pt 10:30, so an attempt at 10:10 is refused and one
				// at 10:31 goes ahead.
				pt = ValidateUtil.plusDate(pwdlock, 1800000);
			}
			Date ng = new Date();
			if (pt != null && pt.getTime() > ng.getTime()) {
				reloadImageCode();//重新请求验证码
				act.hideDialog();
				act.showDialog("错误提示", "系统登陆次数超出最大限制,30分钟后请再次登陆！");
				return ;
			} 
			String pp = "";
			// The password is saved only when inetgeo.savepass is true; otherwise pp stays empty
			// and an empty value is written, while the account is saved either way.
			boolean isSavePass = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(configuration.get("inetgeo.savepass"))));
			if(isSavePass == true){
				pp = Encryptor.encrypt(password.getText().toString());//密码加密
			}
			configuration.setProperty("inetgeo.user.account",Crypt.setProperty(useraccount.getText().toString()));
			configuration.setProperty("inetgeo.user.password",Crypt.setProperty(pp));
			// The settings are written before the login type is checked, so they persist even when
			// the login later fails.
			FileOperation.savePropertiesFile(configuration,"inetgeo.properties",act);
			if(ValidateUtil.toString(Const.LOGIN_USER_DATASOURCE_PF).equals(selectTYPE)){//平台登录
				reloadImageCode();//重新请求验证码
				if(NetworkDetector.detector(act)){
					new Thread(pflogin).start();
				}else{
					act.hideDialog();
					act.showDialog("提示", "请检查网络是否正确连接");
				}
			}else if(act.toString(Const.LOGIN_USER_DATASOURCE_RMS).equals(selectTYPE)){//一线一带区域应用系统登录
				reloadImageCode();//重新请求验证码
				if(NetworkDetector.detector(act)){
					new Thread(rmslogin).start();
				}else{
					act.hideDialog();
					act.showDialog("提示", "请检查网络是否正确连接");
				}
			}else{//Inetgeo本身登录
				//登录密码长度必须大于8位
				if(password.getText().toString().length()<8){
					reloadImageCode();//重新请求验证码
					act.hideDialog();
					act.showDialog("提示", "秘密长度必须大于登录8位字符以上！");
				}else{
					// The local check runs off the UI thread and reports back through the handler
					// h.
					new Thread(){
						@Override
						public void run() {
							// A sent message belongs to the looper: each attempt reports in a new one.
							PageActivity.message = new Message();
							AgUser agUser = null;
							//登录是否成功，写入登录日志
							boolean success = false;
							try {
								//对密码进行加密
								String p = Encryptor.encrypt(password.getText().toString());
								//校验服务器端用户信息
								act.getServiceFactory().getPermissionService().checkServerUserInfo(useraccount.getText().toString(), p,act);
								//查询用户
								agUser = act.getServiceFactory().getPermissionService().queryUserByUseraccountAndPassword(useraccount.getText().toString(), p);
								act.getContext().setAgUser(agUser);//设置用户信息
								PageActivity.message.what = 1;
								success = true;
							} catch (ServiceException e) {
								error = e.getMessage();
								// Only a ServiceException whose message equals this text, leading
								// space included and case ignored, counts toward loginTimes; other
								// service errors show their message without counting.
								if(error.equalsIgnoreCase(" 密码不正确!")){
									loginTimes +=1;
								}
								PageActivity.message.what = 0;
								PageActivity.message.obj = error;
							}catch (Exception e) {
								PageActivity.message.what = 2;
								ITag.showError("错误提示", e.getMessage(), e);
							}finally{
								// The lockout query runs after every local attempt. When it
								// returns a message, that message replaces the outcome with what
								// 0, even after a successful check, and the login log is written
								// only when no lockout was found.
								String p = getLoginNumber(act,useraccount.getText().toString());
								if(ValidateUtil.empty(p)){
									TelePhoneUtil.saveLoginLog(PageActivity.getRemote(), act,agUser,success);
								}else{
									PageActivity.message.what = 0;
									PageActivity.message.obj = p;
									
								}
								h.sendMessage(PageActivity.message);
							}
						}
					}.start();
				}
			}
		}
	}
	
	/**
	 * 平台登录线程
	 */
	Runnable pflogin = new Runnable() {
		@Override
		public void run() {		
			String password = LoginListener.this.password.getText().toString();
			//调用平台登录
			act.getServiceFactory().getLoginService().doLogin(LoginListener.this.useraccount.getText().toString(), password, "login_pf", act, h);
		}
	};
	
	/**
	 * 区域一线一带登录线程
	 */
	Runnable rmslogin = new Runnable() {
		@Override
		public void run() {
			String password = LoginListener.this.password.getText().toString();
			//调用区域应用系统登录
			act.getServiceFactory().getLoginService().doLogin(LoginListener.this.useraccount.getText().toString(), password, Const.REMOTE_LOGIN_TYPE_RMS, act, h);
		}
	};
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that builds the listener. That thread must therefore have a looper, and handleMessage runs
	 * on it.
	 */
	final Handler h = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			act.hideDialog();
			reloadImageCode();
			// A what of 2 matches neither branch, so after an unexpected exception the progress
			// dialog just closes and the image code reloads.
			if (msg.what == 0) {
				if (ValidateUtil.notEmpty(msg.obj))
					act.showDialog("错误信息", msg.obj.toString());
			} else if (msg.what == 1) {
				Page page = new Page(MainActivity.class.getName(), null);
				act.startPage(page);
			}
		};
	};
	
	/**
	 * Sends the same query twice, the second time with islogin 0 added to the bundle, and reads
	 * total from each reply. If either count is 5 or more, it stores the current time as the lock
	 * time and returns the lockout message; for example, totals 2 and 5 lock, while 4 and 4 do
	 * not. An interrupt or JSON error is printed and null is returned, so the attempt is not
	 * blocked.
	 */
	final String getLoginNumber(PageActivity act,String loginname){
		try {
			Properties configuration = FileOperation.getPropertiesFile("inetgeo.properties", act);
			Bundle bundle = act.makeBundleParams("objectType", "loginlog","ipaddress",TelePhoneUtil.getIp(act),"loginname",loginname,"_COUNT_STATEMENT", "QUERYBYFIVEMINU");
			String result = PageActivity.remote.doPost("bean/query.do", bundle);
			bundle.putInt("islogin",0);
			String failrLogin = PageActivity.remote.doPost("bean/query.do", bundle);
			JSONObject login = new JSONObject(result);
			JSONObject flogin = new JSONObject(failrLogin);
			int t = ValidateUtil.toInt(login.get("total"));
			int t1 = ValidateUtil.toInt(flogin.get("total"));
			if(t >= 5 || t1>=5){
				configuration.setProperty("inetgeo.password.locktime", ValidateUtil.toDate(new Date(),"yyyy-MM-dd HH:mm:ss"));
				FileOperation.savePropertiesFile(configuration,"inetgeo.properties",act);
				return "系统登陆次数超出最大限制,30分钟后请再次登陆！";
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void showDialog(String title,String message){
		// One CustomDialog is created lazily and reused by later calls.
		if (dialog == null)
			dialog = new CustomDialog(act);
		dialog.showDialog(title, message);
	}
		
	@Override
	public void onClick(View v) {
		click();
	}
	
	/**
	 * 重新加载验证码
	 */
	public abstract void reloadImageCode();
}
