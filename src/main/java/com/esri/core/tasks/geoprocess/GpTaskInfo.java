/*
 * Describes a geoprocessing task from its JSON metadata: name, display name, category, help URL,
 * execution type and one GpParameterInfo per parameter. fromJson requests that JSON, with or
 * without credentials, and parse walks the top-level object, handing each parameter object to
 * GpParameterInfo.parse, which maps the service's dataType text to a GPParameter subclass and
 * parses any default value. The three enums translate the service's type, direction and
 * execution-type strings, each with its own rule for unrecognized text.
 */
package com.esri.core.tasks.geoprocess;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.RestRequest;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import com.esri.core.security.UserCredentials;

import java.util.ArrayList;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 *  Metadata information about a synchronous or asynchronous geoprocessing service.
 */
public class GpTaskInfo {

  /**
   * Each constant carries the exact text the service uses, which toString returns.
   */
  public static enum GpParameterType {
    ESRI_GP_PARAMETER_TYPE_REQUIRED("esriGPParameterTypeRequired"), ESRI_GP_PARAMETER_TYPE_OPTIONAL(
        "esriGPParameterTypeOptional"), ESRI_GP_PARAMETER_TYPE_DERIVED("esriGPParameterTypeDerived");

    String value;

    GpParameterType(String value) {
      this.value = value;
    }

    /**
     * Matches case-insensitively and falls back to REQUIRED for any unrecognized text, e.g.
     * "ESRIGPPARAMETERTYPEDERIVED" gives DERIVED and "other" gives REQUIRED; a null argument
     * throws NullPointerException.
     */
    static GpParameterType fromString(String value) {
      GpParameterType type = ESRI_GP_PARAMETER_TYPE_REQUIRED;
      type = value.equalsIgnoreCase("esriGPParameterTypeOptional") ? ESRI_GP_PARAMETER_TYPE_OPTIONAL : type;
      type = value.equalsIgnoreCase("esriGPParameterTypeDerived") ? ESRI_GP_PARAMETER_TYPE_DERIVED : type;
      return type;
    }

    @Override
    public String toString() {
      return value;
    }
  };

  public static enum GpParameterDirection {
    ESRI_GP_PARAMETER_DIRECTION_INPUT("esriGPParameterDirectionInput"), ESRI_GP_PARAMETER_DIRECTION_OUTPUT(
        "esriGPParameterDirectionOutput");

    String value;

    GpParameterDirection(String value) {
      this.value = value;
    }

    /**
     * Only text matching the output constant, ignoring case, yields OUTPUT; everything else,
     * including unknown text, defaults to INPUT.
     */
    static GpParameterDirection fromString(String value) {
      GpParameterDirection direction = ESRI_GP_PARAMETER_DIRECTION_INPUT;
      direction = value.equalsIgnoreCase(GpParameterDirection.ESRI_GP_PARAMETER_DIRECTION_OUTPUT.toString()) ? ESRI_GP_PARAMETER_DIRECTION_OUTPUT
          : direction;
      return direction;
    }

    @Override
    public String toString() {
      return value;
    }
  };

  public static enum GpExecutionType {
    ESRI_EXECUTION_TYPE_ASYNCHRONOUS("esriExecutionTypeAsynchronous"), ESRI_EXECUTION_TYPE_SYNCHRONOUS(
        "esriExecutionTypeSynchronous");

    String value;

    GpExecutionType(String value) {
      this.value = value;
    }

    /**
     * Unlike the other two enums, unrecognized text yields null rather than a default, so
     * getExecutionType can return null.
     */
    static GpExecutionType fromString(String value) {
      GpExecutionType execType = null;
      execType = value.equalsIgnoreCase("esriExecutionTypeSynchronous") ? ESRI_EXECUTION_TYPE_SYNCHRONOUS : execType;
      execType = value.equalsIgnoreCase("esriExecutionTypeAsynchronous") ? ESRI_EXECUTION_TYPE_ASYNCHRONOUS : execType;

      return execType;
    }

    @Override
    public String toString() {
      return value;
    }
  };

  /**
   * Metadata for one task parameter, filled by parse through protected setters and read through
   * public getters; valueClass names the GPParameter subclass a value of this parameter would use.
   */
  public static class GpParameterInfo {

    private String name;

    private String displayName;

    private String category;

    private Class<?> valueClass;

    private GpParameterDirection direction;

    private GpParameterType parameterType;

    private String[] choiceList;

    private GPParameter defaultValue;

