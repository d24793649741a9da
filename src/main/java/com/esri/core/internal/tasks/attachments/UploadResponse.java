package com.esri.core.internal.tasks.attachments;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Holds one reply from the upload register, part or commit step. success defaults to false, so an
 * instance created without parsing reads as a failure.
 */
public class UploadResponse
{
  private boolean success = false;
  private String itemId;
  private String itemName;
  private String description;
  private long date;
  private boolean committed = false;
  private String serviceName;

  public static UploadResponse parse(JsonParser parser) throws JsonParseException, IOException
  {
    // Returns null unless the parser is already on the object's opening token; it does not advance
    // to find it.
    if (parser.getCurrentToken() != JsonToken.START_OBJECT)
      return null;
    UploadResponse item = new UploadResponse();
    while (parser.nextToken() != JsonToken.END_OBJECT)
    {
      String name = parser.getCurrentName();
      // Moves from the key to its value token.
      parser.nextToken();
      if ("success".equals(name))
      {
        // Only the top-level "success" key sets this; any other top-level key is skipped.
        item.success = parser.getBooleanValue();
      }
      else if ("item".equals(name))
      {
        // Nested fields are read only when "item" holds an object; any other value leaves them at
        // their defaults.
        if (parser.getCurrentToken() == JsonToken.START_OBJECT)
        {
          while (parser.nextToken() != JsonToken.END_OBJECT)
          {
            name = parser.getCurrentName();
            parser.nextToken();
            // The key is matched as "itemID", with a capital D, and compared exactly.
            if ("itemID".equals(name))
            {
              item.itemId = parser.getText();
            }
            else if ("itemName".equals(name))
            {
              // A JSON null leaves the field null rather than storing the text of the null token.
              if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
                item.itemName = parser.getText();
            }
            else if ("description".equals(name))
            {
              if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
                  item.description = parser.getText();
            }
            else if ("date".equals(name))
            {
              // Read as a long number with no null check.
              item.date = parser.getLongValue();
            }
            else if ("committed".equals(name))
            {
              item.committed = parser.getBooleanValue();
            }
            else if ("serviceName".equals(name))
            {
              if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
                if (parser.getCurrentToken() != JsonToken.VALUE_NULL)
                  item.serviceName = parser.getText();
            }
            else
              parser.skipChildren();
          }
        }
      }
      else
        parser.skipChildren();
    }
    // Fields missing from the reply keep their defaults: false, 0 or null.
    return item;
  }

  public UploadResponse()
  {
  }

  public boolean getSuccess()
  {
    return success;
  }

  public String getItemId()
  {
    return itemId;
  }

  public String getItemName()
  {
    return itemName;
  }

  public String getDescription()
  {
    return description;
  }

  public long getDate()
  {
    return date;
  }

  public boolean getCommitted()
  {
    return committed;
  }

  public String getServiceName()
  {
    return serviceName;
  }

}
