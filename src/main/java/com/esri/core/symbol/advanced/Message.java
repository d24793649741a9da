/*
 * Holds a message as a map of named properties in a TreeMap ordered by lower-cased key, so gets
 * and puts ignore case and keys differing only in case overwrite each other. The id is simply the
 * "_id" property, so setId, the JSON constructor and any property named "_ID" all write the same
 * entry. The JSON constructor reads one flat object and stores each value as its text; parse
 * errors are printed and keep whatever was read before them.
 */
package com.esri.core.symbol.advanced;

import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A message with an id and properties, sent to a {@link MessageProcessor}
 * using the {@link MessageProcessor#sendMessage(Message)} method.
 * Property keys are compared without regard to case.
 */
 public class Message
{
  private static final String ID_KEY = "_id";
  /**
   * Keys must be non-null Strings: the comparator casts and lower-cases both sides, so a null or
   * non-String key throws.
   */
  private Map<String, Object> properties = new TreeMap<String, Object>(new CaseInsensitiveComparator());
  
   public Message()
  {
  }

  public Message(Message source)
  {
    // Only the map entries are copied; the values are the same objects the source holds.
    this.properties.putAll(source.properties);
  }
  
  public Message(JsonParser msg)
  {
    
    try
    {
      if (EsriJsonUtils.atObjectStart(msg))
      {
        while (msg.nextToken() != JsonToken.END_OBJECT)
        {
          String name = msg.getCurrentName();

          // Moves from the field name to its value so that getText returns the value rather than
          // the name.
          msg.nextToken();
          if (ID_KEY.equalsIgnoreCase(name))
          {
            setId(msg.getText());
          }
          else
          {
            setProperty(name, msg.getText());
          }
        }
      }
    }
    catch (JsonParseException e)
    {
      e.printStackTrace();
      
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  public String getId()
  {
    Object id = properties.get(ID_KEY);
    // An id stored as a non-String, for example through setProperty, comes back as its toString
    // text.
    return (id != null) ? id.toString() : null;
  }

  public void setId(String id)
  {
    properties.put(ID_KEY, id);
  }

  public Map<String, Object> getProperties()
  {
    return Collections.unmodifiableMap(properties);
  }

  public void setProperties(Map<String, Object> newProperties)
  {
    properties.clear();
    properties.putAll(newProperties);
  }

  public void addProperties(Map<String, Object> newProperties)
  {
    properties.putAll(newProperties);
  }

  public Object getProperty(String key)
  {
    return properties.get(key);
  }

  public void setProperty(String key, Object value)
  {
    properties.put(key, value);
  }
  
  @Override
  public String toString()
  {
    return "Message [mID=" + properties.get(ID_KEY) + ", mProperties=" + properties + "]";
  }
  
  private class CaseInsensitiveComparator implements Comparator
  {
    @Override
    public int compare(Object o1, Object o2)
    {
      return compareIgnoreCase((String) o1, (String) o2);
    }
    
    public int compareIgnoreCase(String s1, String s2)
    {
      
      return (s1.toLowerCase().compareTo(s2.toLowerCase()));
    }
  }  
}
