package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonGenerator;

/*
 * The Stretch describes the rendering stretch types
 * 
 * The stretch can be:
 * 
 * +   MinimumMaximum - Specifies the minimum and maximum values over which to stretch.
 * +   StandardDeviation - Specifies a standard deviation; values are stretched from mean - stdDev to mean + stdDev.
 * +   HistogramEqualization - Transforms the distribution of pixel values so that the histogram of output values has roughly equal frequency.
 * +   PercentClip - Specifies a minimum and/or maximum percentage to clip.
 * 
 * * minClip minimum percentage to clip
 * * maxClip maximum percentage to clip
 */
public abstract class Stretch {
	
	protected StretchType stretchType = StretchType.NONE;
	/**
	 * -1 is the default gamma. Stretch.writeJson always writes it, unlike the clip values, which
	 * are filtered.
	 */
	protected double gamma = -1;

	/**
	 * Enumeration to define stretch types
	 */
	public static enum StretchType {
		/**
		 * The numbers in parentheses are what goes out as stretchType, not the ordinals, so
		 * changing them changes the JSON.
		 */
		NONE(0), MINIMUM_MAXIMUM(1), STANDARD_DEVIATION(2), HISTOGRAM_EQUALIZATION(3), PERCENT_CLIP(4);
		
		private int value;  

        StretchType(int value) {  
                this.value = value;  
        }
		
		void writeJson(JsonGenerator jsonWriter) throws Exception {
	        EsriJsonUtils.writeInt(jsonWriter, "stretchType", value);
		}
	};
	/** 
	 * Specifies the minimum and maximum values on which to stretch.
	 */
	public static final class MinimumMaximumStretch extends Stretch {

		public MinimumMaximumStretch() {
			stretchType = StretchType.MINIMUM_MAXIMUM;
		}
				
	}
	
	/** 
	 * Stretches are stretched from mean - stdev to mean + stdev.
	 */
	public static final class StandardDeviationStretch extends Stretch {
		
		/**
		 * Defaults to 2.0 and is always written, whatever its value.
		 */
		private double stdDev = 2.0;
		
		public StandardDeviationStretch() {
			stretchType = StretchType.STANDARD_DEVIATION;
		}
		
		void writeJson(JsonGenerator jsonWriter) throws Exception {
			// The base keys stretchType and gamma come first, then stdDev.
			super.writeJson(jsonWriter);
	        EsriJsonUtils.writeDouble(jsonWriter, "stdDev", stdDev);
		}

		/**
		 * 
		 * @param stdDev the standard deviation
		 * 
		 */
		public void setStdDev(double stdDev)
		{
			this.stdDev = stdDev;
		}
		/**
		 * 
		 * @return the standard deviation
		 * 
		 */
		public double getStdDev()
		{
			return stdDev;
		}
	}
	/**
	 * Stretch that transforms the distribution of pixels values so that the histogram
	 * of output values has rougly equal frequency.
	 */
	public static final class HistogramEqualizationStretch extends Stretch {
		
		public HistogramEqualizationStretch() {
			stretchType = StretchType.HISTOGRAM_EQUALIZATION;
		}

	}
	
	/**
	 * Stretch that specifies a minimum and/or maximum percentage to clip values from.
	 * Only positive clip values are written.
	 */
	public static final class PercentClipStretch extends Stretch {
		
		/**
		 * -1 marks "not set". writeJson skips any clip that is not above 0, so a clip of 0 is
		 * never sent. For example, minClip 0 and maxClip 99 write only maxClip.
		 */
		private double minClip = -1.0;
		private double maxClip = -1.0;
		
		public PercentClipStretch() {
			stretchType = StretchType.PERCENT_CLIP;
		}
		
		void writeJson(JsonGenerator jsonWriter) throws Exception {
			super.writeJson(jsonWriter);
			if (minClip > 0)
				EsriJsonUtils.writeDouble(jsonWriter, "minClip", minClip);
			if (maxClip > 0)
				EsriJsonUtils.writeDouble(jsonWriter, "maxClip", maxClip);
		}
		/**
		 * Set the minimum percentage to clip
		 * @param minClip The minimum percentage to clip of the range of values to map.
		 */
		public void setMinClip(double minClip)
		{
			this.minClip = minClip;
		}
		/**
		 * Get the minimum percentage to clip
		 * @return The minimum percentage to clip of the range of values to map.
		 */
		public double getMinClip()
		{
			return minClip;
		}
		/**
		 * Set the maximum percentage to clip
		 * @param maxClip The maximum percentage to clip.
		 */
		public void setMaxClip(double maxClip)
		{
			this.maxClip = maxClip;
		}
		/**
		 * Get the maximum percentage to clip
		 * @return The maximum percentage to clip.
		 */
		public double getMaxClip()
		{
			return maxClip;
		}	
	}
	
	/**
	 * Subclasses that do not override this write only stretchType and gamma.
	 */
	void writeJson(JsonGenerator jsonWriter) throws Exception {
        stretchType.writeJson(jsonWriter);
        EsriJsonUtils.writeDouble(jsonWriter, "gamma", gamma);
	}
	
	/**
	 * Specifies the gamma correction to be applied to the stretched data.
	 *
	 * @param gamma The gamma value to apply to stretched data.
	 *
	 */
	public void setGamma(double gamma)
	{
		// No range check; the value is written exactly as stored.
		this.gamma = gamma;
	}

	/**
	 * Specifies the gamma correction to be applied to the stretched data.
	 * @return The gamma value to apply to stretched data.
	 *
	 */
	public double getGamma()
	{
		return gamma;
	}

	/**
	 * Specifies the stretch type.
	 * @return StretchType
	 *
	 */
	public StretchType getStretchType() {
		return stretchType;
	}
	

}
