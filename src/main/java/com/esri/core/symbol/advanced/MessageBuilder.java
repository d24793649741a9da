package com.esri.core.symbol.advanced;

import com.esri.core.geometry.Point;

import java.util.List;
import java.util.Map;

/**
 * A class used to help a developer to create a message to
 * be sent using the {@link MessageProcessor#sendMessage(Message)} method.
 */
public class MessageBuilder
{
  /**
   * Message compares keys case-insensitively, so this names the same property Message.setId
   * writes.
   */
  public static final String ID_FIELD = "_ID";

  public static final String WKID_FIELD = "_WKID";
  
  public static final String WKT_FIELD = "_WKT";
  
  public static final String ACTION_FIELD = "_Action";

  public static final String ACTION_UPDATE = "update";

  public static final String ACTION_REMOVE = "remove";
  
  public static final String ACTION_SELECT = "select";
  
  public static final String ACTION_UNSELECT = "un-select";

  public static final String TYPE_FIELD = "_Type";
  
  public static final String CONTROL_POINTS_FIELD = "_Control_Points";
  
  /**
   * A null type adds no type property. The id is stored even when it is null.
   */
  private static Message createBase(String id, String type)
  {
    Message m = new Message();

    m.setId(id);

    if (type != null)
    {
      m.setProperty(TYPE_FIELD, type);
    }
    
    return m;
  }
  
  /**
   * Create a message to select or un-select the specified feature.
   *
   * @param id the id of the graphic
   * @param type the type of the graphic
   * @param isSelected true if we are selecting the graphic, false otherwise
   * @return a new Message representing the select/unselect message
   */
  public static Message createSelectMessage(String id, String type,
      boolean isSelected)
  {
    Message m = createBase(id, type);

    if (isSelected)
    {
      m.setProperty(ACTION_FIELD, ACTION_SELECT);
    }
    else
    {
      m.setProperty(ACTION_FIELD, ACTION_UNSELECT);
    }
    
    return m;
  }

  /**
   * Create a message to remove the specified feature.
   *
   * @param id the id of the graphic
   * @param type the type of the graphic
   * @return a new Message representing the remove message
   */
  public static Message createRemoveMessage(String id, String type)
  {
    Message m = createBase(id, type);

    m.setProperty(ACTION_FIELD, ACTION_REMOVE);

    return m;
  }

  /**
   * Create a message to update or add the specified feature with the
   * specified geometry and attributes.
   *
   * @param id the id of the feature
   * @param type the type of the feature
   * @param controlPoints the geometry of the feature
   * @param attributes the initial attributes of the feature
   * @return a new Message representing the update message
   * @see #createPropertiesMessage(String, Map)
   */
  public static Message createUpdateMessage(String id, String type,
      List<Point> controlPoints, Map<String, Object> attributes)
  {
    Message m = createBase(id, type);

    m.setProperty(ACTION_FIELD, ACTION_UPDATE);

    // make CONTROL_POINT value out of the point list: "x,y;x,y"
    StringBuilder cpString = new StringBuilder();
    // The separator starts empty so it appears only between points: (x1,y1) and (x2,y2) give
    // "x1,y1;x2,y2". An empty list gives an empty string.
    String delim = "";
    
    // controlPoints must not be null.
    for (Point mvPt : controlPoints)
    {
      cpString.append(delim);
      delim = ";";

      cpString.append(mvPt.getX());
      cpString.append(",");
      cpString.append(mvPt.getY());
    }

    m.setProperty(CONTROL_POINTS_FIELD, cpString.toString());

    // Attributes are added last, so an attribute whose key matches _Action, _Type, _Control_Points
    // or _ID in any case replaces the value set above. attributes must not be null.
    m.addProperties(attributes);

    return m;
  }
  
  /**
   * Create a message set the specified attribute on the graphic with
   * the specified id.
   *
   * @param id the id of the graphic to update
   * @param name the name of the attribute to update
   * @param value the value of the attribute to update
   * @return a new Message representing the the updated attribute
   * @see #createPropertiesMessage(String, Map)
   */
  public static Message createAttributeMessage(String id, String name,
      Object value)
  {
    Message m = createBase(id, null);
    
    // A name equal to _ID in any case replaces the id.
    m.setProperty(name, value);
    
    return m;
  }
  
  /**
   * Create a message to update the attributes of a graphic with
   * the specified values.  Unlike {@link #createUpdateMessage(String, String, List, Map)},
   * this sets no action, type or control points.
   *
   * @param id the id of the graphic to update
   * @param attributes the attributes to update
   * @return a new Message representing the specified attributes
   * @see #createUpdateMessage(String, String, List, Map)
   */
  public static Message createPropertiesMessage(String id,
                                                   Map<String, Object> attributes)
  {
    Message m = createBase(id, null);
    
    m.addProperties(attributes);

    return m;
  }
  
  /**
   * Create a message to update or add the specified feature with the
   * specified geometry and attributes.
   *
   * @param id the id of the feature
   * @param type the type of the feature
   * @param controlPoints a list of points that define the geometry of the feature
   * @param attributes attributes of the feature
   * @param wkid wkid of the spatial reference of the control points
   * @return a new Message representing the update message
   * @see #createUpdateMessageWithWkid(String, String, List, Map, String)
   */
  public static Message createUpdateMessageWithWkid(String id, String type,
      List<Point> controlPoints, Map<String, Object> attributes, int wkid)
  {
    Message m = createUpdateMessage(id, type, controlPoints, attributes);

    // Set after the attributes, so it overrides any attribute named _WKID in any case.
    m.setProperty(WKID_FIELD, new Integer(wkid));

    return m;
  }
  
  /**
   * Create a message to update or add the specified feature with the
   * specified geometry and attributes.
   *
   * @param id the id of the feature
   * @param type the type of the feature
   * @param controlPoints a list of points that define the geometry of the feature
   * @param attributes attributes of the feature
   * @param wkt value stored in the WKID field of the message
   * @return a new Message representing the update message
   * @see #createUpdateMessageWithWkid(String, String, List, Map, int)
   */
  public static Message createUpdateMessageWithWkid(String id, String type,
      List<Point> controlPoints, Map<String, Object> attributes, String wkt)
  {
    Message m = createUpdateMessage(id, type, controlPoints, attributes);

    m.setProperty(WKID_FIELD, wkt);

    return m;
  }

}
