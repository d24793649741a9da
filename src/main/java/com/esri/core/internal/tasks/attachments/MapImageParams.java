/*
 * Holds the settings for a map service export request and renders them as an ordered query map.
 * buildQueryMap, reached through toParams, always writes f and transparent, and writes format
 * unless it was set to null. It adds bbox, size, dpi, imageSR, layer definitions, dynamic layers,
 * per-layer time options, time, hidden layers and the geodatabase version only when they are set.
 * Nested JSON values are produced with a Jackson generator. Unlike ImageParams, these requests are
 * marked for GET.
 */
package com.esri.core.internal.tasks.attachments;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.DynamicLayerInfo;
import com.esri.core.map.LayerTimeOptions;
import com.esri.core.map.TimeExtent;

import java.io.IOException;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;

public class MapImageParams extends ExportParams {

	private static final long serialVersionUID = 1L;

	/**
	 * A value of -1 leaves size out until both dimensions are positive.
	 */
	int width = -1;
	int height = -1;
	/**
	 * Defaults to png; setting it to null drops the format key.
	 */
	String format = "png";
	boolean transparent = true;
	SpatialReference spatialReference;
	/**
	 * When true, f=json is requested instead of f=image.
	 */
	boolean returnJson = false;
	/**
	 * Sent as layers=hide:<value>; the setter stores a blank value as -1.
	 */
	String hiddenLayers = null;
	Map<Integer,String> layerDefs = null;
	/**
	 * Zero means unset. Fractional values are truncated when sent, so 96.7 becomes 96.
	 */
	float dpi = 0.0f;
	private String gdbVersion = null;
	private List<DynamicLayerInfo> dynamicLayers;
	private Map<Integer, LayerTimeOptions> layerTimeOptions;
	private TimeExtent timeExtent;
	Envelope extent;
	SpatialReference extentSpatialReference;

	@Override
	public Map toParams() throws Exception {
		return buildQueryMap();
	}

	public MapImageParams(Envelope extent, SpatialReference extentSpatialReference, int width, int height) {
	  this(extent, extentSpatialReference, width, height, null);
	}

	public MapImageParams(Envelope extent, SpatialReference extentSpatialReference, int width, int height, List<DynamicLayerInfo> dynamicLayers){
	  this.extent = extent;
    this.width = width;
    this.height = height;
    this.extentSpatialReference = extentSpatialReference;
    this.dynamicLayers = dynamicLayers;
	}

	public Envelope getExtent() {
		return extent;
	}

	public void setExtent(Envelope extent) {
		this.extent = extent;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isTransparent() {
		return transparent;
	}

	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}

	public SpatialReference getSpatialReference() {
		return spatialReference;
	}

	public void setSpatialReference(SpatialReference spatialReference) {
		this.spatialReference = spatialReference;
	}

	public boolean isReturnJson() {
		return returnJson;
	}

	public void setReturnJson(boolean returnJson) {
		this.returnJson = returnJson;
	}

	public String getHiddenLayers() {
		return hiddenLayers;
	}

	public void setHiddenLayers(final String hiddenLayers) {
		// A blank or whitespace-only string becomes "-1", so the layers key is still written as
		// layers=hide:-1. A null value stays null, and the key is omitted.
		this.hiddenLayers = hiddenLayers != null && hiddenLayers.trim().length() < 1 ? "-1" : hiddenLayers;
	}
	
	public void setDpi(float dpi) {
		this.dpi = dpi;
	}

	public List<DynamicLayerInfo> getDynamicLayers() {
    return dynamicLayers;
  }

  public void setDynamicLayers(List<DynamicLayerInfo> dynamicLayers) {
    this.dynamicLayers = dynamicLayers;
  }

  public Map<Integer, LayerTimeOptions> getLayerTimeOptions() {
    return layerTimeOptions;
  }

  public void setLayerTimeOptions(Map<Integer, LayerTimeOptions> layerTimeOptions) {
    this.layerTimeOptions = layerTimeOptions;
  }

  public TimeExtent getTimeExtent() {
    return timeExtent;
  }

  public void setTimeExtent(TimeExtent timeExtent) {
    this.timeExtent = timeExtent;
  }

