package stubdevices;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.d.a.aidl.IShareCallback;
import com.d.a.aidl.IShareService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * A stand-in for the platform app's share service (action com.inspur.zsyw.share.ShareService),
 * as the platform answers while a user is signed in to it: getUserInfo gives that user's account
 * and company, getUserName and getCompany each one of them, any other request fails. Requests and
 * reported app info are kept to be read back. install() makes bindService reach it.
 */
public class PlatformShareService extends IShareService.ShareServiceStub {
	public static final String ACTION = "com.inspur.zsyw.share.ShareService";

	private final String account;
	private final String company;
	private IShareCallback callback;
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	public final List<String> reported = Collections.synchronizedList(new ArrayList<String>());

	public PlatformShareService(String account, String company) {
		this.account = account;
		this.company = company;
	}

	/** Registers this service as the one bindService finds for the platform's action. */
	public PlatformShareService install() {
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(ACTION).setPackage("com.inspur.zsyw"), new ComponentName("com.inspur.zsyw", ACTION), this);
		return this;
	}

	@Override
	public void registerCallback(IShareCallback callback) {
		this.callback = callback;
	}

	@Override
	public void sendRequest(String request) throws RemoteException {
		requests.add(request);
		String action;
		try {
			action = new JSONObject(request).getString("action");
		} catch (JSONException e) {
			callback.onFailure("请求格式错误");
			return;
		}
		try {
			if ("getUserInfo".equals(action))
				callback.onSuccess(new JSONObject().put("useraccount", account).put("compname", company).toString());
			else if ("getUserName".equals(action))
				callback.onSuccess(account);
			else if ("getCompany".equals(action))
				callback.onSuccess(company);
			else
				callback.onFailure("不支持的请求：" + action);
		} catch (JSONException e) {
			callback.onFailure(e.getMessage());
		}
	}

	@Override
	public void shareContent(String appName, String appVersion, String appSn, String clientSn, String token,
			String packageName, String currentClientId) {
		reported.add(appName + "," + appVersion + "," + appSn + "," + clientSn + "," + token + "," + packageName
				+ "," + currentClientId);
	}
}
