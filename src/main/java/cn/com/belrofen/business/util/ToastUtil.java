package cn.com.belrofen.business.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息
 */
public class ToastUtil {

	public static void show(Context context, CharSequence msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
