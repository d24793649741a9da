package com.esri.core.map;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.Map;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.map.MappingJsonFactory;
import org.codehaus.jackson.map.ObjectMapper;

import com.esri.core.internal.util.StringUtils;

/**
 * A raster function with its name, arguments and variable name.
 * 
 * The arguments for the raster function can either be provided in a raw (or JSON)
 * string or a map of parameters to arguments.
 */
public class RasterFunction implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * JSON property name for raster function
   */
  private static final String RASTER_FUNCTION_KEY = "rasterFunction";

  /**
   * JSON property name for raster function arguments
   */
  private static final String RASTER_FUNCTION_ARGUMENTS_KEY = "rasterFunctionArguments";

  /**
   * JSON property name for variable name
   */
  private static final String VARIABLE_NAME_KEY = "variableName";

  /**
   * mapArguments and arguments are two forms of the arguments. toJson writes mapArguments when it
   * has entries and the arguments string otherwise.
   */
  Map<String, Object> mapArguments;
  String functionName;
  String arguments;
  String variableName;

  /**
   * Default constructor.
   */
  public RasterFunction() {
  }

  /*
   * Copy constructor; the map arguments are not copied.
   */
  public RasterFunction(RasterFunction rasterFunction) {
    // mapArguments stays null, so equals and hashCode match the source only if its mapArguments is
    // null too.
    if (rasterFunction != null) {
      this.functionName = rasterFunction.functionName;
      this.arguments = rasterFunction.arguments;
      this.variableName = rasterFunction.variableName;
    }
  }

  /**
   * Returns the name of the raster function.
   */
  public String getFunctionName() {
    return functionName;
  }

  /**
   * Specifies the name of the raster function.
   */
  public void setFunctionName(String name) {
    functionName = name;
  }

  /**
   * gets the JSON representation of the raster function arguments
   */
  public String getArguments() {
    return arguments;
  }

  /**
   * Sets the JSON representation of the raster function arguments
   */
  public void setArguments(String arguments) {
    this.arguments = arguments;
  }

  /**
   * Returns the arguments for the raster function where the parameter is the key
   * and the argument is the value.
   */
  public Map<String, Object> getMapArguments() {
    return mapArguments;
  }

  /**
   * Specifies the arguments for the raster function where the parameter is the key
   * and the argument is the value.
   */
  public void setMapArguments(Map<String, Object> mapArguments) {
    this.mapArguments = mapArguments;
  }

  /**
   * Returns the variable name of the raster function.
   */
  public String getVariableName() {
    return variableName;
  }

  /**
   * Sets the variable name of the raster function.
   */
  public void setVariableName(String name) {
    variableName = name;
  }

  /**
   * @param jsonParser  
   * @hide
   * @throws j_2
   * @throws IOException
   */
  public static RasterFunction fromJson(JsonParser jsonParser) throws IOException, JsonParseException {
    RasterFunction function;

    // Returns null, rather than throwing, when the check against n.START_OBJECT fails.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      function = null;
    } else {
      function = new RasterFunction();

      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String keyname = jsonParser.getCurrentName();
        jsonParser.nextToken();

        // Key names must match exactly. Other keys leave the function unchanged.
        if (RASTER_FUNCTION_KEY.equals(keyname)) {
          function.functionName = jsonParser.getText();
        } else if (RASTER_FUNCTION_ARGUMENTS_KEY.equals(keyname)) {
          // The arguments object is kept as its JSON text, so parsing never fills mapArguments.
          function.arguments = new ObjectMapper().readTree(jsonParser).toString();
        } else if (VARIABLE_NAME_KEY.equals(keyname)) {
          function.variableName = jsonParser.getText();
        }
      }
    }

    return function;
  }

  /**
   * Returns the JSON string that represents this raster function.
   * @throws f_2 
   * @throws IOException 
   * 
   */
  public String toJson() throws JsonGenerationException, IOException {
    StringWriter writer = new StringWriter();
    JsonGenerator jsonGen = new MappingJsonFactory().createJsonGenerator(writer);

    jsonGen.writeStartObject();

    // functionName
    if (functionName != null && functionName.length() > 0)
      jsonGen.writeStringField(RASTER_FUNCTION_KEY, functionName);

    // arguments
    if (mapArguments != null && mapArguments.size() > 0) {
      // A non-empty map takes precedence. An empty map falls back to the arguments string.
      jsonGen.writeFieldName(RASTER_FUNCTION_ARGUMENTS_KEY);
      new ObjectMapper().writeValue(jsonGen, mapArguments);
    } else if (StringUtils.isNotEmpty(arguments)) {
      jsonGen.writeFieldName(RASTER_FUNCTION_ARGUMENTS_KEY);
      // arguments must already be JSON text, as setArguments describes, because it is passed to
      // the generator whole.
      jsonGen.writeRawValue(arguments);
    }

    // variableName
    if (StringUtils.isNotEmpty(variableName))
      jsonGen.writeStringField(VARIABLE_NAME_KEY, variableName);

    jsonGen.writeEndObject();

    jsonGen.close();

    String json = writer.getBuffer().toString();

    return json;
  }

  /**
   * @see java.lang.Object#hashCode()
   */
  @SuppressWarnings("all")
  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    // Covers the same four fields as equals, including mapArguments, whose hash follows the Map
    // contract.
    result = prime * result + ((arguments == null) ? 0 : arguments.hashCode());
    result = prime * result + ((mapArguments == null) ? 0 : mapArguments.hashCode());
    result = prime * result + ((functionName == null) ? 0 : functionName.hashCode());
    result = prime * result + ((variableName == null) ? 0 : variableName.hashCode());

    return result;
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null)
      return false;

    if (getClass() != obj.getClass())
      return false;

    RasterFunction other = (RasterFunction) obj;
    if (arguments == null) {
      if (other.arguments != null)
        return false;
    } else if (!arguments.equals(other.arguments))
      return false;
    if (mapArguments == null) {
      if (other.mapArguments != null)
        return false;
    } else if (!mapArguments.equals(other.mapArguments))
      return false;
    if (functionName == null) {
      if (other.functionName != null)
        return false;
    } else if (!functionName.equals(other.functionName))
      return false;
    if (variableName == null) {
      if (other.variableName != null)
        return false;
    } else if (!variableName.equals(other.variableName))
      return false;

    return true;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return "RasterFunction [functionName=" + functionName + ", arguments=" + arguments + ", mapArguments=" + mapArguments +
        ", variableName=" + variableName + "]";
  }
}
