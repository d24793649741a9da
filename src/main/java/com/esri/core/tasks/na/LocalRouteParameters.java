/*
 * Keeps route solver settings in a native parameter object addressed by a handle and exposes them
 * through the RouteParameters2 accessors. Most getters and setters pass that handle to a private
 * native method; some setters also record the value in the NAParameters superclass, and the
 * return-routes, return-stops and ignore-invalid-locations flags exist only as Java fields. The
 * stop and barrier setters turn each FeatureInput graphic into per-feature native calls,
 * projecting geometry into the input spatial reference read at construction and decoding special
 * attribute keys into codes and value arrays. reset disposes the native object and zeroes the
 * handle; finalize calls reset.
 */
package com.esri.core.tasks.na;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.geometry.Unit;
import com.esri.core.internal.tasks.route.RouteParameters;
import com.esri.core.map.GraphicImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Route parameters backed by a native parameter object addressed by nativeHandle. Most accessors
 * read or write that object directly, and a few flags and the directions distance attribute live
 * only in Java fields. Feature inputs are sent to native code only when they differ from the last
 * list sent.
 */
@SuppressWarnings("unused")
class LocalRouteParameters extends NAParameters implements RouteParameters2 {

    /**
     * Address of the native parameter object that nearly every accessor passes to native code;
     * reset sets it to zero.
     */
    private long nativeHandle;

    /**
     * The FeatureInput last accepted by setStops, returned by getStops; it is not read back from
     * native code.
     */
    private FeatureInput stops;
    /**
     * Copies of the feature lists last sent for each input kind. A null cache means nothing has
     * been sent since construction or the last clear, so the next FeatureInput always triggers a
     * rebuild.
     */
    private List<GraphicImpl> stopCache = null;
    private List<GraphicImpl> pointBarrierCache = null;
    private List<GraphicImpl> polylineBarrierCache = null;
    private List<GraphicImpl> polygonBarrierCache = null;

    /**
     * These flags are kept in Java only and never reach the native object through this class.
     */
    private boolean returnRoutes = true;
    private boolean returnStops = false;
    private boolean ignoreInvalidLocations = true;
    // Set by LocalRouteTask.execute from the attribute helper, as the native object holds no such name.
    private String directionsDistanceAttributeName = null;

    /**
     * Read once from the native object in the constructor; every stop and barrier whose
     * FeatureInput names a different spatial reference is projected into this one.
     */
    private SpatialReference inSpatialReference = null;

    /**
     * In the shown code LocalRouteTask.createParameters builds this object from the handle
     * returned by getDefaultParameters. The input spatial reference is parsed from the WKT the
     * native object reports here, so it reflects the defaults at that moment.
     */
    LocalRouteParameters(long handle) {
        super();
        delegate = new com.esri.core.internal.tasks.route.RouteParameters();
        this.nativeHandle = handle;
        inSpatialReference = SpatialReference.fromWkt(getInSpatialReference(nativeHandle));
    }

    long getNativeHandle() {
        return nativeHandle;
    }

    @Override
    public String getDirectionsLocale() {
        return getDirectionsLanguage(nativeHandle);
    }

    @Override
    public DistanceUnit getDirectionsLengthUnits() {
        // valueOf parses the name stored by setDirectionsLengthUnits; a stored string that matches
        // no constant throws IllegalArgumentException.
        return DistanceUnit.valueOf(getDirectionsLengthUnit(nativeHandle));
    }

    @Override
    public String getStyleName() {
        return getDirectionsStyleName(nativeHandle);
    }

    @Override
    public DirectionsStyle getDirectionsOutputType() {
        // Fixed return, so the value passed to setDirectionsOutputType has no effect on what is
        // read back.
        return DirectionsStyle.COMPLETE;
    }

    @Override
    public boolean isFindBestSequence() {
        return getFindBestSequence(nativeHandle);
    }

    @Override
    public boolean isIgnoreInvalidLocations() {
        return ignoreInvalidLocations;
    }

