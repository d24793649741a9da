/*
 * Performs remote login and a few related server calls. doLogin posts a Runnable to the given
 * Handler. It sends the username, password and type as JSON to the query URL, checks the reply for
 * error markers, and fills an AgUser according to the login type. It then stores the user on the
 * activity's context, records a login log and opens MainActivity. Any failure is sent back through
 * the same Handler as a message with what 0 and the error text. doLogin also stores the page in
 * the act field that the third-party helpers and showDialog rely on, so it must be called before
 * them.
 */
package cn.com.belrofen.business.service.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.TelePhoneUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.main.MainActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.custom.control.CustomDialog;
import cn.com.belrofen.frame.base.activity.AbstractActivity;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.service.BaseService;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class LoginService extends BaseService {

	private static final String TAG = LoginService.class.getSimpleName();

	/**
	 * Set only by doLogin and null until then.
	 */
	private PageActivity act;

	private Properties properties;
	/**
	 * Created on the first showDialog call and reused afterwards, bound to whatever act was at
	 * that time.
	 */
	private CustomDialog dialog;

	public LoginService(AbstractActivity act) {
		super(act);
	}

	/**
	 * 开始登陆后的路由操作
	 *
	 * @param act
	 */
	public void startPfMainPage(PageActivity act) {
		Intent intent = new Intent();
		// With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
		// closed rather than a new copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		act.startPage(new Page(MainActivity.class.getName(), null), intent);
	}

	/**
	 * 执行登陆
	 *
	 * @param username  登陆用户名
	 * @param password  登陆密码
	 * @param logintype 登陆类型
	 * @param act       页面对象
	 * @param handler   线程handler
	 */
	public void doLogin(final String username, String password, String logintype, final PageActivity act, final Handler handler) {
		this.act = act;
		final String user = username;
		final String pwd = password;
		final String type = logintype;

		// The Runnable runs on the thread of the Handler's Looper, not on a new thread, so the
		// doPost network call happens there.
		handler.post(new Runnable() {
			public void run() {
				try {
					String url = HttpUtil.getAndroidQueryURL(act);
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("username", user);
					map.put("password", pwd);
					map.put("type", type);
					Object[] params = {"param", JsonUtil.toJson(map)};
					String json = remote.doPost(url, params);
					// An empty reply from doPost is treated as a server-side login failure.
					if ("".equals(json)) {
						throw new Exception("服务端登录失败");
					}
					JSONObject jobj = new JSONObject(json);
					jobj.put("type", map.get("type"));
					String result = jobj.optString("result");
					String errorCode = jobj.optString("errorCode");

					// Both errorCode -1 and result 001 mean the server refused the login, and
					// errorDesc becomes the text shown to the user. getString throws if errorDesc
					// is absent, and the outer catch handles that as well.
					if ("-1".equals(errorCode)) {
						act.hideDialog();
						throw new Exception(jobj.getString("errorDesc"));
					}

					if ("001".equals(result)) {
						act.hideDialog();
						throw new Exception(jobj.getString("errorDesc"));
					}

					// Parsing checks that datasource is present and numeric. optString returns ""
					// for a missing key, and parseInt then throws NumberFormatException, which the
					// outer catch reports.
					Integer.parseInt(jobj.optString("datasource"));

					// This AgUser shadows the outer user String, which is why the login_pf branch
					// uses username for the name.
					AgUser user = new AgUser();

					// loginState stays false unless the user is filled in without error. The
					// finally block then records the attempt either way, using whatever user the
					// context holds at that moment.
					boolean loginState = false;
					try {
						Map<String, Object> jmap = JsonUtil.toMap(jobj);
						// login_pf users get the fixed id 2, city 1 and the PF datasource. The
						// login type keeps only the account name, and the RMS type also copies the
						// password and domain. Any other type leaves the context user as it was
						// but still counts as a successful login.
						if ("login_pf".equals(type)) {
							user.setUser_pf_staffid(String.valueOf(jmap.get("staffId")));
							user.setUser_pf_jobid(String.valueOf(jmap.get("jobId")));
							user.setUser_pf_jobname(String.valueOf(jmap.get("jobName")));
							user.setUser_Name(username);
							user.setId(2L);
							user.setUser_Password(pwd);
							user.setUser_Cityid(1L);
							user.setUser_Datasource(ValidateUtil.toLong(Const.LOGIN_USER_DATASOURCE_PF));
							act.getContext().setAgUser(user);
						} else if ("login".equals(type)) {
							user.setUser_Name(String.valueOf(jmap.get("username")));
							user.setUser_Account(String.valueOf(jmap.get("username")));
							act.getContext().setAgUser(user);
						} else if (Const.REMOTE_LOGIN_TYPE_RMS.equals(type)) {
							//资产用户信息
							user.setUser_Name(act.toString(jmap.get("name")));
							user.setUser_Account(act.toString(jmap.get("username")));
							user.setUser_Password(act.toString(jmap.get("password")));
							String domainId = act.toString(jmap.get("domain"));
							user.setUser_Domain(domainId);
							user.setUser_Datasource(ValidateUtil.toLong(Const.LOGIN_USER_DATASOURCE_RMS));
							act.getContext().setAgUser(user);
						}
						loginState = true;
					} catch (Exception e1) {
						e1.printStackTrace();
						act.hideDialog();
						// The original exception is replaced by a generic message, which the outer
						// catch forwards to the handler.
						throw new Exception("给登录用户赋用户信息出错");
					} finally {
						// 记录登录日志
						TelePhoneUtil.saveLoginLog(PageActivity.getRemote(), act, act.getContext().getAgUser(), loginState);
					}
					startPfMainPage(act);
				} catch (Exception e) {
					e.printStackTrace();
					act.hideDialog();
					// what 0 marks a failure and obj carries the exception message, which is null
					// for exceptions created without one.
					Message msg = handler.obtainMessage();
					msg.what = 0;
					msg.obj = e.getMessage();
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Asks the server for a third-party session and returns the raw reply, or "" if the post is
	 * interrupted. It reads act, so doLogin must have run first.
	 */
	public String getSessionIdForTP() {
		String rettxt = "";
		try {
			String url = HttpUtil.getAndroidQueryURL(act);

			Map<String, Object> jmap = new HashMap<String, Object>();
			jmap.put("type", Const.REMOTE_WEBRES_TYPE_THIRDPARTY_SESSION);
			Object[] params = {"param", JsonUtil.toJson(jmap)};
			rettxt = remote.doPost(url, params);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rettxt;
	}

	/**
	 * Sends the ip, imsi and session id for third-party verification and returns the raw reply, or
	 * "" if the post is interrupted.
	 */
	public String getVerifyResultForTP(String ip, String imsi, int sessionId) {
		String rettxt = "";
		try {
			String url = HttpUtil.getAndroidQueryURL(act);

			Map<String, Object> jmap = new HashMap<String, Object>();
			jmap.put("ip", ip);
			jmap.put("imsi", imsi);
			jmap.put("sessionid", sessionId);
			jmap.put("type", Const.REMOTE_WEBRES_TYPE_THIRDPARTY_VERIFY);
			Object[] params = {"param", JsonUtil.toJson(jmap)};
			rettxt = remote.doPost(url, params);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rettxt;
	}

	public void showDialog(String title, String message) {
		if (dialog == null) {
			dialog = new CustomDialog(act);
		}
		dialog.showDialog(title, message);
	}
}
