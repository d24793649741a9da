/*
 * Two sort directions, printed by toString as "forward" and "reverse"; fromValue maps that exact
 * lowercase text back, and anything else, including "FORWARD" or null, gives null.
 */
package com.esri.core.portal;

import java.util.EnumSet;
import java.util.Set;

public enum SortOrder {
    FORWARD("forward"),
    REVERSE("reverse");
    
    String value;
    
    private SortOrder(String sort){
        this.value=sort;
    }
    
    @Override
    public String toString(){
        return this.value;
    }
    
    static SortOrder fromValue(String direction){
        Set<SortOrder> directionSet = EnumSet.allOf(SortOrder.class);
        for(SortOrder dir:directionSet){
            if(dir.toString().equals(direction)){
                return dir;
            }
        }
        return null;
    }
}