    @Override
    public boolean isPreserveFirstStop() {
        return getPreserveFirstStop(nativeHandle);
    }

    @Override
    public boolean isPreserveLastStop() {
        return getPreserveLastStop(nativeHandle);
    }

    @Override
    public Date getStartTime2() {
        // The native store uses 0 for no start time, so null and a Date at epoch millisecond 0
        // both read back as null.
        long l = getStartTime(nativeHandle);
        return l == 0 ? null : new Date(l);
    }

    @Override
    public Provider getStops() {
        // The FeatureInput last accepted by setStops, not a copy. It is null after a
        // non-FeatureInput argument.
        return stops;
    }

    /**
     * Reads the stops back from the native object, unlike getStops, which returns the Java-side
     * FeatureInput.
     */
    GraphicImpl[] getStopArray() {
        return getStops(nativeHandle);
    }

    @Override
    public boolean isUseTimeWindows() {
        return getUseTimeWindows(nativeHandle);
    }

    @Override
    public boolean isReturnDirections() {
        return getReturnDirections(nativeHandle);
    }

    @Override
    public boolean isReturnRoutes() {
        return returnRoutes;
    }

    @Override
    public boolean isReturnStops() {
        return returnStops;
    }

    @Override
    public void setDirectionsLocale(String directionsLocale) {
        setDirectionsLanguage(nativeHandle, directionsLocale);
    }

    @Override
    public void setDirectionsLengthUnits(DistanceUnit units) {
        // The enum constant name is the string stored natively, and getDirectionsLengthUnits parses it back
        // with valueOf, so renaming a constant breaks the round trip. A null unit throws
        // NullPointerException.
        setDirectionsLengthUnit(nativeHandle, units.name());
    }

    @Override
    public void setStyleName(String styleName) {
        setDirectionsStyleName(nativeHandle, styleName);
    }

    @Override
    public void setDirectionsOutputType(DirectionsStyle directionsOutputType) {
        // Only the COMPLETE style is supported, see getDirectionsOutputType().
    }

    /**
     * LocalRouteTask.execute calls this with the time attribute name produced by the attribute
     * helper.
     */
    public void setDirectionsTimeAttributeName2(String attibuteNameTime) {
        setDirectionsTimeAttributeName(nativeHandle, attibuteNameTime);
    }

    public String getDirectionsTimeAttributeName2() {
        return getDirectionsTimeAttributeName(nativeHandle);
    }

    void setDirectionsDistanceAttributeName(String attributeNameDistance) {
        this.directionsDistanceAttributeName = attributeNameDistance;
    }

    String getDirectionsDistanceAttributeName() {
        return directionsDistanceAttributeName;
    }

    @Override
    public void setFindBestSequence(Boolean findBestSequence) {
        // The Boolean is unboxed to pass to native code, so a null argument throws
        // NullPointerException; the same holds for the other Boolean setters that call native
        // code.
        setFindBestSequence(nativeHandle, findBestSequence);
    }

    @Override
    public void setIgnoreInvalidLocations(Boolean ignoreInvalidLocations) {
        // Unboxed into a primitive field, so null throws NullPointerException here too.
        this.ignoreInvalidLocations = ignoreInvalidLocations;
    }

    @Override
    public void setPreserveFirstStop(Boolean preserveFirstStop) {
        setPreserveFirstStop(nativeHandle, preserveFirstStop);
    }

    @Override
    public void setPreserveLastStop(Boolean preserveLastStop) {
        setPreserveLastStop(nativeHandle, preserveLastStop);
    }

    @Override
    public void setReturnDirections(boolean returnDirections) {
        setReturnDirections(nativeHandle, returnDirections);
    }

