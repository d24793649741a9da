package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * ColorMapRenderer specifies how the layer's pixel values should be translated
 * to color for display. The color map contains explicit mapping of pixel values
 * to colors.
 * 
 * **Usage**
 * 
 * {code} ColorMapRenderer colorMapRenderer = new ColorMapRenderer();
 * ColorMap colorMap = new ColorMap();
 * colorMapRenderer.setColorMap(colorMap); ColorMap.Entry colorMapEntry = new
 * ColorMap.Entry(1, 0xFFFF00FF, "Value 1"); colorMap.addEntry(colorMapEntry);
 * colorMapEntry = new ColorMap.Entry(2, 0xFFFFFF00, "Value 2");
 * colorMap.addEntry(colorMapEntry);
 * {code}
 * 
 */
public class ColorMapRenderer implements JsonSerializable {

	/**
	 * Written under the "type" key before any color map data.
	 */
	private static final String TYPE_NAME = "colormap";

	private ColorMap colorMap;

	/**
	 * Leaves colorMap null, so serialization then carries only the type key.
	 */
	public ColorMapRenderer() {
	}

	/**
	 * Constructs the ColorMap renderer
	 * 
	 * @param colorMap
	 *            the pixel mapping of values to colors
	 */
	public ColorMapRenderer(ColorMap colorMap) {
		this.colorMap = colorMap;

	}

	/**
	 * Get the Json representation of the ColorMap renderer
	 * 
	 */
	@Override
	public String toJson() throws Exception {
		StringWriter writer = new StringWriter();
		JsonGenerator jsonWriter = EsriJsonUtils.createGenerator(writer);
		jsonWriter.writeStartObject();
		writeJson(jsonWriter);
		jsonWriter.writeEndObject();
		jsonWriter.close();
		return writer.toString();
	}

	/**
	 * ColorMap.writeJson is called with this same writer instead of ColorMap.toJson, so its keys
	 * sit beside "type" rather than in a nested document.
	 */
	protected void writeJson(JsonGenerator jsonWriter) throws Exception {
		EsriJsonUtils.writeOptionalString(jsonWriter, "type", TYPE_NAME);
		if (colorMap != null) {
			colorMap.writeJson(jsonWriter);
		}
	}

	/**
	 * Get the mapping of pixel values (cell values) to colors
	 * 
	 */
	public ColorMap getColorMap() {
		return colorMap;
	}

	/**
	 * Set the mapping of pixel values (cell values) to colors
	 * 
	 * @param colorMap
	 *            ColorMap
	 * 
	 */
	public void setColorMap(ColorMap colorMap) {
		// Stores the reference, so later edits to that ColorMap change what this renderer
		// serializes.
		this.colorMap = colorMap;
	}
}
