package com.esri.core.renderer;

import java.io.IOException;
import java.io.StringWriter;

import org.talvezo.f_2;
import org.talvezo.g_2;
import org.talvezo.i_2;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * ClassificationDefinition matches the type string to choose the subclass when reading JSON.
 */
public abstract class ColorRamp
{
  private static final String TYPE = "type";
  private String type;

  public ColorRamp(i_2 jsonNode)
  {
    type = EsriJsonUtils.getStringValue(jsonNode, TYPE);
  }

  protected ColorRamp(String type)
  {
    this.type = type;
  }

  public String toJson() throws Exception
  {
    StringWriter writer = new StringWriter();
    g_2 generator = EsriJsonUtils.createGenerator(writer);
    generator.i();
    // Subclasses add fields by overriding writeProperties and calling super first, so "type" is
    // always the first field.
    writeProperties(generator);
    generator.j();
    generator.close();

    return writer.toString();
  }

  protected void writeProperties(g_2 generator) throws IOException, f_2, Exception
  {
    generator.a(TYPE, type);
  }

  @Override
  public String toString()
  {
    return "ColorRamp [type=" + type + "]";
  }
}
