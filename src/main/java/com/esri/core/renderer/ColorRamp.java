/*
 * Base for color ramps, holding only the type string; toJson opens an object, lets writeProperties
 * fill it and returns the text.
 */
package com.esri.core.renderer;

import java.io.IOException;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

public abstract class ColorRamp
{
  private static final String TYPE = "type";
  private String type;

  public ColorRamp(JsonNode jsonNode)
  {
    type = EsriJsonUtils.getStringValue(jsonNode, TYPE);
  }

  /**
   * Subclasses pass a fixed name, e.g. "algorithmic", which ClassificationDefinition matches when
   * it reads JSON.
   */
  protected ColorRamp(String type)
  {
    this.type = type;
  }

  public String toJson() throws Exception
  {
    StringWriter writer = new StringWriter();
    JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
    generator.writeStartObject();
    writeProperties(generator);
    generator.writeEndObject();
    generator.close();

    return writer.toString();
  }

  /**
   * Subclasses such as AlgorithmicColorRamp call this first so type leads, then add their own
   * fields.
   */
  protected void writeProperties(JsonGenerator generator) throws IOException, JsonGenerationException, Exception
  {
    generator.writeStringField(TYPE, type);
  }

  @Override
  public String toString()
  {
    return "ColorRamp [type=" + type + "]";
  }
}
