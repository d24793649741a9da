/*
 * Static helpers for dates, string checks, lenient number parsing, padding, hashing and random
 * codes. Date work goes through per-thread SimpleDateFormat instances, because that class is not
 * thread-safe. The relative-time and today checks reuse parseDateTime, so unparseable input
 * becomes "Unknown" or false. The parse helpers swallow failures and return a default instead of
 * throwing.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class TextUtils {

	private static final Pattern EMAIL_PATTERN = Pattern
			.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	private static final ThreadLocal<SimpleDateFormat> DATE_TIME_FORMAT = new DateTimeThreadLocal();
	private static final ThreadLocal<SimpleDateFormat> DATE_FORMAT = new DateThreadLocal();

	public static String formatDateTime(Date date) {
		return DATE_TIME_FORMAT.get().format(date);
	}

	public static String formatDate(Date date) {
		return DATE_FORMAT.get().format(date);
	}

	public static Date parseDateTime(String dateTime) {
		Date date = null;
		try {
			date = DATE_TIME_FORMAT.get().parse(dateTime);
		} catch (ParseException e) {
			// 解析失败时返回null
		}
		return date;
	}

	/**
	 * 将date转换成人性化格式
	 */
	public static String formatRelativeTime(String dateTime) {
		String relativeTime = null;
		Date date = parseDateTime(dateTime);
		if (date == null) {
			relativeTime = "Unknown";
		} else {
			Calendar calendar = Calendar.getInstance();
			String nowDate = DATE_FORMAT.get().format(calendar.getTime());
			String orgDate = DATE_FORMAT.get().format(date);
			// Same local calendar day: 90 minutes ago gives hour 1, so "1小时前"; 30 seconds ago
			// gives minute 0, which the max below raises to 1.
			if (nowDate.equals(orgDate)) {
				int hour = (int) ((calendar.getTimeInMillis() - date.getTime()) / (60 * 60 * 1000));
				if (hour == 0) {
					long minute = (calendar.getTimeInMillis() - date
							.getTime()) / (60 * 1000);
					minute = Math.max(minute, 1);
					relativeTime = minute + "分钟前";
				} else {
					relativeTime = hour + "小时前";
				}
			} else {
				// Day numbers come from dividing epoch milliseconds by one day, so they count UTC
				// days. Two instants on different local dates can still give days 0, which is why
				// the minute/hour branch repeats here.
				long fast = date.getTime() / (24 * 60 * 60 * 1000);
				long now = calendar.getTimeInMillis()
						/ (24 * 60 * 60 * 1000);
				int days = (int) (now - fast);

				if (days == 0) {
					int hour = (int) ((calendar.getTimeInMillis() - date
							.getTime()) / (60 * 60 * 1000));
					if (hour == 0) {
						long minute = (calendar.getTimeInMillis() - date
								.getTime()) / (60 * 1000);
						minute = Math.max(minute, 1);
						relativeTime = minute + "分钟前";
					} else {
						relativeTime = hour + "小时前";
					}
				} else if (days == 1) {
					relativeTime = "昨天";
				} else if (days == 2) {
					relativeTime = "前天";
				} else if (days > 2 && days <= 10) {
					relativeTime = days + "天前";
				} else if (days > 10) {
					relativeTime = DATE_FORMAT.get().format(date);
				} else {
					// Only a negative days value, meaning a date on a later day than now, reaches
					// this branch.
					relativeTime = "";
				}
			}
		}
		return relativeTime;
	}

	/**
	 * 判断是否为今天
	 * 
	 * @param dateTime
	 *            日期时间字符串
	 * @return true今天 false不是
	 */
	public static boolean isToday(String dateTime) {
		boolean b = false;
		Date date = parseDateTime(dateTime);
		Date today = new Date();
		if (date != null) {
			String nowDate = DATE_FORMAT.get().format(today);
			String orgDate = DATE_FORMAT.get().format(date);
			if (nowDate.equals(orgDate)) {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 字符串是否为空
	 */
	public static boolean isBlank(String s) {
		boolean isBlank = true;
		// trim strips every character up to U+0020, so any string passing this check holds a
		// character above that, and the loop below always returns false.
		if (s == null || "".equals(s.trim())) {
			isBlank = true;
		} else {
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if ((c != ' ') && (c != '\t') && (c != '\r') && (c != '\n')) {
					isBlank = false;
					break;
				}
				isBlank = true;
			}
		}
		return isBlank;
	}

	public static boolean isEmail(String email) {
		return ((email != null) && (email.trim().length() != 0) && EMAIL_PATTERN
				.matcher(email).matches());
	}

	public static int parseIntOrDefault(String str, int defaultValue) {
		try {
			// Null input, non-numeric text and values outside the int range all return
			// defaultValue.
			return Integer.parseInt(str);
		} catch (Exception ex) {
			return defaultValue;
		}
	}

	public static int toInt(Object object) {
		return object != null ? TextUtils.parseIntOrDefault(object.toString(),
				0) : 0;
	}

	public static long parseLong(String value) {
		long l = 0;
		try {
			l = Long.parseLong(value);
		} catch (Exception e) {
			// 不做任何处理，用于回收异常
		}
		return l;
	}

	public static boolean parseBoolean(String value) {
		boolean b = false;
		try {
			// Only "true", in any letter case, yields true; anything else, null included, gives
			// false.
			b = Boolean.parseBoolean(value);
		} catch (Exception e) {
			// 不做任何处理，用于回收异常
		}
		return b;
	}

	/**
	 * 当时null或空串时转为""
	 */
	public static String nullToEmpty(String str) {
		String result = str;
		if (str == null || str.equals("")) {
			result = "";
		}
		return result;
	}

	/**
	 * 将字符串填满一指定的长度
	 * 
	 * @param str
	 *            要进行操作的字符串
	 * @param count
	 *            字符串长度
	 * @param ch
	 *            填补的字符
	 * @param atLast
	 *            TRUE:添在后面 FALSE:添在前面
	 */
	public static String padString(String str, int count, char ch,
			boolean atLast) {
		String result = null;
		if (str == null) {
			result = null;
		} else if (str.length() < count) {
			StringBuffer sb = new StringBuffer(str);
			// Appends or prepends count minus the original length characters, e.g. "7", 3, '0',
			// false gives "007". When count does not exceed the length, the string is returned
			// unchanged.
			for (int i = 0; i < count - str.length(); i++) {
				if (atLast) {
					sb.append(ch);
				} else {
					sb.insert(0, ch);
				}
			}
			result = sb.toString();
		} else {
			result = str;
		}
		return result;
	}

	public static int parseDoubleOrDefault(String str, int defaultValue) {
		int result = defaultValue;
		if (!isBlank(str)) {
			try {
				// Decimal text is truncated toward zero: "3.9" gives 3 and "-3.9" gives -3.
				// Unparseable text keeps defaultValue.
				result = Double.valueOf(str).intValue();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public static int parseIntValue(String str) {
		return parseDoubleOrDefault(str, 0);
	}

	public static int hashString(String str) {
		int hash = 0;
		// Mixes each char in with add, shift and xor steps, then applies a final mixing pass; a
		// null str throws.
		for (int i = 0; i < str.length(); i++) {
			hash += str.charAt(i);
			hash += (hash << 10);
			hash ^= (hash >> 6);
		}
		hash += (hash << 3);
		hash ^= (hash >> 11);
		hash += (hash << 15);
		return hash < 0 ? -hash : hash;
	}

	public static String generateCode() {
		Random r = new SecureRandom();
		StringBuilder sb = new StringBuilder("");
		for (int i = 0; i < 6; i++) {
			// nextInt(9) yields 0 through 8, so each of the six digits falls in that range.
			sb.append(r.nextInt(9));
		}
		int rr = 0;
		char c = ' ';

		// 在随机位置插入3个小写字母
		for (int i = 0; i < 3; i++) {
			int base = 97;
			c = (char) (base + r.nextInt(26));
			// The index stays below the current length, so each letter lands before an existing
			// character. The last character therefore stays a digit, and the code always has 9
			// characters.
			rr = r.nextInt(sb.length());
			sb.insert(rr, c);

		}
		return sb.toString();
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isPhoneNumber(String mobile) {
		// Accepts 11 digits: 13 followed by any digit, 15 followed by any digit but 4, or 18
		// followed by 0 or 5 to 9, then eight more digits. mobile must not be null.
		String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		return mobile.matches(telRegex);

	}

}
