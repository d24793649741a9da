/*
 * Lists the relationship names the portal uses between items; toString gives each name, and
 * fromValue maps a name back to its constant.
 */
package com.esri.core.portal;

import java.util.EnumSet;
import java.util.Set;

/**
 * The RelationshipType enum indicates the desired relationship between 
 * an item and the related items requested for it.
 */
public enum RelationshipType{
    FEATURED_ITEMS2ITEM("FeaturedItems2Item"),
    WMA2CODE("WMA2Code"),
    MAP2SERVICE("Map2Service"),
    SERVICE2DATA("Service2Data"),
    MOBILE_APP2CODE("MobileApp2Code"),
    MAP2FEATURECOLLECTION("Map2FeatureCollection");
    
    /**
     * Name text returned by toString, e.g. "Map2Service" for MAP2SERVICE.
     */
    String value;
    
    private RelationshipType(String relationship){
        this.value=relationship;
    }
    
    @Override
    public String toString(){
        return value;
    }
    
    /**
     * Exact, case-sensitive match in declaration order; "map2service" or null gives null instead
     * of MAP2SERVICE.
     */
    static RelationshipType fromValue(String relationship){
        Set<RelationshipType> relationshipSet = EnumSet.allOf(RelationshipType.class);
        for(RelationshipType relation:relationshipSet){
            if(relation.toString().equals(relationship)){
                return relation;
            }
        }
        return null;
    }
}
