package com.esri.core.map;

/**
 * 
 * Possible label placement directions, used in {@link LabelClass}.
 */
public enum LabelPlacement
{
	
	/**
	 * Point label placement around point features. Labels above center.
	 */
	POINT_ABOVE_CENTER("esriServerPointLabelPlacementAboveCenter"),

	/**
	 * Point label placement around point features. Labels above left.
	 */
	POINT_ABOVE_LEFT("esriServerPointLabelPlacementAboveLeft"),

	/**
	 * Point label placement around point features. Labels above right.
	 */
	POINT_ABOVE_RIGHT("esriServerPointLabelPlacementAboveRight"),

	/**
	 * Point label placement around point features. Labels below center.
	 */
	POINT_BELOW_CENTER("esriServerPointLabelPlacementBelowCenter"),

	/**
	 * Point label placement around point features. Labels below left.
	 */
	POINT_BELOW_LEFT("esriServerPointLabelPlacementBelowLeft"),

	/**
	 * Point label placement around point features. Labels below right.
	 */
	POINT_BELOW_RIGHT("esriServerPointLabelPlacementBelowRight"),

	/**
	 * Point label placement around point features. Labels centered.
	 */
	POINT_CENTER_CENTER("esriServerPointLabelPlacementCenterCenter"),

	/**
	 * Point label placement around point features. Labels left aligned.
	 */
	POINT_CENTER_LEFT("esriServerPointLabelPlacementCenterLeft"),

	/**
	 * Point label placement around point features. Labels right aligned.
	 */
	POINT_CENTER_RIGHT("esriServerPointLabelPlacementCenterRight"),

	/**
	 * Label placement for line features. Labels following the line.
	 */
	LINE_ABOVE_AFTER("esriServerLinePlacementAboveAfter"),

	/**
	 * Label placement for line features. Labels above and parallel to the line.
	 */
	LINE_ABOVE_ALONG("esriServerLinePlacementAboveAlong"),

	/**
	 * Label placement for line features. Labels preceding the line.
	 */
	LINE_ABOVE_BEFORE("esriServerLinePlacementAboveBefore"),

	/**
	 * Label placement for line features. Labels starting at the beginning of the line.
	 */
	LINE_ABOVE_START("esriServerLinePlacementAboveStart"),

	/**
	 * Label placement for line features. Labels starting from the end of the line.
	 */
	LINE_ABOVE_END("esriServerLinePlacementAboveEnd"),

	/**
	 * Label placement for line features. Labels following the line.
	 */
	LINE_BELOW_AFTER("esriServerLinePlacementBelowAfter"),

	/**
	 * Label placement for line features. Labels below and parallel to the line.
	 */
	LINE_BELOW_ALONG("esriServerLinePlacementBelowAlong"),

	/**
	 * Label placement for line features. Labels preceding the line.
	 */
	LINE_BELOW_BEFORE("esriServerLinePlacementBelowBefore"),

	/**
	 * Label placement for line features. Labels starting at the beginning of the line.
	 */
	LINE_BELOW_START("esriServerLinePlacementBelowStart"),

	/**
	 * Label placement for line features. Labels starting from the end of the line.
	 */
	LINE_BELOW_END("esriServerLinePlacementBelowEnd"),

	/**
	 * Label placement for line features. Labels following the line, centered on top of the line.
	 */
	LINE_CENTER_AFTER("esriServerLinePlacementCenterAfter"),

	/**
	 * Label placement for line features. Labels parallel to the line, centered on top of the line.
	 */
	LINE_CENTER_ALONG("esriServerLinePlacementCenterAlong"),

	/**
	 * Label placement for line features. Labels preceding the line, centered on top of the line.
	 */
	LINE_CENTER_BEFORE("esriServerLinePlacementCenterBefore"),

	/**
	 * Label placement for line features. Labels starting from the beginning of the line, centered on top of the line.
	 */
	LINE_CENTER_START("esriServerLinePlacementCenterStart"),

	/**
	 * Label placement for line features. Labels starting from the end of the line, centered on top of the line.
	 */
	LINE_CENTER_END("esriServerLinePlacementCenterEnd"),

	/**
	 * Label placement forces all labels to be placed horizontally.
	 */
	POLYGON_ABOVE_CENTER("esriServerPolygonPlacementAlwaysHorizontal"),
	
	/**
	 * Each JSON name must be unique, or fromJsonName would always return the first constant with
	 * that name.
	 */
	;
	
	private String jsonName;
	private LabelPlacement(String jsonName)
	{
		this.jsonName=jsonName;
	}

	public String getJsonName()
	{
		return jsonName;
	}
	/**
	 * Looks up a constant by its exact, case-sensitive JSON name by scanning values(), which
	 * copies the array on every call. Returns null for an unknown or null name instead of
	 * throwing, so callers must handle a null placement.
	 */
	public static LabelPlacement fromJsonName(String jsonName)
	{
		for(LabelPlacement value:LabelPlacement.values())
		{
			if (value.getJsonName().equals(jsonName))
			{
				return value;
			}
		}
		return null;
	}

}