    /**
     * Expects the parser on the opening brace of a parameter object and consumes through its
     * closing brace; members it does not know are skipped with skipChildren.
     */
    public static GpParameterInfo parse(JsonParser jp) throws Exception {
      if (!EsriJsonUtils.atObjectStart(jp))
        throw new ServerException("Unable to parse the Response for this GPParameterInfo.");
      GpParameterInfo param = new GpParameterInfo();

      GPParameter defaultValue = null;
      while (jp.nextToken() != JsonToken.END_OBJECT) {
        String name = jp.getCurrentName();
        // Moves from the member name to its value so each branch below reads the value token.
        jp.nextToken();

        if ("name".equals(name)) {
          // Name and display name are trimmed of surrounding whitespace; category and dataType are
          // kept as sent.
          param.setName(jp.getText().trim());
        } else if ("dataType".equals(name)) {
          param.setDataType(jp.getText());
        } else if ("displayName".equals(name)) {
          param.setDisplayName(jp.getText().trim());
        } else if ("direction".equals(name)) {
          param.setDirection(GpParameterDirection.fromString(jp.getText()));
        } else if ("defaultValue".equals(name)) {
          // Only an object default is parsed into a GPParameter; a scalar, array or null default
          // is skipped, leaving getDefaultValue null.
          if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
            defaultValue = GPParameter.parseParameter(jp);
            param.setDefaultValue(defaultValue);
          } else {
            jp.skipChildren();
          }
        } else if ("parameterType".equals(name)) {
          param.setParameterType(GpParameterType.fromString(jp.getText()));
        } else if ("category".equals(name)) {
          param.setCategory(jp.getText());
        } else if ("choiceList".equals(name)) {
          if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
            ArrayList<String> list = new ArrayList<String>();
            // Collects string entries in order and skips any other entry, so ["a", 1, "b"] becomes
            // {"a", "b"}; an empty array gives an empty, non-null choice list.
            while (jp.nextToken() != JsonToken.END_ARRAY) {
              if (jp.getCurrentToken() == JsonToken.VALUE_STRING) {
                list.add(jp.getText());
              } else {
                jp.skipChildren();
              }
            }
            param.setChoiceList(list.toArray(new String[0]));
          }
        } else {
          jp.skipChildren();
        }
      }
      // The default value's name is set only after the whole object is read, so it takes the
      // parameter's name even when "defaultValue" appears before "name", or null if the object had
      // no name member.
      if (defaultValue != null) {
        defaultValue.setParamName(param.getName());
      }
      return param;
    }

    protected void setName(String name) {
      this.name = name;
    }

    public String getName() {
      return name;
    }

    protected void setDisplayName(String displayName) {
      this.displayName = displayName;
    }

    public String getDisplayName() {
      return displayName;
    }

    protected void setCategory(String category) {
      this.category = category;
    }

    public String getCategory() {
      return category;
    }

    /**
     * Tests substrings in this order and stops at the first match, e.g. "GPDouble" gives
     * GpDouble.class; text matching none leaves valueClass unchanged, null on a new object, and a
     * null dataType throws NullPointerException.
     */
    protected void setDataType(String dataType) {
      if (dataType.contains("GPBoolean")) {
        this.valueClass = GpBoolean.class;
      } else if (dataType.contains("GPDataFile")) {
        this.valueClass = GpDataFile.class;
      } else if (dataType.contains("GPDate")) {
        this.valueClass = GpDate.class;
      } else if (dataType.contains("GPDouble")) {
        this.valueClass = GpDouble.class;
      } else if (dataType.contains("GPFeatureRecordSetLayer")) {
        this.valueClass = GPFeatureRecordSet.class;
      } else if (dataType.contains("GPLinearUnit")) {
        this.valueClass = GPLinearUnit.class;
      } else if (dataType.contains("GPLong")) {
        this.valueClass = GPLong.class;
      } else if (dataType.contains("GPMapImage")) {
        this.valueClass = GPMapImage.class;
      } else if (dataType.contains("GPRasterDataLayer")) {
        // checked before "GPRasterData", which is a prefix of it
        this.valueClass = GPRasterDataLayer.class;
      } else if (dataType.contains("GPRasterData")) {
        this.valueClass = GPRasterData.class;
      } else if (dataType.contains("GPRecordSet")) {
        this.valueClass = GPRecordSet.class;
      } else if (dataType.contains("GPString")) {
        this.valueClass = GPString.class;
      }
    }

    public Class<?> getValueClass() {
      return this.valueClass;
    }

    protected void setDirection(GpParameterDirection direction) {
      this.direction = direction;
    }

    public GpParameterDirection getDirection() {
      return this.direction;
    }

    protected void setParameterType(GpParameterType parameterType) {
      this.parameterType = parameterType;
    }

    public GpParameterType getParameterType() {
      return this.parameterType;
    }

    protected void setChoiceList(String[] choiceList) {
      this.choiceList = choiceList;
    }

    public String[] getChoiceList() {
      return this.choiceList;
    }

    protected void setDefaultValue(GPParameter defaultValue) {
      this.defaultValue = defaultValue;
    }

    public GPParameter getDefaultValue() {
      return this.defaultValue;
    }
  }

  private String name;

  private String displayName;

  private String category;

  private String helpUrl;

  private GpExecutionType executionType;

  private GpParameterInfo[] parameters;

  /**
   * Given the URL of a particular geoprocessing service endpoint, return the GpTaskInfo object that represents the
   * associated geoprocessing task.
   *
   * @param url
   *  The geoprocessing service endpoint.
   * @return GpTaskInfo
   * @throws Exception
   */
  public static GpTaskInfo fromJson(String url) throws Exception {
    // Passes a null parameter map, so this method adds no request parameters, and supplies no
    // authentication provider.
    Map<String, String> params = null;
    JsonParser jp = RestRequest.requestJson(url, params);
    return parse(jp);
  }

  /** @exclude */
  public static GpTaskInfo fromJson(String url, UserCredentials credentials) throws Exception {
    Map<String, String> params = null;
    // Same as the overload above, but the request goes through an AuthProvider built from the URL
    // and the given credentials; GetGpTaskInfoTask uses this form.
    JsonParser jp = RestRequest.requestJsonWithAuth(url, params, AuthProvider.create(url, credentials));
    return parse(jp);
  }

  public static GpTaskInfo parse(JsonParser jp) throws Exception {
    // Expects the parser on the top-level opening brace and reads members until the matching
    // closing brace, skipping unknown members whole.
    if (!EsriJsonUtils.atObjectStart(jp))
      throw new ServerException("Unable to parse the Response for this GPTaskInfo.");
    GpTaskInfo taskInfo = new GpTaskInfo();
    ArrayList<GpParameterInfo> gpParametersList;

    while (jp.nextToken() != JsonToken.END_OBJECT) {
      String name = jp.getCurrentName();
      jp.nextToken();

      if ("name".equals(name)) {
        // Top-level name and display name are stored untrimmed, unlike those of each parameter.
        taskInfo.setName(jp.getText());
      } else if ("displayName".equals(name)) {
        taskInfo.setDisplayName(jp.getText());
      } else if ("category".equals(name)) {
        taskInfo.setCategory(jp.getText());
      } else if ("helpUrl".equals(name)) {
        taskInfo.setHelpUrl(jp.getText());
      } else if ("executionType".equals(name)) {
        // An unrecognized execution type is stored as null, per GpExecutionType.fromString.
        taskInfo.setExecutionType(GpExecutionType.fromString(jp.getText()));
      } else if ("parameters".equals(name)) {
        // Non-object entries in the parameters array are skipped; when the member is absent,
        // getParameters returns null rather than an empty array.
        if (jp.getCurrentToken() == JsonToken.START_ARRAY) {
          gpParametersList = new ArrayList<GpParameterInfo>();
          while (jp.nextToken() != JsonToken.END_ARRAY) {
            if (jp.getCurrentToken() == JsonToken.START_OBJECT) {
              gpParametersList.add(GpParameterInfo.parse(jp));
            } else {
              jp.skipChildren();
            }
          }
          // The list becomes an array in the order the service lists the parameters.
          taskInfo.setParameters(gpParametersList.toArray(new GpParameterInfo[0]));
        }
      } else {
        jp.skipChildren();
      }
    }
    return taskInfo;
  }

  protected void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  protected void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  protected void setCategory(String category) {
    this.category = category;
  }

  public String getCategory() {
    return this.category;
  }

  protected void setHelpUrl(String helpUrl) {
    this.helpUrl = helpUrl;
  }

  public String getHelpUrl() {
    return this.helpUrl;
  }

  protected void setExecutionType(GpExecutionType executionType) {
    this.executionType = executionType;
  }

  public GpExecutionType getExecutionType() {
    return this.executionType;
  }

  protected void setParameters(GpParameterInfo[] parameters) {
    this.parameters = parameters;
  }

  public GpParameterInfo[] getParameters() {
    return this.parameters;
  }
}
