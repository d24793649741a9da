package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

import java.util.ArrayList;
import java.util.List;

import org.talvezo.k;
import org.talvezo.n;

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

  public static GPJobParameter[] parseJobParameters(k parser) throws Exception {

    if (!EsriJsonUtils.atObjectStart(parser))
      throw new ServerException("Unable to parse the Response for this GPJobParameter.");

    List<GPJobParameter> params = new ArrayList<GPJobParameter>();
    while (parser.d() != n.END_OBJECT) {
      GPJobParameter param = new GPJobParameter();
      param.name = parser.m();
      parser.d();
      if (parser.j() == n.START_OBJECT) {
        parser.d();
        if ("paramUrl".equals(parser.m())) {
          parser.d();
          param.value = parser.s();
          params.add(param);
          // remove the end object
          parser.d();
        } else {
          // ignore, deeper object structure is not supported by now.
          parser.h();
        }
      } else {
        param.value = parser.s();
        params.add(param);
      }
    }
    return params.toArray(new GPJobParameter[0]);
  }
}
