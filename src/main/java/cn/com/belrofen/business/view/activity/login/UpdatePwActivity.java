/*
 * Provides a password reset form where the user enters a phone number, an account and a new
 * password twice, and the result is written to the remote "gisoperator" record. A single onTouch
 * handler serves all four controls: it darkens a control on press and acts on release. commit
 * validates the fields in a fixed order and shows only the first failure. When every check passes,
 * it posts message 1 to show a progress dialog and starts a thread that runs updateUserInfo. That
 * method always reports back through messageHandler with 0 for success or 2 for failure, and the
 * handler then shows the outcome on the UI thread.
 */
package cn.com.belrofen.business.view.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.util.Encryptor;
import cn.com.belrofen.business.util.SmsMgr;
import cn.com.belrofen.business.util.TelePhoneUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * The activity is its own touch listener, so supporting a new control means adding its ID to the
 * branches in onTouch.
 */
public class UpdatePwActivity extends PageActivity implements View.OnTouchListener {

	/** 密码输入框 */
	private EditText etPwNew;
	/** 密码确认框 */
	private EditText etPwOk;
	/** 密码输入可见控件 */
	private ImageView ivEyeNew;
	/** 密码确认可见控件 */
	private ImageView ivEyeOk;
	/** 提交可见控件 */
	private Button btnCommit;
	/** 重置可见控件 */
	private Button btnReset;
	/** 账号 */
	private EditText etAccount;
	/** 手机号码 */
	EditText etPhone;

