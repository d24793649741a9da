/*
 * Holds one geoprocessing job message, made of a message type and a description, which
 * parseMessage reads from a JSON object.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

public class GPMessage {
  // {"type":"esriJobMessageTypeInformative","description":"Executing (ExAddPointSet)"}
  private String messageType;
  private String description;

  public String getMessageType() {
    return messageType;
  }

  public String getDescription() {
    return description;
  }

  public void setMessageType(String messageType) {
    this.messageType = messageType;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  /**
   * Expects the parser at the message object's start and returns a new message. On return the
   * parser sits on that object's closing brace, so a caller looping over an array can call
   * nextToken to reach the next element. Keys other than type and description are skipped along
   * with their nested content.
   */
  public static GPMessage parseMessage(JsonParser parser)
       throws Exception {
    if (!EsriJsonUtils.atObjectStart(parser))
        throw new ServerException("Unable to parse the Response for this GPJobParameter.");

    GPMessage gpmessage = new GPMessage();

    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getCurrentName();
      parser.nextToken();
      if ("type".equals(name))
        gpmessage.messageType = parser.getText();
      else if ("description".equals(name))
        gpmessage.description = parser.getText();
      else
        // ignore, deeper object structure is not supported by now.
        parser.skipChildren();
    }

    return gpmessage;
  }
}
