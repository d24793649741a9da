/*
 * Login screen. If the intent carries a non-empty account, onCreateActivity passes it with its
 * password to the login service, whose result comes back to handler. Otherwise it calls init to
 * build the form. init fills the account, password and checkboxes from inetgeo.properties, wires
 * LoginListener, and may click the login button itself for auto-login. It also registers a
 * connectivity receiver and starts an image-code fetch. imageRun fetches that code off the main
 * thread, and imageHander stores and draws it. onCreateActivity and onPause warn with a toast when
 * this screen is not on top.
 */
package cn.com.belrofen.business.view.activity.login;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.belrofen.business.listener.login.LoginExitListener;
import cn.com.belrofen.business.listener.login.LoginListener;
import cn.com.belrofen.business.listener.login.LoginSetListener;
import cn.com.belrofen.business.listener.set.SetChangeListener;
import cn.com.belrofen.business.util.AntiHijackingUtil;
import cn.com.belrofen.business.util.Code;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.Encryptor;
import cn.com.belrofen.business.util.FileOperation;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.RandomPass;
import cn.com.belrofen.business.util.ToastUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends PageActivity
{		
	public String error;
	public EditText gis_login_accout;//账号输入框
	public EditText gis_login_pass;//密码输入框
	public Button gis_btn_login;//登录按钮
	public Button gis_btn_set;//设置按钮
	public CheckBox cbSavepassword;//记住密码
	public CheckBox cbAutologin;//自动登录
	public Intent in;
	PageActivity act;
	public ImageView gis_login_imagecode;
	public EditText gis_login_image;
	
	/**
	 * Receives the login service's result. It always hides the dialog and re-runs init, so the
	 * form is rebuilt after each attempt; what 0 carries the error text in obj.
	 */
	final Handler handler = new Handler()
	{
		public void handleMessage (Message msg)
		{
			hideDialog();
			init();
			if (msg.what == 0)
				showDialog("错误信息", msg.obj.toString());
		}
	};
		
	@Override
	protected void onCreateActivity(Bundle savedInstanceState)
	{	
		setContentView(R.layout.gis_login);
		act=this;
		//初始化http util的上下文环境
		HttpUtil.setCtx(this);
		
		in=this.getIntent();
		String accout=in.getStringExtra("useraccount");
		
		// A direct login skips init here, so the form is only built once handler gets the result.
		if(in.getStringExtra("useraccount")!=null&&!"".equals(accout))
		{
			String password=in.getStringExtra("userpassword");
			
			getServiceFactory().getLoginService().doLogin(accout, password, "login_pf", this, handler);
		}else
		{
			init();
			
			ActivityManager am =(ActivityManager)this.getSystemService(ACTIVITY_SERVICE); 
			
			// getRunningTasks(1) returns the front task; if its top activity is not this class,
			// another screen sits over the login.
			List<RunningTaskInfo> runningTaskList =am.getRunningTasks(1);
			String className = runningTaskList.get(0).topActivity.getClassName();
			
			if(!className.equals("cn.com.belrofen.business.view.activity.login.LoginActivity"))
				Toast.makeText(this, "您的登录界面被劫持，请确认登录环境是否安全", Toast.LENGTH_LONG).show(); 
		}
	
	}
	
	public void init()
	{			 
		LinearLayout ln_layout = (LinearLayout) findViewById(R.id.gis_linear_login);			 
		gis_login_accout = (EditText) findViewById(R.id.gis_login_edit_account);			
		gis_login_pass = (EditText) findViewById(R.id.gis_login_edit_password);			
		gis_btn_login = (Button) findViewById(R.id.gis_btn_login);		
		gis_btn_set = (Button) findViewById(R.id.gis_btn_set);		
		cbSavepassword = (CheckBox) findViewById(R.id.gis_gl_savepassword);			
		cbAutologin = (CheckBox) findViewById(R.id.gis_gl_autologin);
		gis_login_imagecode= (ImageView) findViewById(R.id.gis_login_imagecode);
		gis_login_image=(EditText) findViewById(R.id.gis_login_image);
		// Draws a locally made image first; imageRun later replaces it with the code fetched from
		// the server.
		gis_login_imagecode.setImageBitmap(Code.getInstance().createBitmap());
		gis_login_imagecode.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view)
			{
				new Thread(imageRun).start();
			}
		});

		// 设置登陆布局
		LinearLayout.LayoutParams wareLayout = new LinearLayout.LayoutParams (getWidth9 (), getHeight(0.4));			
		wareLayout.gravity = Gravity.CENTER;
		wareLayout.topMargin = getHeight (0.1);
		
		ln_layout.setLayoutParams (wareLayout);
		
		// Width -1 is MATCH_PARENT; the height and both margins come from screen and dimension
		// helpers.
		LinearLayout.LayoutParams wareLayoutAcc = new LinearLayout.LayoutParams (-1,getHeight(0.06));
		
		wareLayoutAcc.weight=4;
		
		wareLayoutAcc.setMargins (0, getResourceDim (R.dimen.set_margin_left_right), 0, 0);
		
		LinearLayout.LayoutParams wareLayoutPass = new LinearLayout.LayoutParams (getWidth(0.15),getHeight(0.06));
		
		wareLayoutPass.weight=1;
		
		wareLayoutPass.setMargins (getResourceDim (R.dimen.set_margin_left_right_5), getResourceDim (R.dimen.set_margin_left_right), 0, 0);
		
		
		// Loaded once and kept, so later init calls from handler reuse the same properties.
		if (properties == null)
			properties = FileOperation.getPropertiesFile ("inetgeo.properties", this);
		
		// Every stored value passes through Crypt.getProperty; the password then also goes through
		// Encryptor.decryptPWD, and trim drops surrounding whitespace before display.
		String password = Encryptor.decryptPWD (Crypt.getProperty (ValidateUtil.toString (properties.get  ("inetgeo.user.password"))));
			
		gis_login_accout.setText (toString (Crypt.getProperty (ValidateUtil.toString (properties.get ("inetgeo.user.account")))));
		
		gis_login_pass.setText (password.trim ());
		
		gis_btn_set.setLayoutParams(wareLayoutPass);	
		
		gis_btn_login.setLayoutParams(wareLayoutAcc);
			
		// The anonymous override makes a failed attempt fetch a fresh image code on a worker
		// thread.
		gis_btn_login.setOnTouchListener(new LoginListener (this, gis_login_accout, gis_login_pass,gis_login_image)
			{
				
				@Override
				public void reloadImageCode() {
					new Thread(imageRun).start();
				}
			});
		
		gis_btn_set.setOnTouchListener(new LoginSetListener (this));
		
		cbSavepassword.setOnCheckedChangeListener (new SetChangeListener (this, "inetgeo.savepass", null));
		
		cbAutologin.setOnCheckedChangeListener (new SetChangeListener (this, "inetgeo.autologin", null));

		
		cbSavepassword.setChecked (ValidateUtil.toBoolean (Crypt.getProperty (ValidateUtil.toString (properties.get ("inetgeo.savepass")))));
		
		cbAutologin.setChecked (ValidateUtil.toBoolean (Crypt.getProperty (ValidateUtil.toString (properties.get ("inetgeo.autologin")))));

		ITag.showLog ("SYSTEM_PRINT-login:", ValidateUtil.toString (properties.get ("inetgeo.autologin")));

		// A true switch_account extra suppresses auto-login even when the stored flag is on.
		if (in.getBooleanExtra("switch_account", false))
			;
		else if (ValidateUtil.toBoolean (Crypt.getProperty (ValidateUtil.toString (properties.getProperty ("inetgeo.autologin"))))
				&& ValidateUtil.notEmpty (gis_login_accout.getText()) && ValidateUtil.notEmpty(gis_login_pass.getText()))
		{
			// Auto-login needs the stored flag plus a non-empty account and password; performClick
			// fires this click listener at once.
			gis_btn_login.setOnClickListener(new LoginListener (this, gis_login_accout, gis_login_pass,gis_login_image)
			{
				
				@Override
				public void reloadImageCode() {
					new Thread(imageRun).start();
				}
			});
			gis_btn_login.performClick();
		}
		
		// Each init call, including those made after every login result, starts another receiver
		// registration and another code fetch.
		new Thread(runnable).start();
		new Thread(imageRun).start();
	}
	Handler imageHander=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what 0 saves the code on the context through setImageCode and redraws the image from
			// it; any other value shows a failure toast.
			if(msg.what==0)
			{   
				act.getContext().setImageCode(ValidateUtil.toString(msg.obj));
				gis_login_imagecode.setImageBitmap(Code.getInstance().createBitmap(ValidateUtil.toString(msg.obj)));
			}else
			{
				ToastUtil.show(act, "验证码获取失败");
			}
			
		}
		
	};
	
	Runnable imageRun=new Runnable(){

		@Override
		public void run() {
			String url="android/getImageCode.do";
			Message message=new Message();
			String data=null;
			try {
				 // A random number is appended so each request URL differs; the reply is parsed as
				 // JSON.
				 data = remote.doPost(url+"?"+ RandomPass.genRandomNum(), new Bundle());
				JSONObject object=new JSONObject(data);
				// The code is taken from the reply's "object" field.
				message.obj=object.get("object");
				message.what=0;
				ITag.showErrorLog("d", data);
			} catch (InterruptedException e) {
				message.what=-1;
				e.printStackTrace();
			} catch (JSONException e) {
				message.what=-1;
				e.printStackTrace();
			}finally{
				// In finally, so the message goes out after success and after either caught
				// exception; the exceptions set what to -1.
				imageHander.sendMessage(message);
			
				
			}
			
		}
		
	};
	
	private Runnable runnable=new Runnable(){

		@SuppressLint("InlinedApi")
		@Override
		public void run() {
			IntentFilter mFilter=new IntentFilter();
			  mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			 // Registers a NetworkDetector for connectivity-change broadcasts; its onReceive still
			 // runs on the main thread by default.
			 registerReceiver(new NetworkDetector(),mFilter);
		}};

	@Override
	public void onBackPressed () 
	{
		// Back asks for confirmation instead of closing, and LoginExitListener handles the answer.
		showDialog ("系统提示", "确定要退出程序吗？", new LoginExitListener (this));
	}	
	@Override
	protected void onPause() {
	        // Repeats the cover check whenever the screen loses focus, warning if another app's
	        // activity has come forward.
	        if (!AntiHijackingUtil.checkActivity(this)) {
	            Toast.makeText(this, "您的登录界面被劫持，请确认登录环境是否安全", Toast.LENGTH_LONG).show();
	        }
	        super.onPause();
	}
}
