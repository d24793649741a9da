package com.esri.core.map;

import java.util.Calendar;

/**
 * Defines a time extent with start time and end time.
 *
 *
 */
public class TimeExtent {

    /**
     * Either end may be null. contains and overlaps then return false and hashCode copes, but
     * equals and offset need both ends set.
     */
    private Calendar startTime;
    private Calendar endTime;

    /**
     * Constructor for time instant.
     *
     * @param time the time instant.
     */
    public TimeExtent(Calendar time) {
        // Start and end share one Calendar object, so mutating the one returned by getStartTime
        // also changes the end.
        this(time, time);
    }

    /**
     * Constructor for time extent defined with start and end time.
     *
     * @param startTime the start time.
     * @param endTime the end time.
     */
    public TimeExtent(Calendar startTime, Calendar endTime) {
        setStartTime(startTime);
        setEndTime(endTime);
    }

    /**
     * @return the startTime
     */
    public Calendar getStartTime() {
        return startTime;
    }

    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    /**
     * @return the endTime
     */
    public Calendar getEndTime() {
        return endTime;
    }

    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    /**
     * Tests whether the interval defined by this time extent contains the argument date.
     *
     * @param time  the time instant.
     * @return  true if the time extent contains the specified time; false otherwise.
     */
    public boolean contains(Calendar time) {
        // Inclusive at both ends (start <= time <= end), since Calendar.compareTo returns -1, 0 or
        // 1. With 10:00 to 11:00, both 10:00 and 11:00 are contained, but 11:01 is not.
        boolean contains = time != null && (startTime != null && endTime != null);
        if (contains) {
            contains = startTime.compareTo(time) >= 1 || endTime.compareTo(time) <= -1 ? false : true;
        }
        return contains;
    }

    /**
     * Tests whether the interval defined by this time extent overlaps the interval of the argument time extent.
     *
     * @param timeExtent    the specified time extent to test.
     * @return              true if the time extent overlaps the specified time extent; false otherwise.
     */
    public boolean overlaps(TimeExtent timeExtent) {
        boolean overlaps = timeExtent != null && (timeExtent.startTime != null && timeExtent.endTime != null) && (startTime != null && endTime != null);
        if (overlaps) {
            // Closed intervals, so touching ends count: 1–2 and 2–3 overlap.
            overlaps = timeExtent.startTime.compareTo(endTime) <= 0 && timeExtent.endTime.compareTo(startTime) >= 0;
        }
        return overlaps;
    }

    /**
     * Offsets this time extent by the specified time intervals.
     *
     * @param years the years to add to this time extent.
     * @param months the months to add to this time extent.
     * @param days the days to add to this time extent.
     * @return the new offset time extent.
     */
    public TimeExtent offsetDate(int years, int months, int days) {
        return offset(years, months, days, 0, 0, 0, 0);
    }

    /**
     * Offsets this time extent by the specified time intervals.
     *
     * @param hours the hours to add to this time extent.
     * @param minutes the minutes to add to this time extent.
     * @param seconds the seconds to add to this time extent.
     * @param milliseconds the milliseconds to add to this time extent.
     * @return the new offset time extent.
     */
    public TimeExtent offsetTime(int hours, int minutes, int seconds, int milliseconds) {
        return offset(0, 0, 0, hours, minutes, seconds, milliseconds);
    }

    /**
     * Offsets this time extent by the specified time intervals.
     *
     *
     * @param years the years to add to this time extent.
     * @param months the months to add to this time extent.
     * @param days the days to add to this time extent.
     * @param hours the hours to add to this time extent.
     * @param minutes the minutes to add to this time extent.
     * @param seconds the seconds to add to this time extent.
     * @param milliseconds the milliseconds to add to this time extent.
     * @return the new offset time extent.
     */
    public TimeExtent offset(int years, int months, int days, int hours, int minutes, int seconds, int milliseconds) {
        Calendar newStartTime = addOffset(startTime, years, months, days, hours, minutes, seconds, milliseconds);
        Calendar newEndTime = addOffset(endTime, years, months, days, hours, minutes, seconds, milliseconds);
        return new TimeExtent(newStartTime, newEndTime);
    }

    /**
     * Works on a clone, so this extent is unchanged, and the time must be non-null. Fields are
     * added largest first; in a non-leap year, Jan 31 plus 1 month and 1 day gives Feb 28 then Mar
     * 1.
     */
    private Calendar addOffset(Calendar startTime, int years, int months, int days, int hours, int minutes, int seconds, int milliseconds) {
        Calendar result = (Calendar) startTime.clone();
        result.add(Calendar.YEAR, years);
        result.add(Calendar.MONTH, months);
        result.add(Calendar.DATE, days);
        result.add(Calendar.HOUR, hours);
        result.add(Calendar.MINUTE, minutes);
        result.add(Calendar.SECOND, seconds);
        result.add(Calendar.MILLISECOND, milliseconds);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Uses Calendar.equals, which compares time zone and other settings as well as the
        // instant.
        boolean ret = true;
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimeExtent other = (TimeExtent) obj;
        if (startTime.equals(other.startTime) == false) {
            ret = false;
        } else {
            if (endTime.equals(other.endTime) == false) {
                ret = false;
            }
        }
        return ret;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // prime + h equals 31 * 1 + h, the usual hash with a seed of 1.
        int result = prime + (startTime == null ? 0 : startTime.hashCode());
        result = prime * result + (endTime == null ? 0 : endTime.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Output is epoch milliseconds: one number for an instant, otherwise "start,end" with a
        // null side left empty, as in "1000,". Both ends null returns null, not a string.
        if (startTime == null && endTime == null) {
            return null;
        } else if (startTime != null && startTime.equals(endTime)) {
            return (new Long(startTime.getTimeInMillis()).toString());
        } else {
            return (startTime == null ? "" : new Long(startTime.getTimeInMillis())) + "," + (endTime == null ? "" : new Long(endTime.getTimeInMillis()));
        }
    }
}
