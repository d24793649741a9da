package cn.com.belrofen.business.util;

import android.content.Context;
import android.os.Bundle;

import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.http.IRemote;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Map;

/**
 * 手机信息与登录日志
 */
public class TelePhoneUtil {

	/**
	 * 手机信息(imei、phonenumber、telemodel)
	 */
	public static Map<String, Object> phoneInfo(Context context) {
		return AppInfo.userPhoneInfo(context);
	}

	/**
	 * 本机的IPv4地址，取不到时为空串
	 */
	public static String getIp(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr.getAddress().length == 4) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			ITag.showErrorLog("TELEPHONEUTIL", e.getMessage());
		}
		return "";
	}

	/**
	 * 记录登录日志(登录名、IP、是否登录成功)；用户没有账号(登录失败、平台用户)时登录名为输入并保存的账号
	 */
	public static void saveLoginLog(IRemote remote, PageActivity act, AgUser user, boolean success) {
		String loginname = user != null && ValidateUtil.notEmpty(user.getUser_Account()) ? user.getUser_Account()
				: Crypt.getProperty(FileOperation.getPropertiesFile("inetgeo.properties", act).getProperty("inetgeo.user.account"));
		Bundle bundle = BundleUtil.makeBundleParams("loginname", loginname, "ipaddress", getIp(act), "islogin",
				success ? 1 : 0);
		try {
			remote.add("loginlog", bundle);
		} catch (Exception e) {
			ITag.showErrorLog("TELEPHONEUTIL", e.getMessage());
		}
	}
}
