package com.esri.android.map.popup;

import java.util.Map;

/**
 * Provides the attribute values changed by an editor.
 */
public interface AttributeUpdates {
    
    /**
     * Reports whether any attribute value was changed.
     */
    boolean hasChanges();
    Map<String, Object> getUpdatedAttributes();

}
