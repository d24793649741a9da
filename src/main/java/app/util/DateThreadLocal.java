package app.util;

import java.text.SimpleDateFormat;

/**
 * One "yyyy-MM-dd" format per thread.
 */
class DateThreadLocal extends ThreadLocal<SimpleDateFormat> {
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
