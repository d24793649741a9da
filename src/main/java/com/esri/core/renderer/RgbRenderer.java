package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;
import java.util.Arrays;

import org.codehaus.jackson.JsonGenerator;

/**
 *	RgbRenderer is used to render multi-band rasters. It sends the 
 *  different bands of the source raster to the red, green and blue components
 *  respectively.
 *
 *<p/>Usage:
 *{code} 
	rgbRenderer = new RgbRenderer();
	rgbRenderer.setBandIds(new int[] { redID, greenID, blueID });
	Stretch.MinimumMaximumStretch minMaxStretch = new Stretch.MinimumMaximumStretch();
	rgbRenderer.setStretch(minMaxStretch);
 * {code}
	 *
 */
public class RgbRenderer implements JsonSerializable
{
	 private static final long SERIAL_VERSION_UID = -1034759416674605085L;
	 
	    
	/**
	 * Name of the renderer type 
	 */
	private static final String TYPE_NAME = "rgb";
	
	private Stretch stretch = null;
	/**
	 * Starts as an empty array. setBandIds rejects null, so the field stays non-null.
	 */
	private int [] bandIds = new int [0];
	/**
	 * Sets the band IDs for the custom composite raster.
	 * @param bandIds -- Array of band IDs for the red, green, blue channels
	 * @exception IllegalArgumentException if the bandIds array is null
	 */
	public void setBandIds(int[] bandIds) {
		// Only null is rejected. No length check is made, so two or four ids are stored as given.
		if (bandIds == null) {
			throw new IllegalArgumentException("Input bandIds cannot be null.");
		}
		// The array is copied, so later edits to the caller's array do not reach this renderer.
		this.bandIds = Arrays.copyOf(bandIds, bandIds.length);
	}
	
	/**
	 * Retrieves the bandIds for the custom composite raster.
	 * @return int array of band IDs for the red, green, blue channels
	 */
	public int[] getBandIds() {
		// Returns a copy, so editing the result leaves the renderer unchanged.
		return Arrays.copyOf(bandIds, bandIds.length);
	}
	
	
	/**
	 * Retrieves the Stretch used by this RgbRenderer
	 * The actual runtime subclass of the Stretch may be a {@link Stretch.MinimumMaximumStretch},
	 * {@link Stretch.StandardDeviationStretch}, {@link Stretch.HistogramEqualizationStretch},
	 * or {@link Stretch.PercentClipStretch}, depending on the specific stretch which has been
	 * applied to the renderer.
	 * @return The {@link Stretch} or null
	 */
	public Stretch getStretch() {
		return stretch;
	}
	
	/**
	 * Sets the Stretch used by this RgbRenderer
	 * The stretch can be: {@link Stretch.MinimumMaximumStretch},
	 * {@link Stretch.StandardDeviationStretch}, {@link Stretch.HistogramEqualizationStretch},
	 * or {@link Stretch.PercentClipStretch}.	
	 */	

	
	public void setStretch(Stretch stretch) {
		// Null is accepted, and the JSON then has no stretch keys.
		this.stretch = stretch;
	}
	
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

	protected void writeJson(JsonGenerator jsonWriter) throws Exception 
	{
	    EsriJsonUtils.writeOptionalString(jsonWriter, "type", TYPE_NAME);
	   
	    // An empty band list writes no bandIds key at all.
	    if (bandIds != null && bandIds.length > 0) {
	    	EsriJsonUtils.writeIntArray(jsonWriter, "bandIds", bandIds);
	    }
	    
	    // The stretch writes its keys (stretchType, gamma and any subtype extras) at the same
	    // level as "type".
	    if (stretch != null)
	        stretch.writeJson(jsonWriter);
	    

	}

}
