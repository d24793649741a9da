package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * StretchRenderer is used to render single-band rasters. StretchRenderer will stretch the value of the pixels 
 * to stretch the contrast of the image.
 * 
 * +   Min Max - Stretch across a range of minimum to maximum.
 * +   StandardDeviation - Stretch across mean - stdDev to mean + stdDev.
 * +   Histogram Equalization - Stretch by performing histogram equalization.
 * +   PercentClip - Stretch by clipping pixel values to percentage values.
 * 
 * **Usage**
 * {@code}
 *Stretch.PercentClipStretch percentStretch = new Stretch.PercentClipStretch();
 *			percentStretch.setMinClip(1);
 *			percentStretch.setMaxClip(99);
 *			percentStretch.setGamma(1.5);
 *			stretchRenderer = new StretchRenderer();
		    stretchRenderer.setStretch(percentStretch);
 *{@code}
 *
 */
public class StretchRenderer implements JsonSerializable
{
	private static final long SERIAL_VERSION_UID = 1L;
    
	/**
	 * Name of the renderer type 
	 */
	private static final String TYPE_NAME = "stretch";

	/**
	 * The Stretch describes the renderer stretch types:
	 * minimum maximum, standard deviation, histogram equalization and percent clip.
	 * 
	 */
	private Stretch stretch;
	
	
	/**
	 * Sets the Stretch of this renderer
	 * @param stretch the Stretch
	 */
	public void setStretch(Stretch stretch) {
		// Null is accepted, and the JSON then carries only "type".
		this.stretch = stretch;
	}
	
	public Stretch getStretch() {
		return stretch;
	}
		
	/**
	 * Generate JSON serialization of the renderer
	 * @return JSON
	 */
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
	 * Stretch.writeJson is package-private, so this class must stay in the same package as
	 * Stretch.
	 */
	protected void writeJson(JsonGenerator jsonWriter) throws Exception {
        EsriJsonUtils.writeOptionalString(jsonWriter, "type", TYPE_NAME);
	

	    if (stretch != null)
	           stretch.writeJson(jsonWriter);
	    
	}	
}
