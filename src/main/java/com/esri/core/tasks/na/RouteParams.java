package com.esri.core.tasks.na;

/**
 * Public view over a ClosestFacilityParameters delegate. Every getter and setter forwards to it,
 * so the public names below map onto differently named delegate properties.
 */
public class RouteParams extends NAParameters
{
    public RouteParams()
    {
        // Starts with local defaults. createParams replaces this delegate with the service
        // defaults.
        delegate = new com.esri.core.internal.tasks.route.ClosestFacilityParameters();
    }

    /**
     * Casts on every call, so the delegate must stay a ClosestFacilityParameters or every accessor
     * throws ClassCastException.
     */
    com.esri.core.internal.tasks.route.ClosestFacilityParameters getTask()
    {
        return (com.esri.core.internal.tasks.route.ClosestFacilityParameters)delegate;
    }

    /**
     * The first provider is the facilities input and the second provider is the incidents input.
     */
    public Provider getFacilities()
    {
        return getTask().getFacilities();
    }
    public void setFacilities(Provider provider)
    {
        getTask().setFacilities(provider);
    }
    public Provider getIncidents()
    {
        return getTask().getIncidents();
    }
    public void setIncidents(Provider provider)
    {
        getTask().setIncidents(provider);
    }
    public boolean isReturnDirections()
    {
        return getTask().getReturnDirections();
    }
    public void setReturnDirections(boolean returnDirections)
    {
        getTask().setReturnDirections(returnDirections);
    }
    public String getDirectionsLanguage()
    {
        return getTask().getDirectionsLanguage();
    }
    public void setDirectionsLanguage(String directionsLanguage)
    {
        getTask().setDirectionsLanguage(directionsLanguage);
    }
    public DirectionsStyle getDirectionsOutputType()
    {
        return getTask().getDirectionsOutputType();
    }
    public void setDirectionsOutputType(DirectionsStyle directionsOutputType)
    {
        getTask().setDirectionsOutputType(directionsOutputType);
    }
    public String getDirectionsStyleName()
    {
        return getTask().getDirectionsStyleName();
    }
    public void setDirectionsStyleName(String directionsStyleName)
    {
        getTask().setDirectionsStyleName(directionsStyleName);
    }
    public DistanceUnit getDirectionsLengthUnit()
    {
        return getTask().getDirectionsLengthUnit();
    }
    public void setDirectionsLengthUnit(DistanceUnit directionsLengthUnit)
    {
        getTask().setDirectionsLengthUnit(directionsLengthUnit);
    }
    public String getDirectionsTimeAttributeName()
    {
        return getTask().getDirectionsTimeAttributeName();
    }
    public void setDirectionsTimeAttributeName(String directionsTimeAttributeName)
    {
        getTask().setDirectionsTimeAttributeName(directionsTimeAttributeName);
    }
    public boolean isReturnRoutes()
    {
        return getTask().getReturnCFRoutes();
    }
    public void setReturnRoutes(boolean returnCFRoutes)
    {
        getTask().setReturnCFRoutes(returnCFRoutes);
    }
    /**
     * Reads and writes the delegate's facilities return flag. The delegate's directions flag is
     * carried by isReturnDirections and setReturnDirections.
     */
    public boolean isReturnFacilities()
    {
        return getTask().getReturnFacilities();
    }
    public void setReturnFacilities(boolean returnFacilities)
    {
        getTask().setReturnFacilities(returnFacilities);
    }
    public boolean isReturnIncidents()
    {
        return getTask().getReturnIncidents();
    }
    public void setReturnIncidents(boolean returnIncidents)
    {
        getTask().setReturnIncidents(returnIncidents);
    }
    /**
     * Maps onto the delegate's default cutoff. getDefaultTargetFacilityCount maps onto the default target facility
     * count.
     */
    public Double getDefaultCutoff()
    {
        return getTask().getDefaultCutoff();
    }
    public void setDefaultCutoff(Double defaultCutoff)
    {
        getTask().setDefaultCutoff(defaultCutoff);
    }
    public Integer getDefaultTargetFacilityCount()
    {
        return getTask().getDefaultTargetFacilityCount();
    }
    public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount)
    {
        getTask().setDefaultTargetFacilityCount(defaultTargetFacilityCount);
    }
    public TravelDirection getTravelDirection()
    {
        return getTask().getTravelDirection();
    }
    public void setTravelDirection(TravelDirection travelDirection)
    {
        getTask().setTravelDirection(travelDirection);
    }
    /**
     * Maps onto the delegate's time of day, which pairs with the usage mode in getTimeOfDayUsage.
     */
    public Long getTimeOfDay()
    {
        return getTask().getTimeOfDay();
    }
    public void setTimeOfDay(Long timeOfDay)
    {
        getTask().setTimeOfDay(timeOfDay);
    }
    public TimeOfDayUsage getTimeOfDayUsage()
    {
        return getTask().getTimeOfDayUsage();
    }
    public void setTimeOfDayUsage(TimeOfDayUsage timeOfDayUsage)
    {
        getTask().setTimeOfDayUsage(timeOfDayUsage);
    }
}
