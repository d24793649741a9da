package com.esri.core.tasks.na;

import java.util.ArrayList;
import java.util.List;

/**
 * The result of route task.
 */
public class Route {
    String routeName;
    com.esri.core.map.GraphicImpl graphic;
    int routeId;
    List<RoutingDirection> directions;
    com.esri.core.geometry.Envelope envelope;

    double totalLength = 0.0;
    /**
     * Miles and kilometers stay 0 until applyFactors runs with a non-empty distance attribute.
     */
    double miles = 0.0;
    double kilometers = 0.0;
    double totalTime = 0.0;
    double totalDriveTime = 0.0;
    double totalWait = 0.0;
    double totalViolation = 0.0;
    double serviceTime = 0.0;

    private final static String TOTAL_PREFIX = "Total_";
    private final static String TOTAL_WAIT_PREFIX = "TotalWait_";
    private final static String TOTAL_VIOLATION_PREFIX = "TotalViolation_";

    /**
     * Instances are created by the route result.
     *
     */
    Route() {
      graphic = null;
      // Directions start empty, never null, so the JSON parser can append to them directly.
      directions = new ArrayList<RoutingDirection>();
    }

    /**
     * Returns the graphic of the route.
     *
     * @return Graphic
     */
    public com.esri.core.map.GraphicImpl getGraphic() {
      return graphic;
    }

    /**
     * Returns the name of the route.
     *
     * @return String
     */
    public String getRouteName() {
      return this.routeName;
    }

    /**
     * Returns the miles of the route.
     *
     * @return double
     */
    public double getMiles() {
      return this.miles;
    }

    /**
     * Returns the kilometers of the route.
     *
     * @return double
     */
    public double getKilometers() {
      return this.kilometers;
    }

    /**
     * Returns the (estimated) time to complete the route.
     *
     * @return the total time
     */
    public double getTotalTime() {
      return totalTime;
    }

    /**
     * Returns the total violation time of the route.
     *
     * @return the totalViolation
     */
    public double getTotalViolation() {
      return totalViolation;
    }

    /**
     * Returns the total time spent waiting along the route.
     *
     * @return the totalWait
     */
    public double getTotalWait() {
      return totalWait;
    }

    /**
     * Gets enveloping rectangle as an {@link Envelope} object.
     *
     * @return {@link Envelope}
     */
    public com.esri.core.geometry.Envelope getEnvelope() {
      return envelope;
    }

    /**
     * Gets the cumulative cost of the routing in the given attribute.
     *
     * @param name
     *          the name of the cumulative attribute; the value is read from the
     *          graphic's "Total_[name]" attribute.
     * @return the cumulative value of the attribute, or 0 if it is not a number.
     */
    public double getTotalCost(String name) {
      return getNumericAttribute(TOTAL_PREFIX + name);
    }

    /**
     * Get a list of directions to complete the route.
     *
     * @return List<RoutingDirection> - detailed directions of the route
     */
    public List<RoutingDirection> getDirections() {
      // This returns a new list; the RoutingDirection objects are shared, and applyFactors changes
      // their times in place.
      return new ArrayList<RoutingDirection>(directions);
    }

    @Override
    public int hashCode() {
      // Miles, kilometers, wait, violation and serviceTime are left out here and in equals,
      // keeping the two consistent.
      final int prime = 31;
      int result = 1;
      result = prime * result + ((envelope == null) ? 0 : envelope.hashCode());
      result = prime * result + ((graphic == null) ? 0 : graphic.hashCode());
      result = prime * result + routeId;
      result = prime * result + ((routeName == null) ? 0 : routeName.hashCode());
      result = prime * result + ((directions == null) ? 0 : directions.hashCode());
      long temp;
      temp = Double.doubleToLongBits(totalDriveTime);
      result = prime * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(totalLength);
      result = prime * result + (int) (temp ^ (temp >>> 32));
      temp = Double.doubleToLongBits(totalTime);
      result = prime * result + (int) (temp ^ (temp >>> 32));
      return result;
    }

    @Override
    public boolean equals(Object obj) {
      if (this == obj)
        return true;
      if (obj == null)
        return false;
      if (getClass() != obj.getClass())
        return false;
      Route other = (Route) obj;
      if (envelope == null) {
        if (other.envelope != null)
          return false;
      } else if (!envelope.equals(other.envelope))
        return false;
      if (graphic == null) {
        if (other.graphic != null)
          return false;
      } else if (!graphic.equals(other.graphic))
        return false;
      if (routeId != other.routeId)
        return false;
      if (routeName == null) {
        if (other.routeName != null)
          return false;
      } else if (!routeName.equals(other.routeName))
        return false;
      if (directions == null) {
        if (other.directions != null)
          return false;
      } else if (!directions.equals(other.directions))
        return false;
      // Comparing the bit patterns makes NaN equal to NaN and makes 0.0 differ from -0.0.
      if (Double.doubleToLongBits(totalDriveTime) != Double.doubleToLongBits(other.totalDriveTime))
        return false;
      if (Double.doubleToLongBits(totalLength) != Double.doubleToLongBits(other.totalLength))
        return false;
      if (Double.doubleToLongBits(totalTime) != Double.doubleToLongBits(other.totalTime))
        return false;
      return true;
    }

    @Override
    public String toString() {
      return String.format("Route [Name=%s, Miles=%f, Kilometers=%f, Minutes=%f]", routeName, miles, kilometers, totalTime);
    }

    private double getNumericAttribute(String name) {
      double result = 0.0;

      if (name != null && !name.isEmpty() && graphic != null) {
        Object val = graphic.getAttribute(name);
        // Only a Double counts; an Integer, Float or any other value yields 0.
        if (val instanceof Double) {
          result = (Double) val;
        }
      }

      return result;
    }

    /**
     * The time scaling multiplies totalDriveTime and the direction times in place, so calling this
     * twice scales them twice. The three totals, by contrast, are re-read from the graphic each
     * time.
     */
    void applyFactors(String timeAttribute, String distanceAttribute, double timeFactor, double milesFactor, double kilometersFactor) {
      if (timeAttribute != null && !timeAttribute.isEmpty()) {
        // This replaces any earlier totalTime with the graphic's Total_ value. For example, a
        // Total_Minutes of 30 with a factor of 60 gives 1800.
        totalTime = getTotalCost(timeAttribute) * timeFactor;
        totalViolation = getNumericAttribute(TOTAL_VIOLATION_PREFIX + timeAttribute) * timeFactor;
        totalWait = getNumericAttribute(TOTAL_WAIT_PREFIX + timeAttribute) * timeFactor;

        totalDriveTime = totalDriveTime * timeFactor;
        for (RoutingDirection dir : directions) {
          dir.setTime(dir.getTime() * timeFactor);
        }
      }

      if (distanceAttribute != null && !distanceAttribute.isEmpty()) {
        // Both values come from the same Total_ attribute. For example, 10 with a miles factor of
        // 0.5 and a kilometers factor of 0.8 gives 5 and 8.
        miles = getTotalCost(distanceAttribute) * milesFactor;
        kilometers = getTotalCost(distanceAttribute) * kilometersFactor;
      }
    }
}
