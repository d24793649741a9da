package cn.com.belrofen.business.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

/**
 * 防界面劫持：判断前台运行的是否为本程序
 */
public class AntiHijackingUtil {

	/**
	 * @return 本程序在前台时为true
	 */
	public static boolean checkActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (RunningAppProcessInfo p : processes) {
			if (p.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& context.getPackageName().equals(p.processName)) {
				return true;
			}
		}
		return false;
	}
}
