package com.esri.core.internal.tasks.route;

import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.tasks.na.AttributeParameter;
import com.esri.core.tasks.na.BacktrackOption;
import com.esri.core.tasks.na.DirectionsStyle;
import com.esri.core.tasks.na.DistanceUnit;
import com.esri.core.tasks.na.OutputLineType;
import com.esri.core.tasks.na.Provider;
import com.esri.core.tasks.na.TimeOfDayUsage;
import com.esri.core.tasks.na.TravelDirection;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class ClosestFacilityParameters extends AnalysisParameters {
  private static final long serialVersionUID13 = 1L;

  private Provider facilities = null;

  private Provider incidents = null;

  private boolean returnDirections = true;

  private String directionsLanguage = null;

  private DirectionsStyle directionsOutputType = DirectionsStyle.STANDARD;

  private String directionsStyleName = null;

  private DistanceUnit directionsLengthUnit = null;

  private String directionsTimeAttributeName = null;

  private boolean returnCFRoutes = true;

  private boolean returnFacilities = false;

  private boolean returnIncidents = false;

  private Double defaultCutoff = null;

  private Integer defaultTargetFacilityCount = null;

  private TravelDirection travelDirection = TravelDirection.SERVER_DEFAULT;

  private Long timeOfDay = null;
  
  private TimeOfDayUsage timeOfDayUsage = TimeOfDayUsage.SERVER_DEFAULT;
  
  
  /**
   * Initializes an instance of a {@link ClosestFacilityParameters}.
   */
  public ClosestFacilityParameters() {
    super();
  }

  /**
   * The facilities.
   * 
   * @return The facilities
   */
  public Provider getFacilities() {
    return facilities;
  }

  /**
   * The facilities.
   * 
   * @param facilities
   *          The facilities
   */
  public void setFacilities(Provider facilities) {
    this.facilities = facilities;
  }

  /**
   * The incidents
   * 
   * @return The incidents
   */
  public Provider getIncidents() {
    return incidents;
  }

  /**
   * The incidents
   * 
   * @param incidents
   *          The incidents
   */
  public void setIncidents(Provider incidents) {
    this.incidents = incidents;
  }

  /**
   * Indicates if route directions for each route should be returned.
   * 
   * @return True or false
   */
  public boolean getReturnDirections() {
    return returnDirections;
  }

  /**
   * Indicates if route directions for each route should be returned.
   * 
   * @param returnDirections
   *          True or false
   */
  public void setReturnDirections(boolean returnDirections) {
    this.returnDirections = returnDirections;
  }

  /**
   * The language code to be used for the directions.
   * 
   * @return The language code
   */
  public String getDirectionsLanguage() {
    return directionsLanguage;
  }

  /**
   * The language code to be used for the directions.
   * 
   * @param directionsLanguage
   *          The language code
   */
  public void setDirectionsLanguage(String directionsLanguage) {
    this.directionsLanguage = directionsLanguage;
  }

  /**
   * The directions formatting type.
   * 
   * @return The directions formatting type
   */
  public DirectionsStyle getDirectionsOutputType() {
    return directionsOutputType;
  }

  /**
   * The directions formatting type.
   * 
   * @param directionsOutputType
   *          The directions formatting type
   */
  public void setDirectionsOutputType(DirectionsStyle directionsOutputType) {
    this.directionsOutputType = directionsOutputType;
  }

  /**
   * The named styling style to be used for formatting the output directions..
   * 
   * @return The named style
   */
  public String getDirectionsStyleName() {
    return directionsStyleName;
  }

  /**
   * The named styling style to be used for formatting the output directions..
   * 
   * @param directionsStyleName
   *          The named style
   */
  public void setDirectionsStyleName(String directionsStyleName) {
    this.directionsStyleName = directionsStyleName;
  }

  /**
   * Indicates the length units to use for the directions.
   * 
   * @return The directions distance unit
   */
  public DistanceUnit getDirectionsLengthUnit() {
    return directionsLengthUnit;
  }

  /**
   * Indicates the length units to use for the directions.
   * 
   * @param directionsLengthUnit
   *          The directions distance unit
   */
  public void setDirectionsLengthUnit(DistanceUnit directionsLengthUnit) {
    this.directionsLengthUnit = directionsLengthUnit;
  }

  /**
   * The name of the time attribute to use for the directions.
   * 
   * @return The name of the time attribute
   */
  public String getDirectionsTimeAttributeName() {
    return directionsTimeAttributeName;
  }

  /**
   * The name of the time attribute to use for the directions.
   * 
   * @param directionsTimeAttributeName
   *          The name of the time attribute
   */
  public void setDirectionsTimeAttributeName(String directionsTimeAttributeName) {
    this.directionsTimeAttributeName = directionsTimeAttributeName;
  }

  /**
   * A boolean to test if closest facility routes should be returned.
   * 
   * @return True or false
   */
  public boolean getReturnCFRoutes() {
    return returnCFRoutes;
  }

  /**
   * A boolean to test if closest facility routes should be returned.
   * 
   * @param returnCFRoutes
   *          True or false
   */
  public void setReturnCFRoutes(boolean returnCFRoutes) {
    this.returnCFRoutes = returnCFRoutes;
  }

  /**
   * True to return facilities, false by default.
   * 
   * @return True or false
   */
  public boolean getReturnFacilities() {
    return returnFacilities;
  }

  /**
   * True to return facilities, false by default.
   * 
   * @param returnFacilities
   *          True or false
   */
  public void setReturnFacilities(boolean returnFacilities) {
    this.returnFacilities = returnFacilities;
  }

  /**
   * True to return the incidents, false by default.
   * 
   * @return True or false
   */
  public boolean getReturnIncidents() {
    return returnIncidents;
  }

  /**
   * True to return the incidents, false by default.
   * 
   * @param returnIncidents
   *          True or false
   */
  public void setReturnIncidents(boolean returnIncidents) {
    this.returnIncidents = returnIncidents;
  }

  /**
   * The default impedance cutoff.
   * 
   * @return The impedance cutoff
   */
  public Double getDefaultCutoff() {
    return defaultCutoff;
  }

  /**
   * The default impedance cutoff.
   * 
   * @param defaultCutoff
   *          The impedance cutoff
   */
  public void setDefaultCutoff(Double defaultCutoff) {
    this.defaultCutoff = defaultCutoff;
  }

  /**
   * The default number of facilities to find.
   * 
   * @return The number of facilities
   */
  public Integer getDefaultTargetFacilityCount() {
    return defaultTargetFacilityCount;
  }

  /**
   * The default number of facilities to find.
   * 
   * @param defaultTargetFacilityCount
   *          The number of facilities
   */
  public void setDefaultTargetFacilityCount(Integer defaultTargetFacilityCount) {
    this.defaultTargetFacilityCount = defaultTargetFacilityCount;
  }

  /**
   * Indicates whether the cost impedance from facilities to events or from events to facilities will be measured.
   * 
   * @return The travel direction
   */
  public TravelDirection getTravelDirection() {
    return travelDirection;
  }

  /**
   * Indicates whether the cost impedance from facilities to events or from events to facilities will be measured.
   * 
   * @param travelDirection
   *          The travel direction
   */
  public void setTravelDirection(TravelDirection travelDirection) {
    this.travelDirection = travelDirection;
  }

  /**
   * The time of day.
   * 
   * @return The time of day
   */
  public Long getTimeOfDay() {
    return timeOfDay;
  }

  /**
   * The time of day.
   * 
   * @param timeOfDay
   *          The time of day
   */
  public void setTimeOfDay(Long timeOfDay) {
    this.timeOfDay = timeOfDay;
  }
  
  /**
   * How the time of day is to be used.
   * 
   * @return
   *        The time of day usage.
   */
  public TimeOfDayUsage getTimeOfDayUsage() {
    return timeOfDayUsage;
  }
  
  /**
   * How the time of day is to be used.
   * 
   * @param timeOfDayUsage
   *        The time of day usage.
   */
  public void setTimeOfDayUsage(TimeOfDayUsage timeOfDayUsage) {
    this.timeOfDayUsage = timeOfDayUsage;
  }
  
  @Override
  public Map<String, String> toParams() throws Exception {
    Map<String, String> params = getCommonParameters();

    if (facilities != null) {
      params.put("facilities", facilities.getValue());
    }

    if (incidents != null) {
      params.put("incidents", incidents.getValue());
    }

    params.put("returnDirections", Boolean.toString(returnDirections));

    if (directionsLanguage != null && directionsLanguage.length() > 0) {
      params.put("directionsLanguage", directionsLanguage);
    }

    params.put("directionsOutputType", directionsOutputType.toString());

    if (directionsStyleName != null && directionsStyleName.length() > 0) {
      params.put("directionsStyleName", directionsStyleName);
    }

    if (directionsLengthUnit != null) {
      params.put("directionsLengthUnit", directionsLengthUnit.toString());
    }

    if (directionsTimeAttributeName != null && directionsTimeAttributeName.length() > 0) {
      params.put("directionsTimeAttributeName", directionsTimeAttributeName);
    }

    params.put("returnCFRoutes", Boolean.toString(returnCFRoutes));
    params.put("returnFacilities", Boolean.toString(returnFacilities));
    params.put("returnIncidents", Boolean.toString(returnIncidents));

    if (defaultCutoff != null) {
      params.put("defaultCutoff", defaultCutoff.toString());
    }

    if (defaultTargetFacilityCount != null) {
      params.put("defaultTargetFacilityCount", defaultTargetFacilityCount.toString());
    }

    if (travelDirection != null && travelDirection != TravelDirection.SERVER_DEFAULT) {
      params.put("travelDirection", travelDirection.toString());
    }

    if (timeOfDay != null) {
      params.put("timeOfDay", timeOfDay.toString());
    }
    
    if (timeOfDayUsage != null && timeOfDayUsage != TimeOfDayUsage.SERVER_DEFAULT) {
      params.put("timeOfDayUsage", timeOfDayUsage.toString());
    }

    return params;
  }

  public static ClosestFacilityParameters fromJson(JsonParser parser) throws Exception {
    ClosestFacilityParameters params = null;
    if (EsriJsonUtils.atObjectStart(parser)) {
      params = new ClosestFacilityParameters();
      while (parser.nextToken() != JsonToken.END_OBJECT) {
        String field = parser.getCurrentName();
        parser.nextToken();
        if ("impedance".equals(field)) {
          params.impedanceAttributeName = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getText() : null;
        }
        else if ("restrictions".equals(field)) {
          params.restrictionAttributeNames = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parseStringArray(parser)
              : null;
        }
        else if ("restrictUTurns".equals(field)) {
          params.restrictUTurns = parser.getCurrentToken() != JsonToken.VALUE_NULL ? BacktrackOption.fromValue(parser
              .getText()) : null;
        }
        else if ("accumulateAttributeNames".equals(field)) {
          params.accumulateAttributeNames = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parseStringArray(parser)
              : null;
        }
        else if ("attributeParameterValues".equals(field)) {
          if (parser.getCurrentToken() != JsonToken.VALUE_NULL) {
            ArrayList<AttributeParameter> list = new ArrayList<AttributeParameter>();

            if (parser.getCurrentToken() == JsonToken.START_ARRAY) {
              while (parser.nextToken() != JsonToken.END_ARRAY) {
                AttributeParameter item = AttributeParameter.fromJson(parser);
                list.add(item);
              }
            }

            AttributeParameter[] array = new AttributeParameter[list.size()];
            params.attributeParameterValues = list.isEmpty() ? null : list.toArray(array);
          }
          else
            params.attributeParameterValues = null;
        }
        else if ("outputSpatialReference".equals(field)) {
          params.outputSpatialReference = parser.getCurrentToken() != JsonToken.VALUE_NULL ? SpatialReference
              .fromJson(parser) : null;
        }
        else if ("defaultCutoffValue".equals(field)) {
          params.defaultCutoff = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getDoubleValue() : null;
        }
        else if ("facilityCount".equals(field)) {
          params.defaultTargetFacilityCount = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getIntValue()
              : null;
        }
        else if ("travelDirection".equals(field)) {
          params.travelDirection = parser.getCurrentToken() != JsonToken.VALUE_NULL ? TravelDirection.fromValue(parser
              .getText()) : null;
        }
        else if ("useHierarchy".equals(field)) {
          params.useHierarchy = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getBooleanValue() : null;
        }
        else if ("outputLineType".equals(field)) {
          params.outputLineType = parser.getCurrentToken() != JsonToken.VALUE_NULL ? OutputLineType.fromValue(parser
              .getText()) : null;
        }
        else if ("directionsLanguage".equals(field)) {
          params.directionsLanguage = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getText() : null;
        }
        else if ("directionsLengthUnits".equals(field)) {
          params.directionsLengthUnit = parser.getCurrentToken() != JsonToken.VALUE_NULL ? DistanceUnit
              .fromLabel(parser.getText()) : null;
        }
        else if ("directionsTimeAttribute".equals(field)) {
          params.directionsTimeAttributeName = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getText()
              : null;
        }
        else if ("timeOfDay".equals(field)) {
          params.timeOfDay = parser.getCurrentToken() != JsonToken.VALUE_NULL ? parser.getLongValue() : null;
        }
        else if("timeOfDayUsage".equals(field))
        {
          params.timeOfDayUsage = parser.getCurrentToken() != JsonToken.VALUE_NULL ? TimeOfDayUsage.fromValue(parser.getText())
              : null;
        }
        else //ignore
        {
          parser.skipChildren();
        }
      }
    }
    return params;

  }

}
