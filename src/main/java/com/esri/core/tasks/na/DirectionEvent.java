/*
 * Represents one event along a route: its time, its geometry and the direction strings that
 * describe it. Package code fills the event through the package-private setters. getGeometry
 * builds the geometry from geometryJson on first use when setGeometry has not already supplied it.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.GeometryJsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DirectionEvent
{
    private long time;
    private String geometryJson;
    private transient Geometry geometry = null;
    private List<DirectionsString> directions;

    public DirectionEvent()
    {
        directions = new ArrayList<DirectionsString>();
    }

    public Date getTime()
    {
        // A new Date on every call, so changing the returned object does not alter the stored
        // time.
        return new Date(time);
    }

    public Geometry getGeometry()
    {
        if (geometry == null)
        {
            // Only reached when setGeometry never ran; a geometry from binary import takes
            // precedence over geometryJson.
            geometry = GeometryJsonUtil.fromJson(geometryJson);
        }
        return geometry;
    }

    public List<DirectionsString> getDirections()
    {
        // The live list is returned, so callers' changes affect this event.
        return directions;
    }

    void setTime(long time)
    {
        this.time = time;
    }

    void addDirection(String directionStringType, String value)
    {
        // valueOf matches constant names such as DEPART, not service labels, and an unknown name
        // throws IllegalArgumentException.
        DirectionsStringType type = DirectionsStringType.valueOf(directionStringType);
        DirectionsString str = new DirectionsString(type, value);
        directions.add(str);
    }

    void setGeometry(byte[] raw)
    {
        Geometry.GeometryType type = Geometry.GeometryType.UNKNOWN;
        // Passing UNKNOWN lets the binary import determine the geometry type.
        geometry = GeometryEngine.importFromBinary(raw, type);
    }
}
