package app.util;

import java.text.SimpleDateFormat;

/**
 * One "yyyy-MM-dd HH:mm:ss" format per thread.
 */
class DateTimeThreadLocal extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
