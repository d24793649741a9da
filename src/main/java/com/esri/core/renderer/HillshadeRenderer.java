package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.SlopeType;

import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

	/**
	 * HillshadeRenderer creates a grayscale 3D visualization from an elevation surface. The HillshadeRenderer 
	 * defines a hillshade effect by specifying the altitude and azimuth of the sun and allows you to optionally 
	 * scale z values.
	 * 
	 * <p/>Usage:
	 *{code}
			HillshadeRenderer hillshadeRenderer = new HillshadeRenderer();
			hillshadeRenderer.setAltitude(45);
			hillshadeRenderer.setAzimuth(315);
			hillshadeRenderer.setZFactor(1.0);
			hillshadeRenderer.setPixelSizeFactor(1);
			hillshadeRenderer.setPixelSizePower(1);
			hillshadeRenderer.setNormalization(SlopeType.NONE);
	 *{code}
	 *
	 */
	public class HillshadeRenderer implements JsonSerializable {

		private static final long SERIAL_VERSION_UID = -1034759416674605085L;
		
		/**
		 * Name of the renderer type 
		 */	
		private static final String TYPE_NAME = "hillshade";
		
		/**
		 * Altitude of the sun above the horizon.
		 */
		protected double altitude = 45;
		
		/**
		 * Azimuth of the sun angle measured in degrees.
		 */
		protected double azimuth = 315;
		/**
		 * Z factor for elevation representing the calculation in conjunction with the pixel size.
		 * Default value of 1.0.
		 */
		protected double zFactor = 1;
		
		/**
		 * Slope type used for normalization.
		 */
		protected SlopeType normalization = SlopeType.NONE;
		
		/**
		 * Factor referring to the pixel size to be used in conjunction with the pixelSizePower. 
		 * The default value is 1.0.
		 */
	    protected double pixelSizeFactor = 1;
	    
	    /**
	     * Power referring to the pixel size used in conjunction with the pixelSizeFactor. The default value is 1.0.
		 */
	    protected double pixelSizePower = 1.0;
        
	    /** Generate JSON serialization of the renderer
		*
		*@return JSON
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
	     * Output order follows the statements: type, the normalization keys, then the five numeric
	     * settings.
	     */
	    protected void writeJson(JsonGenerator jsonWriter) throws Exception
	    {
	        EsriJsonUtils.writeOptionalString(jsonWriter, "type", TYPE_NAME);
	        // A null normalization writes no normalization keys. The key names come from
	        // SlopeType.writeJson.
	        if (this.normalization != null)
	            this.normalization.writeJson(jsonWriter);        
	        // NaN works as "unset" for every numeric setting. For example, setAltitude(Double.NaN)
	        // drops "altitude" from the JSON. Infinities are not filtered and reach writeDouble.
	        if (!Double.isNaN(this.altitude))
	            EsriJsonUtils.writeDouble(jsonWriter, "altitude", this.altitude);
	        if (!Double.isNaN(this.azimuth))	           
	            EsriJsonUtils.writeDouble(jsonWriter, "azimuth", this.azimuth);
	        // The JSON key is all lower-case "zfactor", unlike the field name zFactor.
	        if (!Double.isNaN(this.zFactor))	           
	            EsriJsonUtils.writeDouble(jsonWriter, "zfactor", this.zFactor); 
	        if (!Double.isNaN(this.pixelSizeFactor))	           
	            EsriJsonUtils.writeDouble(jsonWriter, "pixelSizeFactor", this.pixelSizeFactor);
	        if (!Double.isNaN(this.pixelSizePower))	           
	            EsriJsonUtils.writeDouble(jsonWriter, "pixelSizePower", this.pixelSizePower);
	    }
		
		/** Get the Altitude of the sun above the horizon.
		*
		*@return The Altitude of the sun above the horizon.
		*/
		public double getAltitude() {
			return altitude;
		}

		/** Set the Altitude of the sun above the horizon.
		*
		*@param altitude the Altitude of the sun above the horizon.
		*/
		public void setAltitude(double altitude) {
			// No range check: any double is stored, and NaN removes the key from the JSON. The
			// default is 45.
			this.altitude = altitude;
		}
		
		/** Get the Azimuth of the sun.
		*
		*@return The Azimuth of the sun angle measured in degrees.
		*/
		public double getAzimuth() {
			return azimuth;
		}

		/** Set the Azimuth of the sun.
		*
		*@param azimuth Azimuth of the sun angle measured in degrees.
		*/
		public void setAzimuth(double azimuth) {
			// No range check; the default is 315. NaN removes "azimuth" from the JSON.
			this.azimuth = azimuth;
			
		}
		
		/** Get the Z factor for elevation representing the calculation in conjunction with the pixel size.
		*
		*@return Z factor for the elevation representing the calculation in conjunction with the pixel size.
		*/
		public double getZFactor() {
			return zFactor;
		}

		/** Set the Z factor for elevation representing the calculation in conjunction with the pixel size.
		*
		*@param zFactor Z factor for elevation representing the calculation in conjunction with the pixel size.
		*/
		public void setZFactor(double zFactor) {
			// No range check; the default is 1. NaN removes "zfactor" from the JSON.
			this.zFactor = zFactor;		
		}
		
		/** Get the slope type used for normalization.
		 * @return the slope type used for normalization
		 * @see com.esri.core.map.SlopeType
		*
		*/
		public SlopeType getNormalization() {
			return normalization;
		}

		/** Set the slope type used for normalization.
		*
		*@param normalization slope type used for normalization
		*@see com.esri.core.map.SlopeType
		*/
		public void setNormalization(SlopeType normalization) {
			// Null is accepted and leaves normalization out of the JSON entirely.
			this.normalization = normalization;
		}
		
		/** Get the Factor referring to the pixel size to be used in conjuction with the pixel size power.
		*
		*@return The Factor referring to the pixel size to be used in conjuction with the pixel size power. 
		*/
		public double getPixelSizeFactor() {
			return pixelSizeFactor;
		}

		/** Set the Factor referring to the pixel size to be used in conjuction with the pixel size power.
		*
		*@param pixelSizeFactor referring to the pixel size to be used in conjuction with the pixel size power.
		*/
		public void setPixelSizeFactor(double pixelSizeFactor) {
			// NaN removes "pixelSizeFactor" from the JSON; any other double is written as is.
			this.pixelSizeFactor = pixelSizeFactor;
		}

		/** Get the Power referring to the pixel size to be used in conjuction with the pixel size Factor.
		*
		*@return The Power referring to the pixel size to be used in conjuction with the pixel size Factor.
		*/
		public double getPixelSizePower() {
			return pixelSizePower;
		}

		/** Set the Power referring to the pixel size to be used in conjuction with the pixel size Factor.
		*
		*@param pixelSizePower referring to the pixel size to be used in conjuction with the pixel size Factor.
		*/
		public void setPixelSizePower(double pixelSizePower) {
			// NaN removes "pixelSizePower" from the JSON; any other double is written as is.
			this.pixelSizePower = pixelSizePower;
		}		
	 }
