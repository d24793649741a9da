package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.StringUtils;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.JsonGenerator;

/**
 * ColorMap specifies a mapping of pixel (cell) values to colors. A color map is a list of
 * entries, each an association of a value, a color and an optional name.
 * 
 * **Usage**
 * {code}
 * ColorMapRenderer colorMapRenderer = new ColorMapRenderer();
	ColorMap colorMap = new ColorMap();
	colorMapRenderer.setColorMap(colorMap);
	ColorMap.Entry colorMapEntry = new ColorMap.Entry(1, 0xFFFF00FF, "Value 1");
	colorMap.addEntry(colorMapEntry);
	colorMapEntry = new ColorMap.Entry(2, 0xFFFFFF00, "Value 2");
	colorMap.addEntry(colorMapEntry);
 * {code}
 */
public class ColorMap {
    private List<Entry> entries;

    public ColorMap(){
        entries = new ArrayList<ColorMap.Entry> ();
    }
    /**
     * Constructs a ColorMap.
     * 
     * @param entries The entries in a color map.
     */
    public ColorMap(List<Entry> entries){
        // The list is stored as given, not copied, so the caller's later edits show up here. A
        // null list is accepted, and addEntry and removeEntry then throw NullPointerException.
        this.entries = entries;
    }
    /**
     * Get the ColorMap.Entries.
     * 
     * @return A list of color map entries.
     */
    public List<Entry> getEntries() {
        // Returns the live list, so changes made through it change this map.
        return entries;
    }
    /**
     * Set the ColorMap.Entries.
     * 
     * @param entries The entries in a color map.
     */
    public void setEntries(List<Entry> entries) {
    	this.entries = entries;
    }
    /**
     * Get the minimum value in the ColorMap.Entries.
     * 
     * @return The minimum value, or Integer.MIN_VALUE if there are no entries.
     */
    public int getMinValue() {
    	// With no entries this returns Integer.MIN_VALUE, the opposite extreme of the seed below.
    	// An entry that really holds Integer.MIN_VALUE cannot be told apart from an empty map.
    	if(entries == null || entries.isEmpty())
    		return Integer.MIN_VALUE;
    	// Seeded with MAX_VALUE so the first entry always replaces it. For example, values {5, -2,
    	// 9} give -2.
    	int min = Integer.MAX_VALUE;
    	for(Entry entry: entries)
    	{
    		min = entry.getValue() < min ? entry.getValue() : min;
    	}
        return min;
    }
    /**
     * Get the maximum value in the ColorMap.Entries.
     * 
     * @return The maximum value, or Integer.MAX_VALUE if there are no entries.
     */
    public int getMaxValue() {
    	// With no entries this returns Integer.MAX_VALUE, mirroring getMinValue, so an empty map
    	// reports max < min.
    	if(entries == null || entries.isEmpty())
    		return Integer.MAX_VALUE;
    	int max = Integer.MIN_VALUE;
    	for(Entry entry: entries)
    	{
    		max = entry.getValue() > max ? entry.getValue() : max;
    	}
        return max;
    }
    /**
     * Add an Entry to the ColorMap.
     * @param entry {@link Entry} to add
     */
    public void addEntry(Entry entry)
    {
    	entries.add(entry);
    }
    /**
     * Remove an Entry from the ColorMap.
     * @param entry {@link Entry} to remove
     */
    public void removeEntry(Entry entry)
    {
    	// Entry does not override equals, so only the same instance is removed, not an entry with
    	// equal fields.
    	entries.remove(entry);
    }
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator jsonWriter = EsriJsonUtils.createGenerator(writer);
        jsonWriter.writeStartObject();
        writeJson(jsonWriter);
        jsonWriter.writeEndObject();
        jsonWriter.close();
        return writer.toString();		    		
    }
    protected void writeJson(JsonGenerator jsonWriter) throws Exception {
		
		// A null list adds no keys at all. An empty list still reaches the three writes below with
		// zero-length arrays.
		if(entries != null)
		{
			int size = entries.size();
			int[] values = new int[size];
			int[] colors = new int[size];
			String[] labels = new String[size];
			// The three arrays are parallel: index i in values, colors and names always describes
			// the same entry.
			for(int i = 0; i < size; i++)
			{
				Entry entry = entries.get(i);
				values[i] = entry.getValue();
				colors[i] = entry.getColor();
				// Names rejected by StringUtils.isEmpty are written as "" so names keeps one slot
				// per entry and stays aligned with values and colors.
				labels[i] = (StringUtils.isEmpty(entry.getName()) ? "" : entry.getName());
			}
	        EsriJsonUtils.writeIntArray(jsonWriter, "values", values);
	        EsriJsonUtils.writeIntArray(jsonWriter, "colors", colors);
	        EsriJsonUtils.writeStringArray(jsonWriter, "names", labels);
		}
	}
    /**
     * ColorMap.Entry specifies a pixel value (cell value) and the display color for it.
     * It also has an optional name to describe what this value means.
     *
     */ 
    public static class Entry{
        private int value;
        private int color;
        private String name;
        /**
         * Constructs a color map entry.
         *
         * @param value The pixel value (cell value) the color applies to.
         * @param color The color that will be applied to pixels whose pixel values match the value.
         * @param name Optional name describing the value.
         */
        public Entry(int value, int color, String name){
            this.value = value;
            this.color = color;
            this.name = name;
        }
        /**
         * Get the value of the entry.
         *
         * @return The pixel value (cell value) the color applies to.
         */
        public int getValue() {
            return value;
        }
        /**
         * Set the value of the entry.
         *
         * @param value The pixel value (cell value) the color applies to.
         */
        public void setValue(int value) {
            this.value = value;
        }
        /**
         * Get the color of the entry.
         *
         * @return The color that will be applied to pixels whose pixel values match the value.
         */
        public int getColor() {
            return color;
        }
        /**
         * Set the color of the entry.
         *
         * @param color The color that will be applied to pixels whose pixel values match the value.
         */
        public void setColor(int color) {
            this.color = color;
        }
        /**
         * Get the name of the entry.
         * 
         * @return Optional name describing the value.
         */
        public String getName() {
            return name;
        }
        /**
         * Set the name of the entry.
         * 
         * @param name Optional name describing the value.
         */
        public void setName(String name) {
            this.name = name;
        }
    }
}
