/*
 * Maps each portal item type to the label text the portal uses for it, so that parsed JSON strings
 * become enum constants and constants print as that label. toString returns the label, and
 * fromLabel matches against toString, so the two stay in step: changing a label changes both what
 * is printed and what is recognised.
 */
package com.esri.core.portal;

import java.util.EnumSet;
import java.util.Set;

/**
 * The ItemType enum enumerates all predefined types that an item can have in a portal.
 */
public enum ItemType {
	MAP_DOCUMENT("Map Document"),
	EXPLORER_MAP("Explorer Map"),
	GLOBE_DOCUMENT("Globe Document"),
	SCENE_DOCUMENT("Scene Document"),
	PUBLISHED_MAP("Published Map"),
	MAP_PACKAGE("Map Package"),
	GEOPROCESSING_PACKAGE("Geoprocessing Package"),
	LOCATOR_PACKAGE("Locator Package"),
	TILE_PACKAGE("Tile Package"),
	WINDOWS_MOBILE_PACKAGE("Windows Mobile Package"),
	DESKTOP_APPLICATION_TEMPLATE("Desktop Application Template"),
	MAP_TEMPLATE("Map Template"),
	CODE_SAMPLE("Code Sample"),
	GEOPROCESSING_SAMPLE("Geoprocessing Sample"),
	LAYER("Layer"),
	LAYER_PACKAGE("Layer Package"),
	EXPLORER_LAYER("Explorer Layer"),
	DESKTOP_ADD_IN("Desktop Add In"),
	EXPLORER_ADD_IN("Explorer Add In"),
	MAP_SERVICE("Map Service"),
	GEOCODING_SERVICE("Geocoding Service"),
	NETWORK_ANALYSIS_SERVICE("Network Analysis Service"),
	GLOBE_SERVICE("Globe Service"),
	GEOPROCESSING_SERVICE("Geoprocessing Service"),
	GEODATA_SERVICE("Geodata Service"),
	IMAGE_SERVICE("Image Service"),
	GEOMETRY_SERVICE("Geometry Service"),
	FEATURE_SERVICE("Feature Service"),
	KML("KML"),
	WMS("WMS"),
	WMTS("WMTS"),
	WEBMAP("Web Map"),
	WEB_MAPPING_APPLICATION("Web Mapping Application"),
	MOBILE_APPLICATION("Mobile Application"),
	CODE_ATTACHMENT("Code Attachment"),
	FEATURED_ITEMS("Featured Items"),
	FEATURE_COLLECTION("Feature Collection"),
	FEATURE_COLLECTION_TEMPLATE("Feature Collection Template"),
	SYMBOL_SET("Symbol Set"),
	COLOR_SET("Color Set"),
	COLLECTION_DEFINITION("Collection Definition"),
	IMAGE("Image"),
	MICROSOFT_WORD("Microsoft Word"),
	MICROSOFT_POWERPOINT("Microsoft Powerpoint"),
	MICROSOFT_EXCEL("Microsoft Excel"),
    MICROSOFT_VISIO("Visio Document"),
	DOCUMENT_LINK("Document Link"),
	PDF("PDF"),
	OTHER("Other"),
	TEMPLATE("Template"),
	PROJECT("Project"),
	OPERATION_VIEW("Operation View"),
	OPERATIONS_DASHBOARD_ADDIN("Operations Dashboard Add-in");
	
	/**
	 * Label text for the constant; every label in the list is distinct, which lets fromLabel
	 * return the first match without ambiguity.
	 */
	String label;
	
	private ItemType(String label) {
		this.label = label;
	}
    
	/**
	 * Case-sensitive exact match on the label: "Web Map" returns WEBMAP before the scan, any other
	 * string is compared with each constant in declaration order, and null or an unknown label
	 * such as "web map" yields null.
	 */
	static ItemType fromLabel(String typeLabel){
	    if("Web Map".equals(typeLabel)){
	        return WEBMAP;
	    }
	    Set<ItemType> typeSet = EnumSet.allOf(ItemType.class);
	    for(ItemType type:typeSet){
	        if(type.toString().equals(typeLabel)){
	            return type;
	        }
	    }
	    return null;
	}
	
	@Override
	public String toString(){
		return this.label;
	}
}
