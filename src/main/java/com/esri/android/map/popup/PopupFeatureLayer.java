/*
 * Pairs popup layer information, passed on to the MapServiceInfo constructor, with a FeatureTable
 * that the getter returns exactly as it was stored.
 */
package com.esri.android.map.popup;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.featuretable.FeatureTable;
import com.esri.core.map.popup.PopupInfo;

/**
 * A MapServiceInfo that also carries a FeatureTable.
 */
public class PopupFeatureLayer extends  MapServiceInfo{
    
    /**
     * The constructor does not check this value, so it may hold null.
     */
    private FeatureTable metadata;

    public PopupFeatureLayer(PopupInfo remoteInfo, FeatureTable metadata) {
       super(remoteInfo);
       this.metadata = metadata;
    }
    
    public FeatureTable getMetadata(){
        return metadata;
    }

}
