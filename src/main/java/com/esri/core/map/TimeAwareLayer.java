package com.esri.core.map;

/**
 * A layer that supports temporal data.
 */
public interface TimeAwareLayer {

    /**
     * Returns the extent in time of the TimeAwareLayer.
     *
     * @return the time extent
     */
    public TimeExtent getTimeExtent();

    /**
     * Returns the initial time extent in time of
     * the TimeAwareLayer.
     *
     * @return the default time extent
     */
    public TimeExtent getDefaultTimeExtent();

    /**
     * Returns information about the time dimension for the
     * layer.
     *
     * @return The information about the layer time.
     */
    public TimeInfo getTimeInfo();

    /**
     * Sets the extent in time of the TimeAwareLayer.
     *
     * @param timeExtent the time extent object
     */
    public void setTimeExtent(TimeExtent timeExtent);


    /**
     * Flag indicating if the TimeAwareLayer instance applies
     * time filtering.
     * @return True, if time filtering is supposed to be applied.
     */
    public boolean isTimeFilterEnabled();
}