  public HashMap<String, String> buildQueryMap() {

		// LinkedHashMap keeps insertion order, so the map iterates in the order of the puts below.
		HashMap<String, String> q_map = new LinkedHashMap<String, String>();
		q_map.put("f", returnJson ? "json" : "image");

		if (extent != null) {

			String bboxString = extent.getRawMinX() + "," + extent.getRawMinY() + "," + extent.getRawMaxX() + "," + extent.getRawMaxY();
			q_map.put("bbox", bboxString);

			// The JSON form is chosen when both checks pass. Otherwise the wkid is sent only if an
			// extent reference is set.
			if (useJsonSpatialReference() && supportsJsonSpatialReference()) 
				q_map.put("bboxSR", toSpatialReferenceJson(extentSpatialReference));
			else if (extentSpatialReference != null)
				q_map.put("bboxSR", Integer.toString(extentSpatialReference.getWkid()));

		}

		if (width > 0 && height > 0) {
			q_map.put("size", width + "," + height);
		}

		if (format != null) {
			q_map.put("format", format);
		}

		// transparent is always sent, as true or false.
		q_map.put("transparent", transparent ? "true" : "false");
		if (dpi > 0){			  
		  q_map.put("dpi", Integer.toString((int) dpi));
		}

		if (spatialReference != null) {
			if (useJsonSpatialReference() && supportsJsonSpatialReference()) {
				q_map.put("imageSR", toSpatialReferenceJson(spatialReference));
			} else {
				q_map.put("imageSR", Integer.toString(spatialReference.getWkid()));
			}
		}

		// Definitions are joined as id:expression pairs separated by semicolons, in the map's
		// iteration order. For example, {0:"POP>5", 2:"A=1"} gives 0:POP>5;2:A=1.
		if (layerDefs != null && !layerDefs.isEmpty()) {
      StringBuilder defs = new StringBuilder();
      boolean first = true;
      Iterator<Map.Entry<Integer,String>> entryIt = layerDefs.entrySet().iterator();
      while (entryIt.hasNext()) {
        if (first) {
          first = false;
        }
        else {
          defs.append(';');
        }
        Map.Entry<Integer,String> entry = entryIt.next();
        defs.append(entry.getKey());
        defs.append(':');
        defs.append(entry.getValue());
      }
      q_map.put("layerDefs", defs.toString());
    }
    // Each layer's JSON is written raw into one array, such as [{...},{...}].
    if ((null != dynamicLayers) && (!dynamicLayers.isEmpty())) {
      StringWriter writer = new StringWriter();
      try {
        JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
        generator.writeStartArray();
        for (DynamicLayerInfo info : dynamicLayers) {
          generator.writeRawValue(info.toJson());
        }
        generator.writeEndArray();
        generator.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      q_map.put("dynamicLayers", writer.toString());
    }
    if ((null != layerTimeOptions) && (!layerTimeOptions.isEmpty())) {
      StringWriter writer = new StringWriter();
      try {
        JsonGenerator generator = EsriJsonUtils.createGenerator(writer);
        generator.writeStartObject();
        // Integer keys become JSON field names, so {3: opts} is written as {"3": <opts JSON>}.
        for (Iterator<Integer> keyIt = layerTimeOptions.keySet().iterator(); keyIt.hasNext();) {
          Integer key = keyIt.next();
          generator.writeFieldName(key.toString());
          generator.writeRawValue(layerTimeOptions.get(key).toJson());
        }
        generator.writeEndObject();
        generator.close();
      }
      catch (IOException e) {
        e.printStackTrace();
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      q_map.put("layerTimeOptions", writer.toString());
    }
    if (null != timeExtent)
      q_map.put("time", timeExtent.toString());
    // Any non-blank value, including the setter's "-1", is sent as hide:<value>.
    if ((hiddenLayers != null) && (hiddenLayers.trim().length() > 0)) {
      String hidden = "hide:" + hiddenLayers;
      q_map.put("layers", hidden);
    }
    // An empty version string is treated the same as unset.
    if ((gdbVersion != null) && (gdbVersion.length() > 0)) {
      q_map.put("gdbVersion", gdbVersion);
    }
    return q_map;
  }		

	public Map<Integer,String> getLayerDefs()
	{
		return layerDefs;
	}
	
	public void setLayerDefs(final Map<Integer,String> layerDefs)
	{
		this.layerDefs = layerDefs;
	}

  @Override
  public boolean isPost() {
    return false;
  }
  
  public String getGdbVersion() {
    return gdbVersion;
  }
  
  public void setGdbVersion(String gdbVersion) {
    this.gdbVersion = gdbVersion;
  }
}
