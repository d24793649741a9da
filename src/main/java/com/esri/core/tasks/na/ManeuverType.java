/*
 * Maps each direction maneuver to the string label used in direction data; toString returns that
 * label and fromLabel scans the constants to turn a label back into a constant.
 */
package com.esri.core.tasks.na;

public enum ManeuverType {
	UNKNOWN("esriDMTUnknown"),
	STOP("esriDMTStop"),
	STRAIGHT("esriDMTStraight"),
	BEAR_LEFT("esriDMTBearLeft"),
	BEAR_RIGHT("esriDMTBearRight"),
	TURN_LEFT("esriDMTTurnLeft"),
	TURN_RIGHT("esriDMTTurnRight"),
	SHARP_LEFT("esriDMTSharpLeft"),
	SHARP_RIGHT("esriDMTSharpRight"),
	U_TURN("esriDMTUTurn"),
	FERRY("esriDMTFerry"),
	ROUNDABOUT("esriDMTRoundabout"),
	HIGHWAY_MERGE("esriDMTHighwayMerge"),
	HIGHWAY_EXIT("esriDMTHighwayExit"),
	HIGHWAY_CHANGE("esriDMTHighwayChange"),
	FORK_CENTER("esriDMTForkCenter"),
	FORK_LEFT("esriDMTForkLeft"),
	FORK_RIGHT("esriDMTForkRight"),
	DEPART("esriDMTDepart"),
	TRIP_ITEM("esriDMTTripItem"),
	END_OF_FERRY("esriDMTEndOfFerry"),
	RAMP_RIGHT("esriDMTRampRight"),
	RAMP_LEFT("esriDMTRampLeft"),
	TURN_LEFT_RIGHT("esriDMTTurnLeftRight"),
	TURN_RIGHT_LEFT("esriDMTTurnRightLeft"),
	TURN_RIGHT_RIGHT("esriDMTTurnRightRight"),
	TURN_LEFT_LEFT("esriDMTTurnLeftLeft"),
	PEDESTRIAN_RAMP("esriDMTPedestrianRamp"),
	ELEVATOR("esriDMTElevator"),
	ESCALATOR("esriDMTEscalator"),
	STAIRS("esriDMTStairs"),
	DOOR_PASSAGE("esriDMTDoorPassage")
	;
	
	String label;
	private ManeuverType(String label) {
		this.label = label;
	}
	@Override
	public String toString() {
		return label;
	}

	/**
	 * Linear search comparing labels with equals; an unknown label, or null, returns null rather
	 * than UNKNOWN, so callers such as RoutingDirection.fromJson can end up storing null.
	 */
	public static ManeuverType fromLabel(String label) {
		for (ManeuverType type : values())
			if (type.label.equals(label))
				return type;
		return null;
	}

}