    @Override
    public void setReturnRoutes(boolean returnRoutes) {
        this.returnRoutes = returnRoutes;
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public String[] getAccumulateAttributes() {
        return getAccumulateAttributeNames(nativeHandle);
    }

    @Override
    public AttributeParameter[] getAttributeParameters() {
        return super.getAttributeParameters();
    }

    @Override
    public String getImpedanceAttribute() {
        return getImpedanceAttributeName(nativeHandle);
    }

    @Override
    public SpatialReference getOutSpatialReference2() {
        // Builds a new SpatialReference from the native WKT on each call rather than returning the
        // one passed to the setter.
        return SpatialReference.fromWkt(getOutSpatialReference(nativeHandle));
    }

    @Override
    public Double getDistanceLimit() {
        return super.getDistanceLimit();
    }

    @Override
    public Unit.EsriUnitName getDistanceUnit() {
        return super.getDistanceUnit();
    }

    @Override
    public OutputLineType getOutputLineType() {
        // Like getDirectionsLengthUnits, parses the enum name that setOutputLineType stored.
        return OutputLineType.valueOf(getOutputLines(nativeHandle));
    }

    @Override
    public Provider getPointBarriers() {
        return super.getPointBarriers();
    }

    /**
     * Native read-back of the point barriers, as opposed to getPointBarriers, which returns what
     * the superclass holds.
     */
    GraphicImpl[] getPointBarriers3() {
        return getPointBarriers(nativeHandle);
    }

    @Override
    public Provider getPolygonBarriers() {
        return super.getPolygonBarriers();
    }

    GraphicImpl[] getPolygonBarriers2() {
        return getPolygonBarriers(nativeHandle);
    }

    @Override
    public Provider getPolylineBarriers() {
        return super.getPolylineBarriers();
    }

    GraphicImpl[] getPolylineBarriers3() {
        return getPolylineBarriers(nativeHandle);
    }

    @Override
    public BacktrackOption getRestrictUTurns() {
        // Parses the BacktrackOption name written by setRestrictUTurns.
        return BacktrackOption.valueOf(getRestrictUTurns(nativeHandle));
    }

    @Override
    public String[] getRestrictionAttributes() {
        return getRestrictionAttributeNames(nativeHandle);
    }

    @Override
    public Boolean getUseHierarchy() {
        return getUseHierarchy(nativeHandle);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean isReturnBarriers() {
        return super.isReturnBarriers();
    }

    @Override
    public boolean isReturnPolygonBarriers() {
        return super.isReturnPolygonBarriers();
    }

    @Override
    public boolean isReturnPolylineBarriers() {
        return super.isReturnPolylineBarriers();
    }

    @Override
    public boolean isReturnZ() {
        return super.isReturnZ();
    }

    @Override
    public void setAccumulateAttributes(String[] accumulateAttributes) {
        // Stored in both places so superclass state and the native object stay in step.
        super.setAccumulateAttributes(accumulateAttributes);
        setAccumulateAttributeNames(nativeHandle, accumulateAttributes);
    }

    @Override
    public void setAttributeParameters(AttributeParameter[] attributeParameters) {
        super.setAttributeParameters(attributeParameters);

        // A null or empty array clears the native attribute parameter values.
        if (attributeParameters == null || attributeParameters.length == 0) {
            setAttributeParameterValues(nativeHandle, null);
        } else {
            // Flattened as attribute name, parameter name, value triples
            String[] parameterValues = new String[attributeParameters.length * 3];
            // Example: two parameters give a six-element array, name, parameter, value, name,
            // parameter, value, with i ending at 6.
            int i = 0;
            for (AttributeParameter param : attributeParameters) {
                parameterValues[i++] = param.getAttributeName();
                parameterValues[i++] = param.getParameterName();
                parameterValues[i++] = param.getValue();
            }
            setAttributeParameterValues(nativeHandle, parameterValues);
        }
    }

    @Override
    public void setImpedanceAttribute(String impedanceAttribute) {
        super.setImpedanceAttribute(impedanceAttribute);
        setImpedanceAttributeName(nativeHandle, impedanceAttribute);
    }

    @Override
    public void setOutSpatialReference2(SpatialReference outputSR) {
        super.setOutSpatialReference2(outputSR);
        // outputSR must be non-null, since getWkt is called on it to pass the WKT to native code.
        setOutSpatialReference(nativeHandle, outputSR.getWkt());
    }

    @Override
    public void setDistanceLimit(Double distanceLimit) {
        super.setDistanceLimit(distanceLimit);
    }

    @Override
    public void setDistanceUnit(Unit.EsriUnitName distanceUnit) {
        super.setDistanceUnit(distanceUnit);
    }

    @Override
    public void setOutputLineType(OutputLineType outputLines) {
        super.setOutputLineType(outputLines);
        // Like setDirectionsLengthUnits, the enum name is the stored string and is read back with valueOf.
        setOutputLines(nativeHandle, outputLines.name());
    }

    @Override
    public void setPointBarriers(Provider pointBarriers) {
        // Any non-FeatureInput argument, including null, drops the superclass value, the cache and
        // all native point barriers (input kind 1).
        if (!(pointBarriers instanceof FeatureInput)) {
            super.setPointBarriers(null);
            pointBarrierCache = null;
            clearInput(nativeHandle, 1);
        } else {
            FeatureInput tmp = (FeatureInput) pointBarriers;
            List<GraphicImpl> barriers = tmp.getFeatures();
            // The size test is a shortcut. List.equals also compares sizes and compares elements
            // with GraphicImpl.equals.
            boolean differentiate = pointBarrierCache == null;
            if (pointBarrierCache != null) {
                // Example: a cache of two graphics and a new list of the same two equal graphics
                // gives false, so nothing is resent; changing, adding or removing one graphic
                // gives true.
                differentiate = pointBarrierCache.size() != barriers.size() || !pointBarrierCache.equals(barriers);
            }
            if (differentiate) {
                super.setPointBarriers(pointBarriers);
                // A copy, so later changes to the caller's list are seen as a difference on the
                // next call.
                pointBarrierCache = new ArrayList<GraphicImpl>(barriers);
                // All native point barriers are cleared before re-adding, so the native set
                // matches the new list exactly, including when it is empty.
                clearInput(nativeHandle, 1);
                for (GraphicImpl graphic : barriers) {
                    Geometry geometry = graphic.getGeometry();
                    // Graphics whose geometry is not a Point are skipped without error.
                    if (!(geometry instanceof Point)) {
                        continue;
                    }
                    // Projection happens only when the input names a spatial reference whose WKT
                    // differs from the native input one; with no spatial reference the coordinates
                    // are sent as they are.
                    if (tmp.getSpatialReference() != null &&
                            !tmp.getSpatialReference().getWkt().equals(inSpatialReference.getWkt())) {
                        geometry = GeometryEngine.project(geometry, tmp.getSpatialReference(), inSpatialReference);
                    }
                    Point p = (Point) geometry;

                    // Defaults sent when the graphic has no CurbApproach or BarrierType attribute.
                    int approach = 0;
                    int barrierType = 0;
                    List<String> keys = new ArrayList<String>();
                    List<Double> values = new ArrayList<Double>();
                    Map<String, Object> attr = graphic.getAttributes();
                    for (Map.Entry<String, Object> e : attr.entrySet()) {
                        String keyName = e.getKey();
                        Object value = e.getValue();
                        if ("CurbApproach".equalsIgnoreCase(keyName)) {
                            // The value must be an Integer, or the cast throws ClassCastException;
                            // null counts as 0. Only codes 1 and 2 are swapped, other codes pass
                            // through unchanged.
                            approach = value == null ? 0 : (Integer) value;
                            // The native solver uses codes 1 and 2 the other way round
                            if (approach == 1) {
                                approach = 2;
                            } else if (approach == 2) {
                                approach = 1;
                            }

                        } else if ("BarrierType".equalsIgnoreCase(keyName)) {
                            // BarrierType 2 is sent as 1 for point barriers, while codes 0, 1 and
                            // others pass unchanged.
                            barrierType = value == null ? 0 : (Integer) value;
                            if (barrierType == 2) {
                                barrierType = 1;
                            }
                        } else if ("Attr_".regionMatches(true, 0, keyName, 0, 5)) {
                            keys.add(keyName.substring(5));
                            values.add(value == null ? (double) 0 : (Double) value);
                        }
                    }
                    // Unboxed into a primitive array because the native call takes double values
                    // paired by index with the key names.
                    double[] val = new double[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        val[i] = values.get(i);
                    }
                    // One native call per point, with keys and values in the map's iteration
                    // order.
                    setPointBarrier(nativeHandle, p.getX(), p.getY(), approach, barrierType, keys.toArray(new String[keys.size()]), val);
                }
            }
        }
    }

    @Override
    public void setPolygonBarriers(Provider polygonBarriers) {
        // Same rebuild and cache logic as setPointBarriers, for polygon barriers (input kind 3).
        if (!(polygonBarriers instanceof FeatureInput)) {
            super.setPolygonBarriers(null);
            polygonBarrierCache = null;
            clearInput(nativeHandle, 3);
        } else {
            FeatureInput tmp = (FeatureInput) polygonBarriers;
            List<GraphicImpl> barriers = tmp.getFeatures();
            boolean differentiate = polygonBarrierCache == null;
            if (polygonBarrierCache != null) {
                differentiate = polygonBarrierCache.size() != barriers.size() ||
                        !polygonBarrierCache.equals(barriers);
            }
            if (differentiate) {
                super.setPolygonBarriers(polygonBarriers);
                polygonBarrierCache = new ArrayList<GraphicImpl>(barriers);
                clearInput(nativeHandle, 3);
                for (GraphicImpl graphic : barriers) {
                    Geometry geometry = graphic.getGeometry();
                    // Graphics that are not polygons are skipped.
                    if (!(geometry instanceof com.esri.core.geometry.Polygon)) {
                        continue;
                    }
                    if (tmp.getSpatialReference() != null &&
                            !tmp.getSpatialReference().getWkt().equals(inSpatialReference.getWkt())) {
                        geometry = GeometryEngine.project(geometry, tmp.getSpatialReference(), inSpatialReference);
                    }
                    // Polygon geometry is passed to native code as a binary export rather than
                    // coordinates.
                    byte[] item = GeometryEngine.exportToBinary(geometry);
                    int barrierType = 0;

                    List<String> keys = new ArrayList<String>();
                    List<Double> values = new ArrayList<Double>();
                    Map<String, Object> attr = graphic.getAttributes();
                    for (Map.Entry<String, Object> e : attr.entrySet()) {
                        String keyName = e.getKey();
                        Object value = e.getValue();
                        if ("BarrierType".equalsIgnoreCase(keyName)) {
                            // Unlike point barriers, the polygon BarrierType is passed without
                            // remapping.
                            barrierType = value == null ? 0 : (Integer) value;
                        } else if ("Attr_".regionMatches(true, 0, keyName, 0, 5)) {
                            keys.add(keyName.substring(5));
                            // A missing value defaults to 1 here, not 0 as for points and stops.
                            values.add(value == null ? (double) 1 : (Double) value);
                        }
                    }
                    double[] val = new double[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        val[i] = values.get(i);
                    }
                    setPolygonBarrier(nativeHandle, item, barrierType, keys.toArray(new String[keys.size()]), val);
                }
            }
        }
    }

    @Override
    public void setPolylineBarriers(Provider polylineBarriers) {
        // Same flow as setPolygonBarriers, for polyline barriers (input kind 2).
        if (!(polylineBarriers instanceof FeatureInput)) {
            super.setPolylineBarriers(null);
            polylineBarrierCache = null;
            clearInput(nativeHandle, 2);
        } else {
            FeatureInput tmp = (FeatureInput) polylineBarriers;
            List<GraphicImpl> barriers = tmp.getFeatures();
            boolean differentiate = polylineBarrierCache == null;
            if (polylineBarrierCache != null) {
                differentiate = polylineBarrierCache.size() != barriers.size() ||
                        !polylineBarrierCache.equals(barriers);
            }
            if (differentiate) {
                super.setPolylineBarriers(polylineBarriers);
                polylineBarrierCache = new ArrayList<GraphicImpl>(barriers);
                clearInput(nativeHandle, 2);
                for (GraphicImpl graphic : barriers) {
                    Geometry geometry = graphic.getGeometry();
                    // Graphics that are not polylines are skipped.
                    if (!(geometry instanceof Polyline)) {
                        continue;
                    }
                    if (tmp.getSpatialReference() != null &&
                            !tmp.getSpatialReference().getWkt().equals(inSpatialReference.getWkt())) {
                        geometry = GeometryEngine.project(geometry, tmp.getSpatialReference(), inSpatialReference);
                    }
                    byte[] item = GeometryEngine.exportToBinary(geometry);
                    int barrierType = 0;

                    List<String> keys = new ArrayList<String>();
                    List<Double> values = new ArrayList<Double>();
                    Map<String, Object> attr = graphic.getAttributes();
                    for (Map.Entry<String, Object> e : attr.entrySet()) {
                        String keyName = e.getKey();
                        Object value = e.getValue();
                        if ("BarrierType".equalsIgnoreCase(keyName)) {
                            barrierType = value == null ? 0 : (Integer) value;
                        } else if ("Attr_".regionMatches(true, 0, keyName, 0, 5)) {
                            keys.add(keyName.substring(5));
                            // As for polygons, a null Attr_ value defaults to 1.
                            values.add(value == null ? (double) 1 : (Double) value);
                        }
                    }
                    double[] val = new double[values.size()];
                    for (int i = 0; i < values.size(); i++) {
                        val[i] = values.get(i);
                    }
                    setPolylineBarrier(nativeHandle, item, barrierType, keys.toArray(new String[keys.size()]), val);
                }
            }
        }
    }

    @Override
    public void setRestrictUTurns(BacktrackOption restrictUTurns) {
        super.setRestrictUTurns(restrictUTurns);
        // Stores the enum name, which getRestrictUTurns parses back; a null option throws
        // NullPointerException.
        setRestrictUTurns(nativeHandle, restrictUTurns.name());
    }

    @Override
    public void setRestrictionAttributes(String[] restrictionAttributes) {
        super.setRestrictionAttributes(restrictionAttributes);
        setRestrictionAttributeNames(nativeHandle, restrictionAttributes);
    }

    @Override
    public void setReturnBarriers(boolean returnBarriers) {
        super.setReturnBarriers(returnBarriers);
    }

    @Override
    public void setReturnPolygonBarriers(boolean returnPolygonBarriers) {
        super.setReturnPolygonBarriers(returnPolygonBarriers);
    }

    @Override
    public void setReturnPolylineBarriers(boolean returnPolylineBarriers) {
        super.setReturnPolylineBarriers(returnPolylineBarriers);
    }

    @Override
    public void setReturnZ(boolean returnZ) {
        super.setReturnZ(returnZ);
    }

    @Override
    public void setUseHierarchy(Boolean useHierarchy) {
        super.setUseHierarchy(useHierarchy);
        setUseHierarchy(nativeHandle, useHierarchy);
    }

    @Override
    public void setReturnStops(boolean returnStops) {
        this.returnStops = returnStops;
    }

    @Override
    public void setStartTime2(Date startTime) {
        // Null becomes 0, which getStartTime2 reads back as null.
        setStartTime(nativeHandle, startTime == null ? 0 : startTime.getTime());
    }

    /**
     * Accepts any Number, so an Integer 90 becomes 90.0; anything else, including null, becomes
     * null, which keeps the bearing and navigation calls from firing.
     */
    private static Double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }

        return null;
    }

