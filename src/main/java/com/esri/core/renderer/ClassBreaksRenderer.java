package com.esri.core.renderer;

import com.esri.core.geometry.Geometry;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * Renderer that picks the symbol of a graphic from the class break its
 * field value falls into.
 */
public class ClassBreaksRenderer extends BaseRenderer
{
  private static final long serialVersionUID = 1L;
  public static final String CLASS_BREAKS_TYPE = "classBreaks";
  String field;
  double minValue;
  /**
   * Entries are keyed by classMaxValue and iterate in ascending order of it. Entries with equal
   * maxima replace one another.
   */
  TreeMap<Double, UniqueValue> classBreakInfos = new TreeMap<Double, UniqueValue>();
  JsonSymbol defaultSymbol = null;
  String defaultLabel = null;
  NormalizationType normalizationType = NormalizationType.None;
  String normalizationField;
  double normalizationTotal;

  public ClassBreaksRenderer(){
	  
  }
  public ClassBreaksRenderer(JsonNode jsonNode) throws Exception
  {
    super(jsonNode);
    if (jsonNode != null)
    {
      JsonNode fieldNode = jsonNode.get("field");
      if (fieldNode != null && !fieldNode.isNull())
      {
        field = fieldNode.getTextValue();
      }

      JsonNode normalizationTypeNode = jsonNode.get("normalizationType");
      if (normalizationTypeNode != null && !normalizationTypeNode.isNull())
      {
        normalizationType = NormalizationType.fromString(normalizationTypeNode.getTextValue());
      }

      JsonNode normalizationFieldNode = jsonNode.get("normalizationField");
      if (normalizationFieldNode != null && !normalizationFieldNode.isNull())
      {
        normalizationField = normalizationFieldNode.getTextValue();
      }

      JsonNode normalizationTotalNode = jsonNode.get("normalizationTotal");
      if (normalizationTotalNode != null && !normalizationTotalNode.isNull())
      {
        normalizationTotal = normalizationTotalNode.getDoubleValue();
      }

      JsonNode minValueNode = jsonNode.get("minValue");
      if (minValueNode != null && !minValueNode.isNull())
      {
        minValue = minValueNode.getDoubleValue();
      }

      JsonNode defaultSymbolNode = jsonNode.get("defaultSymbol");
      if (defaultSymbolNode != null && !defaultSymbolNode.isNull())
      {
        defaultSymbol = SymbolHelper.fromJson(defaultSymbolNode);
      }

      JsonNode defaultLabelNode = jsonNode.get("defaultLabel");
      if (defaultLabelNode != null && !defaultLabelNode.isNull())
      {
        defaultLabel = defaultLabelNode.getTextValue();
      }

      JsonNode classBreakInfosNode = jsonNode.get("classBreakInfos");
      if (classBreakInfosNode != null && !classBreakInfosNode.isNull()
          && classBreakInfosNode.isArray())
      {
        // A later entry with the same classMaxValue replaces an earlier one.
        for (JsonNode classBreakInfo : classBreakInfosNode)
        {
          UniqueValue uniqueValue = new UniqueValue(classBreakInfo);
          classBreakInfos.put(uniqueValue.classMaxValue, uniqueValue);
        }
      }
    }
  }

  @Override
  protected String getType()
  {
    return CLASS_BREAKS_TYPE;
  }

  /**
   * Get the symbol associated with a specific graphic.
   * 
   * @param graphic
   *          The graphic whose symbol property we are interested in.
   * @return The jsonSymbol associated with a specific graphic.
   */
  @SuppressWarnings("deprecation")
@Deprecated
  public com.esri.core.symbol.JsonSymbol getSymbol(GraphicImpl graphic)
  {
    return getSymbol((Graphic) graphic);
  }

  /**
   * Get the symbol associated with a specific graphic.
   * 
   * @param graphic
   *          The graphic whose symbol property we are interested in.
   * @return The JsonSymbol associated with a specific graphic.
   */
  @Override
  public JsonSymbol getSymbol(Graphic graphic)
  {
    // The default symbol is returned only when the attribute is null or not numeric. A numeric
    // value above every break yields null.
    JsonSymbol symbol = defaultSymbol;
    Object obj = graphic.getAttribute(field);
    try
    {
      Double doubleValue = null;
      if (obj != null)
      {
        // Goes through toString, so both numeric attributes and numeric strings are accepted.
        // Other text throws NumberFormatException, which is caught below.
        doubleValue = Double.parseDouble(obj.toString());
        switch (getNormalizationType())
        {
        case ByLog:
          // Zero gives -Infinity, which falls into the lowest break. A negative value gives NaN,
          // which Double ordering places above every key, so no break matches.
          doubleValue = Math.log10(doubleValue);
          break;
        case ByField:
        {
          Object nf = graphic.getAttribute(getNormalizationField());
          // Without a normalization attribute the raw value is used. A zero divisor gives Infinity
          // or NaN.
          if (nf != null)
          {
            doubleValue /= Double.parseDouble(nf.toString());
          }
          break;
        }
        case ByPercentOfTotal:
          // Expresses the value as a percent of the total; for example, 25 of 200 is 12.5. A total
          // of 0 gives Infinity or NaN.
          doubleValue = doubleValue / getNormalizationTotal() * 100.0;
          break;
        default:
          break;
        }
        // Takes the breaks whose max is at least the value; the first of them is the matching
        // class. With maxima 10, 20 and 30, a value of 15 or 20 picks 20, and 31 picks none.
        // minValue is not consulted.
        SortedMap<Double, UniqueValue> classBreaksHead = classBreakInfos
            .tailMap(doubleValue);
        UniqueValue classBreak = null;
        if (classBreaksHead != null && !classBreaksHead.isEmpty())
          classBreak = classBreakInfos.get(classBreaksHead.firstKey());
        symbol = (classBreak != null) ? classBreak.getSymbol() : null;
      }
    }
    catch (NumberFormatException e)
    {
    }
    return symbol;
  }
  
  
  
