package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;

/*
 * A range of colors from a starting (fromColor) to an ending (toColor) color,
 * with the Algorithm used to generate the intermediate colors:
 * 
 * +   HSV
 * +   CIELab
 * +   LabLCh
 *
 */
public class RampDefinition {
	
	/**
	 * Colors are ints in the packed form shown in the constructor example, such as 0xFFFFFF00.
	 */
	private int fromColor;
	private int toColor;
	private Algorithm algorithm;
	
	/**
	 * Defines a range color by specifying a from color, to color and a fill algorithm.
	 * Following example shows how to define a range that goes from yellow to red using the HSV fill algorithm.
	 * <pre>
	 * {@code
	 * RampDefinition rampDef = new RampDefinition(0xFFFFFF00, 0xFFFF0000, Algorithm.HSV) 
	 * }
	 * </pre>
	 * 
	 * @param fromColor the start color.
	 * @param toColor the end color.
	 * @param algorithm the algorithm used to fill between the range.
	 */
	public RampDefinition(int fromColor, int toColor, Algorithm algorithm) {
		// Nothing is validated here. writeJson requires a non-null algorithm.
		this.fromColor = fromColor;
		this.toColor = toColor;
		this.algorithm = algorithm;
	}

	/**
	 * Get the first color defined for this rampdef.
	 * @return a color value.
	 */
	public int getFromColor() {
		return fromColor;
	}

	/**
	 * Set the first color defined for this rampdef.
	 * @param fromColor a color value.
	 */
	public void setFromColor(int fromColor) {
		this.fromColor = fromColor;
	}

	/**
	 * Get the last color defined for this rampdef.
	 * @return a color value.
	 */
	public int getToColor() {
		return toColor;
	}

	/**
	 * Set the last color defined for this rampdef.
	 * @param toColor a color value.
	 */
	public void setToColor(int toColor) {
		this.toColor = toColor;
	}

	/**
	 * Returns the algorithm used for the intermediate colors.
	 * @return the algorithm used.
	 */
	public Algorithm getAlgorithm() {
		return algorithm;
	}

	/**
	 * Specifices the algorithm to use when generating the 
	 * intermediate colors.
	 * @param algorithm the algorithm.
	 */
	public void setAlgorithm(Algorithm algorithm) {
		this.algorithm = algorithm;
	}
	

	protected void writeJson(JsonGenerator jsonWriter) throws Exception {
        // Writes keys only. The enclosing writer state is left to the caller.
        EsriJsonUtils.writeColor(jsonWriter, "fromColor", fromColor);
        EsriJsonUtils.writeColor(jsonWriter, "toColor", toColor);
        // Writes the server string, for example "esriHSVAlgorithm", not the enum constant name.
        jsonWriter.writeStringField("algorithm", algorithm.getValue());
	}
	
	@Override
	public String toString() {
		// The algorithm prints through its toString, which is the server string.
		return "RampDefinition ["
				+ "fromColor=" + fromColor
				+ ", toColor=" + toColor
				+ ", Algorithm=" + algorithm
		+ "]";
	}

    /**
     * Intermediate color generation algorithms for 
     * defining a range color by specifying a from color, to color and an algorithm to generate
     * intermediate colors between the to and from colors.
	 * Following algorithms are available: 
	 * <li>{@link #HSV} - Interpolates using the Hue, Saturation, Value color model.</li>
	 * <li>{@link #CIELab} - Interpolates using the CIELab color model.</li>
	 * <li>{@link #LabLCh} - Interpolates in L component independently to a and b components.</li>
     *
     */
	public enum Algorithm 
	{
		/**
		 * Interpolates a linear ramp between fromcolor and toColor using the Hue, Saturation, Value color model. 
		 */
		HSV("esriHSVAlgorithm"), 

		/**
		 * Interpolates a linear ramp between the fromColor and toColor using the CIELab color model. 
		 */
		CIELab("esriCIELabAlgorithm"),

		/**
		 * Interpolates in L component independently to a and b components. 
		 */
		LabLCh("esriLabLChAlgorithm");

		String value;

		Algorithm(String value)
		{
			this.value = value;
		}
	
		public String getValue() 
		{
			return value;
		}
		
		  @Override
		  public String toString() 
		  {      
		    // Returning the server value lets toString output go straight back through fromString.
		    return value;
		  }			
		 /**
		  * Matching is case-sensitive. Null or unknown text returns null, unlike
		  * NormalizationType.fromString, so callers must check for null.
		  */
		 public static Algorithm fromString(String text) 
		 {
			  Algorithm algorithm = null;
			  if ("esriHSVAlgorithm".equals(text))
				  algorithm = Algorithm.HSV;
			  else if ("esriCIELabAlgorithm".equals(text))
				  algorithm = Algorithm.CIELab;
			  else if ("esriLabLChAlgorithm".equals(text))
				  algorithm = Algorithm.LabLCh;
			  return algorithm;
		 }
	}
}