    @Override
    public void setStops(Provider facilities) {
        // Non-FeatureInput arguments, including null, clear the Java stops, the cache and the
        // native stops (input kind 0).
        if (!(facilities instanceof FeatureInput)) {
            stops = null;
            stopCache = null;
            clearInput(nativeHandle, 0);
        } else {
            FeatureInput tmp = (FeatureInput) facilities;
            List<GraphicImpl> locations = tmp.getFeatures();
            boolean differentiate = stopCache == null;
            if (stopCache != null) {
                differentiate = stopCache.size() != locations.size() || !stopCache.equals(locations);
            }
            if (differentiate) {
                // Set before the loop because the loop reads the spatial reference from this
                // field.
                stops = tmp;
                stopCache = new ArrayList<GraphicImpl>(locations);
                clearInput(nativeHandle, 0);
                // Bearing and navigation values are only taken from the first stop
                boolean first = true;
                for (GraphicImpl graphic : locations) {
                    Geometry geometry = graphic.getGeometry();
                    if (geometry instanceof Point) {
                        if (stops.getSpatialReference() != null &&
                                !stops.getSpatialReference().getWkt().equals(inSpatialReference.getWkt())) {
                            geometry = GeometryEngine.project(geometry, stops.getSpatialReference(), inSpatialReference);
                        }
                        Point p = (Point) geometry;
                        int approach = 0;
                        long startTime = 0;
                        long endTime = 0;
                        String type = null;
                        Double bearing = null, bt = null;
                        Double lat = null, speed = null;

                        List<String> keys = new ArrayList<String>();
                        List<Double> values = new ArrayList<Double>();
                        Map<String, Object> attr = graphic.getAttributes();
                        for (Map.Entry<String, Object> e : attr.entrySet()) {
                            String keyName = e.getKey();
                            Object value = e.getValue();
                            if ("CurbApproach".equalsIgnoreCase(keyName)) {
                                approach = value == null ? 0 : (Integer) value;
                                if (approach == 1) {
                                    approach = 2;
                                } else if (approach == 2) {
                                    approach = 1;
                                }
                            } else if ("Name".equalsIgnoreCase(keyName)) {
                                // The Name value is cast to String and sent as the stop name; a
                                // non-String throws ClassCastException.
                                type = (String) value;
                            } else if ("TimeWindowStart".equalsIgnoreCase(keyName)) {
                                // Time window values must be Long milliseconds; null counts as 0,
                                // and an Integer throws ClassCastException.
                                startTime = value == null ? 0 : (Long) value;
                            } else if ("TimeWindowEnd".equalsIgnoreCase(keyName)) {
                                endTime = value == null ? 0 : (Long) value;
                            } else if ("Attr_".regionMatches(true, 0, keyName, 0, 5)) {
                                keys.add(keyName.substring(5));
                                values.add(value == null ? (double) 0 : (Double) value);
                            } else if ("Bearing".equalsIgnoreCase(keyName) && first) {
                                bearing = toDouble(value);
                            } else if ("BearingTol".equalsIgnoreCase(keyName) && first) {
                                bt = toDouble(value);
                            } else if ("NavLatencySec".equalsIgnoreCase(keyName) && first) {
                                lat = toDouble(value);
                            } else if ("NavSpeedMetersPerSec".equalsIgnoreCase(keyName) && first) {
                                speed = toDouble(value);
                            }
                        }
                        double[] val = new double[values.size()];
                        for (int i = 0; i < values.size(); i++) {
                            val[i] = values.get(i);
                        }
                        // Stops are added in list order, and the native solver receives each with
                        // its swapped curb approach code and time window.
                        setStop(nativeHandle, p.getX(), p.getY(), type, keys.toArray(new String[keys.size()]), val, approach, startTime,
                                endTime);
                        // Bearing is sent only when both bearing and tolerance were given; one
                        // alone is dropped.
                        if (first && bearing != null && bt != null) {
                            setBearingAndBearingTolerance(nativeHandle, bearing, bt);
                        }
                        // Likewise needs both latency and speed; note the native call takes
                        // latency first.
                        if (first && speed != null && lat != null) {
                            setNavigationLatencyAndSpeed(nativeHandle, lat, speed);
                        }
                    }
                    first = false;
                }
            }
        }
    }

