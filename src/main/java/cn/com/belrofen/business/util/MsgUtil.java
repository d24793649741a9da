/*
 * Shifts date by slipSeconds in place, changing the caller's Date, then formats it.
 */
package cn.com.belrofen.business.util;

import java.util.Date;

public class MsgUtil {
	public static String slipDate(Date date, int slipSeconds) {
		date.setSeconds(date.getSeconds() + slipSeconds);
		return ValidateUtil.toDate(date, "yyyy-MM-dd HH:mm:ss");
	}
}
