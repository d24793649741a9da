package com.esri.core.renderer;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

import com.esri.core.internal.util.EsriJsonUtils;

/**
 * This class represents a color ramp that generates a range of colors computed
 * using an algorithm with start and end colors.
 */
public class AlgorithmicColorRamp extends ColorRamp
{
  private RampDefinition rampDefinition;

  public AlgorithmicColorRamp(int fromColor, int toColor, RampDefinition.Algorithm algorithm)
  {
    // ClassificationDefinition matches the "algorithmic" tag to rebuild this class from JSON.
    super("algorithmic");
    rampDefinition = new RampDefinition(fromColor, toColor, algorithm);
  }

  public AlgorithmicColorRamp(RampDefinition rampDefinition)
  {
    super("algorithmic");
    // The definition is stored by reference, so the setters below change it for every holder. A
    // null definition makes every getter and setter throw NullPointerException.
    this.rampDefinition = rampDefinition;
  }

  public AlgorithmicColorRamp(JsonNode jsonNode)
  {
    super(jsonNode);
    // Missing colors default to 0.
    int fromColor = EsriJsonUtils.getColorValue(jsonNode, "fromColor", 0);
    int toColor = EsriJsonUtils.getColorValue(jsonNode, "toColor", 0);
    RampDefinition.Algorithm algorithm = RampDefinition.Algorithm.fromString(EsriJsonUtils.getStringValue(
        jsonNode, "algorithm"));
    rampDefinition = new RampDefinition(fromColor, toColor, algorithm);
  }

  /**
   * @return Start color.
   */
  public int getFromColor()
  {
    return this.rampDefinition.getFromColor();
  }

  /**
   * @param fromColor Start color.
   */
  public void setFromColor(int fromColor)
  {
    rampDefinition.setFromColor(fromColor);
  }

  /**
   * @return End color.
   */
  public int getToColor()
  {
    return this.rampDefinition.getToColor();
  }

  /**
   * @param toColor End color.
   */
  public void setToColor(int toColor)
  {
    rampDefinition.setToColor(toColor);
  }

  /**
   * @return Algorithm used to calculate color ramp.
   */
  public RampDefinition.Algorithm getAlgorithm()
  {
    return this.rampDefinition.getAlgorithm();
  }

  /**
   * @param algorithm Algorithm used to calculate color ramp.
   */
  public void setAlgorithm(RampDefinition.Algorithm algorithm)
  {
    rampDefinition.setAlgorithm(algorithm);
  }

  @Override
  protected void writeProperties(JsonGenerator generator) throws IOException, JsonGenerationException, Exception
  {
    super.writeProperties(generator);
    // Base properties are written first, so "type" precedes the ramp definition's fields in the
    // same object.
    rampDefinition.writeJson(generator);
  }

  @Override
  public String toString()
  {
    return "AlgorithmicColorRamp [rampDefinition=" + rampDefinition +
        "," + super.toString() + "]";
  }
}