    @Override
    public void setUseTimeWindows(Boolean useTimeWindows) {
        setUseTimeWindows(nativeHandle, useTimeWindows);
    }

    @Override
    public void reset() {
        // Disposes the native object and zeroes the handle; finalize calls this as well.
        dispose(nativeHandle);
        nativeHandle = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        reset();
        super.finalize();
    }

    private native String[] getAccumulateAttributeNames(long handle);

    private native String getDirectionsLanguage(long handle);

    private native String getImpedanceAttributeName(long handle);

    private native String getDirectionsStyleName(long handle);

    private native String getDirectionsTimeAttributeName(long handle);

    private native boolean getPreserveLastStop(long handle);

    private native String getDirectionsLengthUnit(long handle);

    private native boolean getFindBestSequence(long handle);

    private native boolean getPreserveFirstStop(long handle);

    private native GraphicImpl[] getPointBarriers(long handle);

    private native GraphicImpl[] getPolygonBarriers(long handle);

    private native GraphicImpl[] getPolylineBarriers(long handle);

    private native boolean getUseHierarchy(long handle);

    private native String getOutSpatialReference(long handle);

    private native String getOutputLines(long handle);

    private native String getRestrictUTurns(long handle);

    private native String[] getRestrictionAttributeNames(long handle);

