package com.esri.core.map;

/**
 * <p>
 * Represents a feature version info object.
 * </p>
 */
public class EditInfo {

	/**
	 * 60,000 ms. The derived units are 3,600,000 (hour), 86,400,000 (day) and 604,800,000 (week),
	 * all within int range.
	 */
	private static final int ONE_MINUTE_MS = 60000;
	private static final int ONE_HOUR_MS = ONE_MINUTE_MS * 60;
	private static final int ONE_DAY_MS = ONE_HOUR_MS * 24;
	private static final int ONE_WEEK_MS = ONE_DAY_MS * 7;

	public enum RelativeTimeUnit {
		/** 1 minute */
		MINUTE,
		/** Between 2 and 59 minutes */
		MINUTES,
		/** Less than one minute */
		SECONDS, // NOSONAR
		/** 1 hour */
		HOUR,
		/** Between 2 and 23 hours */
		HOURS,
		/** Between 1 day and 1 week */
		WEEKDAY,
		/** Over 1 week. */
		FULL;
	}

	public enum EditAction {
		/** Indicates the version corresponds to a creation. */
		CREATION,

		/** Indicates the version corresponds to geometry/attribute update. */
		EDIT
	}

	String userId;

	long dateValue;

	EditAction action;

	/**
	 * The action that represents this last modification.
	 */
	public EditAction getAction() {
		return action;
	}

	public String getUserId() {
		return userId;
	}

	public long getDateValue() {
		return dateValue;
	}

	public EditInfo(String userId, long dateValue, EditAction action) {
		this.userId = userId;
		this.dateValue = dateValue;
		this.action = action;
	}

	public RelativeTimeUnit getAgeUnit() {
		RelativeTimeUnit unit = RelativeTimeUnit.SECONDS;
		// Long.MIN_VALUE returns SECONDS before any subtraction, because now minus Long.MIN_VALUE
		// would overflow.
		if (dateValue == Long.MIN_VALUE) {
			return unit;
		}
		
		// A date in the future gives a negative age and so falls into SECONDS.
		long timeAgoMS = System.currentTimeMillis() - dateValue;

		// Branch order matters. For example, 90,000 ms gives MINUTE, 7,200,000 ms (two hours)
		// gives HOURS, and exactly 604,800,000 ms gives FULL.
		if (timeAgoMS < ONE_MINUTE_MS) {
			return RelativeTimeUnit.SECONDS;
		} else if (ONE_MINUTE_MS <= timeAgoMS && timeAgoMS < ONE_MINUTE_MS * 2) {
			return RelativeTimeUnit.MINUTE;
		} else if (timeAgoMS < ONE_HOUR_MS) {
			return RelativeTimeUnit.MINUTES;
		} else if (ONE_HOUR_MS <= timeAgoMS && timeAgoMS < ONE_HOUR_MS * 2) {
			return RelativeTimeUnit.HOUR;
		} else if (timeAgoMS < ONE_DAY_MS) {
			return RelativeTimeUnit.HOURS;
		} else if (ONE_DAY_MS <= timeAgoMS && timeAgoMS < ONE_WEEK_MS) {
			return RelativeTimeUnit.WEEKDAY;
		} else {
			return RelativeTimeUnit.FULL;
		}

	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("EditInfo [Action=");
		builder.append(action);
		builder.append(", UserId=");
		builder.append(userId);
		builder.append(", DateValue=");
		builder.append(dateValue);
		builder.append("]");
		return builder.toString();
	}

}
