package com.esri.android.map.status;

import com.esri.core.geometry.Geometry;

import java.util.Map;

/**
 * 
 * This interface is for ground overlay image loading
 * 
 */
public interface GroundOverlayItem {

  /**
   * Clears the contents of the Ground Overlay item.
   */
  void clear();

  /**
   * Sets additional ground-overlay attributes.
   * 
   * @param attributes
   *          additional attributes.
   */
  void setAttributes(Map<String, Object> attributes);

  /**
   * Sets the bounds of the Ground Overlay item.
   * 
   * @param bounds
   *          bounds of the Ground Overlay item.
   */
  void setBounds(Geometry bounds);

  /**
   * Indicates whether the Ground Overlay item is ready to display.
   * 
   * @return <code>true</code> if the ground overlay item is ready to display; <code>false</code> if ground overlay item
   *         is not ready for display.
   */
  boolean isReady();

  /**
   * Loads or reloads the Ground Overlay item.
   */
  void load();

  /**
   * dispose and release all resources held by this item.
   */
  void dispose();
}
