package cn.com.belrofen.business.util;

import android.content.Context;
import android.telephony.SmsManager;

/**
 * 短信发送
 */
public class SmsMgr {

	/** 内容为空时发送的通知 */
	private static final String DEFAULT_TEXT = "您的账号密码已修改，如非本人操作请及时联系管理员。";

	public static void sendSms(String phone, String text, Context context) {
		if (ValidateUtil.empty(phone)) {
			return;
		}
		String content = ValidateUtil.empty(text) ? DEFAULT_TEXT : text;
		try {
			SmsManager.getDefault().sendTextMessage(phone, null, content, null, null);
		} catch (Exception e) {
			ITag.showErrorLog("SMSMGR", e.getMessage());
			ToastUtil.show(context, "短信发送失败");
		}
	}
}
