package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import org.talvezo.k;
import org.talvezo.n;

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

  public static GPMessage parseMessage(k parser)
       throws Exception {
    if (!EsriJsonUtils.atObjectStart(parser))
        throw new ServerException("Unable to parse the Response for this GPJobParameter.");

    GPMessage gpmessage = new GPMessage();

    while (parser.d() != n.END_OBJECT) {
      String name = parser.m();
      parser.d();
      if ("type".equals(name))
        gpmessage.messageType = parser.s();
      else if ("description".equals(name))
        gpmessage.description = parser.s();
      else
        // ignore, deeper object structure is not supported by now.
        parser.h();
    }

    return gpmessage;
  }
}