	/**
	 * The worker thread writes this before it sends message 2, and the handler reads it when it
	 * shows the error dialog.
	 */
	String ERROR_MSG = "";

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_update_pw);

		init();
	}

	private void init() {
		RelativeLayout rlMid = (RelativeLayout) findViewById(R.id.gis_set_title);
		TextView imgvBack = (TextView) rlMid.findViewById(R.id.imgvBack);
		imgvBack.setOnTouchListener(new BackListener(this));
		TextView textCenter = (TextView) rlMid.findViewById(R.id.textCenter);
		// The shared title bar is relabelled for this page.
		textCenter.setText("找回密码");
		etPhone = (EditText)findViewById(R.id.gis_gup_phone);
		etPwNew = (EditText) findViewById(R.id.gis_gup_new);
		etPwOk = (EditText) findViewById(R.id.gis_gup_ok);
		etAccount = (EditText) findViewById(R.id.gis_gup_account);
		ivEyeNew = (ImageView) findViewById(R.id.gis_gup_new_eye);
		ivEyeOk = (ImageView) findViewById(R.id.gis_gup_ok_eye);
		btnCommit = (Button) findViewById(R.id.gis_gup_commit);
		btnReset = (Button) findViewById(R.id.gis_gup_reset);

		// All four controls route through the same onTouch and are told apart by view ID.
		ivEyeNew.setOnTouchListener(this);
		ivEyeOk.setOnTouchListener(this);
		btnCommit.setOnTouchListener(this);
		btnReset.setOnTouchListener(this);

		// 设置默认值
		setDefaultValue();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		switch (event.getAction()) {
		// On press, only the background changes; nothing is submitted yet.
		case MotionEvent.ACTION_DOWN: {
			if (id == R.id.gis_gup_commit) {
				v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			} else if (id == R.id.gis_gup_reset) {
				v.setBackgroundResource(R.drawable.gis_button_gray_dark);
			} else if (id == R.id.gis_gup_new_eye) {
				v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			} else if (id == R.id.gis_gup_ok_eye) {
				v.setBackgroundResource(R.drawable.gis_button_blue_dark);
			}
		}
			break;
		// The action happens on release, and the handlers also restore the normal button
		// background.
		case MotionEvent.ACTION_UP: {
			if (id == R.id.gis_gup_commit) {
				commit(v);
			} else if (id == R.id.gis_gup_reset) {
				reset(v);
			} else {
				setPasswordShow(v);
			}
		}
			break;
		}
		// Returning true consumes ACTION_DOWN, which is what makes the later ACTION_UP reach this
		// listener.
		return true;
	}

	private void setPasswordShow(View v) {
		EditText textView = null;
		if (v.getId() == R.id.gis_gup_new_eye) {
			textView = etPwNew;
		} else if (v.getId() == R.id.gis_gup_ok_eye) {
			textView = etPwOk;
		}
		int id = 0;
		TransformationMethod method = null;
		if (textView != null) {
			// The comparison uses identity, which works because both transformation methods are
			// singletons. A password field that is currently masked switches to plain text and
			// gets the visible-eye icon.
			if (textView.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
				method = PasswordTransformationMethod.getInstance();
				id = R.drawable.gis_eye_hide;
			} else if (textView.getTransformationMethod() == PasswordTransformationMethod.getInstance()) {
				method = HideReturnsTransformationMethod.getInstance();
				id = R.drawable.gis_eye_visible;
			}
			textView.setTransformationMethod(method);
			v.setBackgroundResource(id);
		}
	}

	/** 提交信息 */
	private void commit(View view) {
		// Restores the normal background after the dark pressed state.
		view.setBackgroundResource(R.drawable.gis_button_blue);
		String pname = toString(etPhone.getText());
		String pwNew = toString(etPwNew.getText());
		String pwOk = toString(etPwOk.getText());
		String pwAccount = toString(etAccount.getText());
		//判断手机号码是否为正确的格式
		Pattern compile = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		// The checks run in this order and stop at the first failure, so the user only ever sees
		// one message at a time.
		if(ValidateUtil.empty(pname)){
			showDialog("提示信息", "请输入手机号码");
		}else if(!compile.matcher(pname).matches()){//格式不正确
			showDialog("提示信息", "请输入正确的手机号码");
		}else if (ValidateUtil.empty(pwAccount)) {
			showDialog("提示信息", "请输入您的账号");
		}else if (ValidateUtil.empty(pwNew)) {
			showDialog("提示信息", "请输入您的新密码");
		} else if (ValidateUtil.empty(pwOk)) {
			showDialog("提示信息", "请输入请输入确认密码");
		}else if(pwNew.length()>8){
			showDialog("提示信息", "密码必须为8位字符");
		} else if (!Encryptor.valid_pass(pwNew)) {
			showDialog("提示信息", "请输入正确的密码，密码必须包含以下规则：大写字母、小写字母、数字、特殊符号！");
		} else if (!pwOk.equals(pwNew)) {
			showDialog("提示信息", "两次密码输入不相同，请重新输入！");
		} else {
			// Message 1 is posted before the thread starts, so the progress dialog is queued ahead
			// of any result message.
			messageHandler.sendEmptyMessage(1);
			new Thread(update).start();
		}
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main looper, and its
	 * dialog and SMS work runs on the UI thread. Message 1 means in progress, 0 means success and
	 * 2 means failure.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				hideDialog();
				showProgressDialog("正在更新密码...");
			} else if (msg.what == 0) {
				hideDialog();
				showDialog("提示信息", "密码更新成功");
				// After a successful update, an SMS goes to the number in the phone field.
				SmsMgr.sendSms(ValidateUtil.toString(etPhone.getText()), "", UpdatePwActivity.this);
			} else if (msg.what == 2) {
				hideDialog();
				showDialog("系统异常", ERROR_MSG);
			}
		}
	};

	Runnable update = new Runnable() {
		@Override
		public void run() {
			updateUserInfo();
		}
	};

	/** 重置数据 */
	private void reset(View view) {
		view.setBackgroundResource(R.drawable.gis_button_gray);
		etAccount.setText("");
		etPhone.setText("");
		etPwNew.setText("");
		etPwOk.setText("");
	}

	/**
	 * sessionId only becomes 0 or 2 inside try and catch. If anything other than an Exception is
	 * thrown, it stays -1, and the handler ignores that message.
	 */
	final void updateUserInfo() {
		int sessionId = -1;
		try {
			// Only the encrypted form of the new password is sent, together with the account as
			// name and the phone as contact.
			String pwNew = Encryptor.encrypt(toString(etPwNew.getText()));
			String account = toString(etAccount.getText());
			remote.update("gisoperator",
					makeBundleParams("name", account, "password", pwNew, "contact",toString(etPhone.getText())));
			sessionId = 0;
		} catch (Exception e) {
			sessionId = 2;
			ERROR_MSG = "密码更新失败，错误信息：" + e.getMessage();
		} finally {
			// Sending from finally guarantees that the progress dialog is replaced whatever the
			// outcome.
			messageHandler.sendEmptyMessage(sessionId);
		}
	}

	/** 设置默认值 */
	private void setDefaultValue() {
		// A phone number read from the device fills the phone field and locks it. The account
		// prefers the logged-in user's account and falls back to the stored inetgeo.user.account
		// property. Any account that is found is filled in and locked.
		AgUser agUser = getAgUser();
		//获取手机号码
		Map<String, Object> phoneInfo = TelePhoneUtil.phoneInfo(this);
		String phonenum = toString(phoneInfo.get("phonenumber"));
		if(ValidateUtil.notEmpty(phonenum)){
			etPhone.setText(phonenum);
			etPhone.setEnabled(false);
		}
		String account = "";
		if (agUser != null && ValidateUtil.notEmpty(agUser.getUser_Account())) {
			account = agUser.getUser_Account();
		} else if (phoneInfo != null && ValidateUtil.notEmpty(getProperty("inetgeo.user.account"))) {
			account = getProperty("inetgeo.user.account");
		}
		if (ValidateUtil.notEmpty(account)) {
			etAccount.setText(account);
			etAccount.setEnabled(false);
		}
	}

}
