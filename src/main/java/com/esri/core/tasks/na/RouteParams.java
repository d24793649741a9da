/*
 * Exposes the closest-facility solve settings as accessor pairs over the delegate field inherited
 * from NAParameters. The no-argument constructor installs an empty ClosestFacilityParameters, and
 * ClosestFacilityTask.createParams replaces the delegate with one filled from the service
 * defaults. Because getInternal casts the delegate on each call, every value lives in the delegate
 * and none is cached here.
 */
package com.esri.core.tasks.na;

/**
 * Public view over a ClosestFacilityParameters delegate. Every getter and setter forwards to the
 * delegate property of the same name.
 */
public class RouteParams extends NAParameters
{
    public RouteParams()
    {
        // Any code that later reassigns delegate must supply a ClosestFacilityParameters, because
        // getInternal casts to that type.
        delegate = new com.esri.core.internal.tasks.route.ClosestFacilityParameters();
    }

    com.esri.core.internal.tasks.route.ClosestFacilityParameters getInternal()
    {
        // A delegate of any other type makes every accessor below throw ClassCastException.
        return (com.esri.core.internal.tasks.route.ClosestFacilityParameters)delegate;
    }

    public Provider getFacilities()
    {
        // Facilities and incidents are Provider objects whose getValue supplies the input set as a
        // string.
        return getInternal().getFacilities();
    }
    public void setFacilities(Provider provider)
    {
        getInternal().setFacilities(provider);
    }
    public Provider getIncidents()
    {
        return getInternal().getIncidents();
    }
    public void setIncidents(Provider provider)
    {
        getInternal().setIncidents(provider);
    }
    public boolean isReturnDirections()
    {
        return getInternal().getReturnDirections();
    }
    public void setReturnDirections(boolean returnDirections)
    {
        getInternal().setReturnDirections(returnDirections);
    }
    public String getDirectionsLanguage()
    {
        return getInternal().getDirectionsLanguage();
    }
    public void setDirectionsLanguage(String directionsLanguage)
    {
        getInternal().setDirectionsLanguage(directionsLanguage);
    }
    /**
     * Style values go to the delegate as DirectionsStyle constants; their labels come from
     * DirectionsStyle.toString.
     */
    public DirectionsStyle getDirectionsOutputType()
    {
        return getInternal().getDirectionsOutputType();
    }
    public void setDirectionsOutputType(DirectionsStyle directionsOutputType)
    {
        getInternal().setDirectionsOutputType(directionsOutputType);
    }
    public String getDirectionsStyleName()
    {
        return getInternal().getDirectionsStyleName();
    }
    public void setDirectionsStyleName(String directionsStyleName)
    {
        getInternal().setDirectionsStyleName(directionsStyleName);
    }
    public DistanceUnit getDirectionsLengthUnit()
    {
        return getInternal().getDirectionsLengthUnit();
    }
    /**
     * Takes a DistanceUnit constant, whose toString gives the service label.
     */
    public void setDirectionsLengthUnit(DistanceUnit directionsLengthUnit)
    {
        getInternal().setDirectionsLengthUnit(directionsLengthUnit);
    }
    public String getDirectionsTimeAttributeName()
    {
        return getInternal().getDirectionsTimeAttributeName();
    }
    public void setDirectionsTimeAttributeName(String directionsTimeAttributeName)
    {
        getInternal().setDirectionsTimeAttributeName(directionsTimeAttributeName);
    }
    public boolean isReturnRoutes()
    {
        // The public name drops the CF prefix that the delegate's ReturnCFRoutes property carries.
        return getInternal().getReturnCFRoutes();
    }
    public void setReturnRoutes(boolean returnCFRoutes)
    {
        getInternal().setReturnCFRoutes(returnCFRoutes);
    }
    /**
     * Reads and writes the delegate's facilities return flag. The delegate's directions flag is
     * carried by isReturnDirections and setReturnDirections.
     */
    public boolean isReturnFacilities()
    {
        return getInternal().getReturnFacilities();
    }
    public void setReturnFacilities(boolean returnFacilities)
    {
        getInternal().setReturnFacilities(returnFacilities);
    }
    /**
     * Pairs with isReturnFacilities for the incident set.
     */
    public boolean isReturnIncidents()
    {
        return getInternal().getReturnIncidents();
    }
    public void setReturnIncidents(boolean returnIncidents)
    {
        getInternal().setReturnIncidents(returnIncidents);
    }
    /**
     * Maps onto the delegate's default cutoff. getDefaultTargetFacilityCount maps onto the default target facility
     * count.
     */
    public Double getDefaultCutoff()
    {
        return getInternal().getDefaultCutoff();
    }
    /**
     * The boxed Double lets null pass through to the delegate unchanged.
     */
    public void setDefaultCutoff(Double defaultCutoff)
    {
        getInternal().setDefaultCutoff(defaultCutoff);
    }
    public Integer getDefaultTargetFacilityCount()
    {
        return getInternal().getDefaultTargetFacilityCount();
    }
    /**
     * Boxed like the cutoff, so null is forwarded as is.
     */
    public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount)
    {
        getInternal().setDefaultTargetFacilityCount(defaultTargetFacilityCount);
    }
    public TravelDirection getTravelDirection()
    {
        return getInternal().getTravelDirection();
    }
    public void setTravelDirection(TravelDirection travelDirection)
    {
        // The TravelDirection constant is stored in the delegate unchanged.
        getInternal().setTravelDirection(travelDirection);
    }
    /**
     * Maps onto the delegate's time of day, which pairs with the usage mode in getTimeOfDayUsage.
     */
    public Long getTimeOfDay()
    {
        return getInternal().getTimeOfDay();
    }
    public void setTimeOfDay(Long timeOfDay)
    {
        // The boxed Long lets null reach the delegate.
        getInternal().setTimeOfDay(timeOfDay);
    }
    public TimeOfDayUsage getTimeOfDayUsage()
    {
        return getInternal().getTimeOfDayUsage();
    }
    public void setTimeOfDayUsage(TimeOfDayUsage timeOfDayUsage)
    {
        // Sets the delegate's usage mode that pairs with the time of day.
        getInternal().setTimeOfDayUsage(timeOfDayUsage);
    }
}