    private native boolean getReturnDirections(long handle);

    private native long getStartTime(long handle);

    private native boolean getUseTimeWindows(long handle);

    private native GraphicImpl[] getStops(long handle);

    private native String getInSpatialReference(long handle);

    private native void setInSpatialReference(long handle, String sr);

    private native void setDirectionsLanguage(long handle, String lang);

    private native void setImpedanceAttributeName(long handle, String name);

    private native void setDirectionsStyleName(long handle, String style);

    private native void setDirectionsTimeAttributeName(long handle, String attributeName);

    private native void clearInput(long handle, int type);

    private native void setPreserveLastStop(long handle, boolean val);

    private native void setDirectionsLengthUnit(long handle, String units);

    private native void setFindBestSequence(long handle, boolean val);

    private native void setPreserveFirstStop(long handle, boolean val);

    private native void setUseHierarchy(long handle, boolean val);

    private native void setOutSpatialReference(long handle, String sr);

    private native void setOutputLines(long handle, String lines);

    private native void setAccumulateAttributeNames(long handle, String[] names);

    private native void setAttributeParameterValues(long handle, String[] names);

    private native void setRestrictUTurns(long handle, String policy);

    private native void setRestrictionAttributeNames(long handle, String[] names);

    private native void setReturnDirections(long handle, boolean val);

    private native void setStartTime(long handle, long time);

    private native void setUseTimeWindows(long handle, boolean flag);

    /**
     * from and to are the time window start and end taken from the stop attributes, 0 when
     * missing.
     */
    private native void setStop(long handle, double x, double y, String type, String[] attrNames, double[] attValues, int approach,
            long from, long to);

    private native void setPointBarrier(long handle, double x, double y, int approach, int barrierType, String[] attrNames, double[] attValues);

    private native void setPolygonBarrier(long handle, byte[] geom, int barrierType, String[] attrNames, double[] attValues);

    private native void setPolylineBarrier(long handle, byte[] geom, int barrierType, String[] attrNames, double[] attValues);

    private native void setBearingAndBearingTolerance(long handle, double bearing, double tolerance);

    private native void setNavigationLatencyAndSpeed(long handle, double latency, double speed);

    private native void dispose(long handle);

}
