/*
 * Holds a parsed closest-facility response: routes with their turn-by-turn directions, facility
 * and incident sets, and barriers and messages stored in fields inherited from NAInputSet.
 * fromJson reads the top-level JSON object one field at a time. It collects route graphics
 * separately and joins them to routes by ObjectID only after the whole object is consumed, because
 * the directions and routes fields may arrive in either order. The facility and incident getters
 * wrap the stored data in fresh containers.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicImpl;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClosestFacilityResult extends NAInputSet
{
    /**
     * Filled only by fromJson and compared in equals and hashCode. When directions were parsed,
     * the route order comes from HashMap iteration over routeId keys, not from the JSON.
     */
    private List<Route> directions = new ArrayList<Route>();
    private FeatureSet facilities = null;
    private FeatureSet incidents = null;

    /**
     * Returns a new list on each call, so adding or removing entries leaves the result untouched.
     * The Route objects inside are shared.
     */
    public List<Route> getDirections()
    {
        return new ArrayList<Route>(directions);
    }
    public FeatureSet getFacilities()
    {
        if (facilities == null)
            return null;

        // A new FeatureSet over the stored features and spatial reference, so replacing either on
        // the returned set leaves this result unchanged. The method returns null when the response
        // had no facilities field.
        FeatureSet fs = new FeatureSet();
        fs.setFeatures(facilities.getFeatures());
        fs.setSpatialReference(facilities.getSpatialReference());
        return fs;
    }
    public FeatureSet getIncidents()
    {
        if (incidents == null)
            return null;

        // Same wrapping as getFacilities, for the incident set.
        FeatureSet fs = new FeatureSet();
        fs.setFeatures(incidents.getFeatures());
        fs.setSpatialReference(incidents.getSpatialReference());
        return fs;
    }

    public static ClosestFacilityResult fromJson(JsonParser parser) throws Exception
    {
        // A parser not at an object start gives null instead of an exception.
        if (!EsriJsonUtils.atObjectStart(parser))
            return null;
        ClosestFacilityResult data = new ClosestFacilityResult();
        // Routes keyed by routeId; each route graphic is later attached through the graphic's
        // ObjectID attribute.
        HashMap<Integer, Route> routeObjectIDs = new HashMap<Integer, Route>();
        ArrayList<GraphicImpl> routeFeatures = new ArrayList<GraphicImpl>();

        // Each pass reads a field name, then steps onto its value. Every branch must leave the
        // parser on the value's last token so that the next nextToken lands on the following field
        // name.
        while (parser.nextToken() != JsonToken.END_OBJECT)
        {
            String name = parser.getCurrentName();
            parser.nextToken();

            if ("directions".equals(name))
            {
                if (parser.getCurrentToken() == JsonToken.START_ARRAY)
                {
                    // Each array element is one route object, consumed field by field up to its
                    // END_OBJECT.
                    while (parser.nextToken() != JsonToken.END_ARRAY)
                    {
                        Route route = new Route();
                        while (parser.nextToken() != JsonToken.END_OBJECT)
                        {
                            name = parser.getCurrentName();
                            parser.nextToken();

                            if ("routeId".equals(name))
                                route.routeId = parser.getIntValue();
                            else if ("routeName".equals(name))
                                route.routeName = parser.getText();
                            else if ("summary".equals(name))
                            {
                                // A summary that is not an object, such as a null, is passed over
                                // without reading further tokens.
                                if (parser.getCurrentToken() != JsonToken.START_OBJECT)
                                    continue;
                                while (parser.nextToken() != JsonToken.END_OBJECT)
                                {
                                    name = parser.getCurrentName();
                                    parser.nextToken();

                                    if ("totalLength".equals(name))
                                        route.totalLength = parser.getDoubleValue();
                                    else if ("totalTime".equals(name))
                                        route.totalTime = parser.getDoubleValue();
                                    else if ("totalDriveTime".equals(name))
                                        route.totalDriveTime = parser.getDoubleValue();
                                    else if ("envelope".equals(name))
                                    {
                                        if (parser.getCurrentToken() != JsonToken.START_OBJECT)
                                            continue;

                                        // The cast expects the envelope JSON to produce an
                                        // Envelope geometry.
                                        Geometry geom = GeometryEngine.geometryFromJson(parser).getGeometry();
                                        route.envelope = (Envelope)geom;
                                    }
                                }
                            }
                            else if ("features".equals(name))
                            {
                                if (parser.getCurrentToken() != JsonToken.START_ARRAY)
                                    continue;

                                // Direction features are appended in the order they appear in the
                                // JSON array.
                                while (parser.nextToken() != JsonToken.END_ARRAY)
                                    route.directions.add(RoutingDirection.fromJson(parser));
                            }
                        }

                        // A later route with the same routeId replaces the earlier one, so only
                        // the last of any duplicates survives.
                        routeObjectIDs.put(route.routeId, route);
                    }
                }
            }
            else if ("routes".equals(name))
            {
                // Route graphics are only collected here; pairing waits until all fields are read.
                FeatureSet fs = FeatureSet.fromJson(parser, false, -1);
                GraphicImpl[] gs = fs.getFeatures();

                for (GraphicImpl g : gs)
                    routeFeatures.add(g);
            }
            else if ("facilities".equals(name))
            {
                data.facilities = FeatureSet.fromJson(parser, false, -1);
            }
            else if ("incidents".equals(name))
            {
                data.incidents = FeatureSet.fromJson(parser, false, -1);
            }
            else if ("barriers".equals(name))
            {
                // The three barrier kinds fill the inherited point, line and polygon feature sets.
                data.pointFeatures = FeatureSet.fromJson(parser, false, -1);
            }
            else if ("polylineBarriers".equals(name))
            {
                data.lineFeatures = FeatureSet.fromJson(parser, false, -1);
            }
            else if ("polygonBarriers".equals(name))
            {
                data.polygonFeatures = FeatureSet.fromJson(parser, false, -1);
            }
            else if ("messages".equals(name))
            {
                // A missing or non-array messages value leaves data.messages as it was.
                if (parser.getCurrentToken() == JsonToken.START_ARRAY)
                {
                    data.messages = new ArrayList<NAMessage>();

                    while (parser.nextToken() != JsonToken.END_ARRAY)
                        data.messages.add(NAMessage.parse(parser));
                }
            }
            else
            {
                // skipChildren consumes the whole object or array of an unrecognised field; a
                // scalar value needs no further tokens.
                parser.skipChildren();
            }
        }

        // If no directions returned, still create route objects with the features
        if (!routeObjectIDs.isEmpty())
        {
            // Initialize the routes with directions (put into hash map above),
            // then match graphics and add them to the routes.
            for (GraphicImpl g : routeFeatures)
            {
                // The ObjectID attribute must be an Integer matching a parsed routeId. For
                // example, a route feature with ObjectID 2 becomes the graphic of the route whose
                // routeId is 2, while a route with no matching feature keeps no graphic. An
                // ObjectID with no routeId makes get return null, and the assignment then fails.
                int index = ((Integer)g.getAttribute("ObjectID")).intValue();
                routeObjectIDs.get(index).graphic = g;
            }

            data.directions.addAll(routeObjectIDs.values());
        }
        else
        {
            // There are just features without directions info.
            for (GraphicImpl g : routeFeatures)
            {
                // Without directions, each route feature becomes a Route that carries only its
                // graphic, in feature order.
                Route route = new Route();
                route.graphic = g;
                data.directions.add(route);
            }
        }

        return data;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        // Starts from the inherited hash and mixes in the same three fields that equals compares,
        // with multiplier 31, keeping the two methods consistent.
        int result = super.hashCode();
        result = prime * result + ((facilities == null) ? 0 : facilities.hashCode());
        result = prime * result + ((incidents == null) ? 0 : incidents.hashCode());
        result = prime * result + ((directions == null) ? 0 : directions.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        // Inherited state must match before the class check and the field-by-field comparison.
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        ClosestFacilityResult other = (ClosestFacilityResult)obj;
        if (facilities == null)
        {
            if (other.facilities != null)
                return false;
        }
        else if (!facilities.equals(other.facilities))
            return false;
        if (incidents == null)
        {
            if (other.incidents != null)
                return false;
        }
        else if (!incidents.equals(other.incidents))
            return false;
        if (directions == null)
        {
            if (other.directions != null)
                return false;
        }
        else if (!directions.equals(other.directions))
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        // Only facilities are shown; incidents and directions are left out.
        return "ClosestFacilityResult [Facilities=" + facilities + "]";
    }
}
