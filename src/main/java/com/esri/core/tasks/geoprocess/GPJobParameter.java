package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Models a job parameter of a {@link GPJobResource}: a name and a value.
 *
 */
public class GPJobParameter {
  private String name;
  private String value;

  /**
   * @param name - name.
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * @param value - value.
   */
  public void setValue(String value) {
    this.value = value;
  }

  /**
   *
   * @return name.
   */
  public String getName() {
    return name;
  }

  /**
   *
   * @return value.
   */
  public String getValue() {
    return value;
  }

  public static GPJobParameter[] parseJobParameters(JsonParser parser) throws Exception {

    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the Response for this GPJobParameter.");

    List<GPJobParameter> params = new ArrayList<GPJobParameter>();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      GPJobParameter param = new GPJobParameter();
      param.name = parser.getCurrentName();
      parser.nextToken();
      if (parser.getCurrentToken() == JsonToken.START_OBJECT) {
        parser.nextToken();
        if ("paramUrl".equals(parser.getCurrentName())) {
          parser.nextToken();
          param.value = parser.getText();
          params.add(param);
          // remove the end object
          parser.nextToken();
        } else {
          // ignore, deeper object structure is not supported by now.
          parser.skipChildren();
        }
      } else {
        param.value = parser.getText();
        params.add(param);
      }
    }
    return params.toArray(new GPJobParameter[0]);
  }
}
