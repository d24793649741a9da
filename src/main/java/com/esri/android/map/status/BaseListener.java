package com.esri.android.map.status;

/**
 * <p>
 * The base interface for all listeners.
 * 
 */
public interface BaseListener {

}