  /**
   * Return the attribute field drawn by this renderer.
   * 
   * @return the attribute field drawn by this renderer
   */
  
  public String getField() {
		return field;
	}

  
  /**
   * set the attribute field drawn by this renderer.
   * 
   * @param field : the attribute field to draw.
   */
  public void setField(String field) {
		this.field = field;
	}
  
  /**
   * return the minimum value.
   * 
   * @return the minimum value.
   */
  public double getMinValue() {
		return minValue;
	}
  
  /**
   * set the minimum value.
   * @param minValue : the value to set.
   */
  public void setMinValue(double minValue) {
		this.minValue = minValue;
	}
  /**
   * Returns the classBreakInfo instances for this renderer. The key is the max
   * class value, the value is the class break info.
   * 
   * @return the classBreakInfo instances for this renderer.
   */
  public TreeMap<Double, UniqueValue> getClassBreakInfos() {
		return classBreakInfos;
	}
  
  
  /**
   * set the classBreakInfo instances.
   * 
   * @param classBreakInfos
   *          A list of classBreakInfos to display as values and colors.
   */
  
  public void setClassBreakInfos(TreeMap<Double, UniqueValue> classBreakInfos) {
	  // The map is stored by reference. A null map makes getSymbol (for a non-null attribute),
	  // addClassBreak, removeClassBreak and writeProperties throw NullPointerException.
	  this.classBreakInfos = classBreakInfos;
	}

  
  /**
   * Add the classBreakInfo instance.
   * 
   * 
   * @param classBreakInfo
   *          A class breaks to display as values and colors.
   * @return True if a value was replaced.
   */
  public boolean addClassBreak(UniqueValue classBreakInfo) {
		if (classBreakInfo == null) {
			return false;
		}

		// Returns true only when an entry with the same max was replaced.
		if (classBreakInfos.put(classBreakInfo.getClassMaxValue(), classBreakInfo) != null) {
			return true;
		}
		return false;
	}
  /**
   * Remove the classBreakInfo instance.
   * 
   * 
   * @param classBreakInfo
   *          A class breaks to display as values and colors.
   * @return True if a classBreakInfo was removed.
   */
  public boolean removeClassBreak(UniqueValue classBreakInfo) {
		if (classBreakInfo == null) {
			return false;
		}

		// Removes whatever entry has the same max, even if it is a different object.
		if (classBreakInfos.remove(classBreakInfo.getClassMaxValue()) != null) {
			return true;
		}
		return false;
	}
  
  
  @Override
  protected void writeProperties(JsonGenerator generator) throws Exception
  {
    super.writeProperties(generator);
    generator.writeStringField("field", field);
    // normalizationTotal is written only for ByPercentOfTotal and normalizationField only for
    // ByField.
    if (normalizationType != NormalizationType.None)
    {
      generator.writeStringField("normalizationType", normalizationType.getValue());
      if (normalizationType == NormalizationType.ByField)
      {
        generator.writeStringField("normalizationField", normalizationField);
      }
      else if (normalizationType == NormalizationType.ByPercentOfTotal)
      {
        generator.writeNumberField("normalizationTotal", normalizationTotal);
      }
    }
    if (defaultSymbol != null)
    {
      generator.writeFieldName("defaultSymbol");
      generator.writeRawValue(defaultSymbol.toJson());
    }
    // An empty default label is omitted just like a null one.
    if (null != defaultLabel && defaultLabel.length() > 0)
    {
      generator.writeStringField("defaultLabel", defaultLabel);
    }
    generator.writeNumberField("minValue", minValue);
    generator.writeFieldName("classBreakInfos");
    // Entries are written in ascending max order as raw JSON text, so the commas between them are
    // added by hand.
    generator.writeStartArray();
    boolean first = true;
    for (UniqueValue classBreakInfo : classBreakInfos.values())
    {
      if (first)
      {
        first = false;
      }
      else
      {
        generator.writeRaw(",");
      }
      generator.writeRaw(classBreakInfo.toJson());
    }
    generator.writeEndArray();
  }
  /**
   * Returns one template named after the field, regardless of the class breaks.
   */
  public List<EditTemplate> getTemplates(Geometry.GeometryType geometryType) {
		List<EditTemplate> templates = new ArrayList<EditTemplate>();
		EditTemplate.DrawingTool drawingTool = EsriJsonUtils
				.toRendererGeometryType(geometryType);
		EditTemplate template = new EditTemplate(field, CLASS_BREAKS_TYPE,
				new HashMap<String, Object>(), drawingTool);
		templates.add(template);
		return templates;
	}
  public JsonSymbol getDefaultSymbol() {
		return defaultSymbol;
	}
  public void setDefaultSymbol(JsonSymbol defaultSymbol) {
		this.defaultSymbol = defaultSymbol;
	}
  public String getDefaultLabel() {
		return defaultLabel;
	}
  public void setDefaultLabel(String defaultLabel) {
		this.defaultLabel = defaultLabel;
	}
  public NormalizationType getNormalizationType() {
		return normalizationType;
	}
  public void setNormalizationType(NormalizationType normalizationType) {
		this.normalizationType = normalizationType;
	}
  public String getNormalizationField() {
		return normalizationField;
	}
  public void setNormalizationField(String normalizationField) {
		this.normalizationField = normalizationField;
	}
  public double getNormalizationTotal() {
		return normalizationTotal;
	}
  public void setNormalizationTotal(double normalizationTotal) {
		this.normalizationTotal = normalizationTotal;
	}
}
