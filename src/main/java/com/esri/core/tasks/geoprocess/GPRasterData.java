package com.esri.core.tasks.geoprocess;

import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

/**
 * Geoprocessing parameter for raster data with an external Url.
 * 
 * <pre>
 * Sample Json:
 * {
 * "dataType":"GPRasterData",
 * "value":{"url":"http://.../file.tif","format":"tif"},
 * "paramName":"InputRaster"
 * }
 * </pre>
 * 
 */
public class GPRasterData extends GPParameter {
	/**
	 * The serialized form depends on this value, so it stays 1L while the fields keep the same
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	private URL url;
	private String format;
	
	/**
	 * Gets the url attribute.
	 * @return The url.
	 */
	public URL getUrl(){
		return url;
	}
	
	/**
	 * Gets the format attribute.
	 * @return The format.
	 */
	public String getFormat(){
		return format;
	}

	/**
	 * Sets the url attribute.
	 * @param _url the url to set
	 */
	public void setUrl(String _url){
		// A malformed string only prints the stack trace and keeps the previous url. decodeValue
		// instead lets MalformedURLException propagate.
		try {
			this.url = new URL(_url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the format attribute.
	 * @param _format the format to set
	 */
	public void setFormat(String _format){
		this.format = _format;
	}
	
	/**
	 * Creates a new GPRasterData object.
	 * @param paramName the parameter name.
	 */
	public GPRasterData(String paramName) {
		super();
		this.setParamName(paramName);
		super.dataType = TYPE_RASTER_DATA;
	}

	/**
	 * Creates a new GPRasterData object.
	 */
	public GPRasterData() {
		// The default name is the empty string, so the instance is never created with a null
		// paramName.
		this("");
	}
	
	/**
	 * Encodes the GPRasterData to a string containing a JSON representation.
	 * 
	 * @return the String containing the JSON representation.
	 * @throws Exception an exception.
	 */
	@Override
	public String encodeValue() throws Exception{
		// The whole object is handed to the serializer, not only url and format.
		return EsriJsonUtils.toJson(this);
	}
	
	/**
	 * Decodes a given JsonParser object containing the JSON representation of the class
	 * into a GPRasterData.
	 * <pre>
	 * Example Json:
	 * {"url":"http://.../file.tif",
	 *  "format":"tif"
	 * }
	 * </pre>
	 * @param jp the JsonParser object.
	 * 
	 * @throws Exception a JsonParseException.
	 */
	@Override
    public void decodeValue(JsonParser jp) throws Exception {
		if (!EsriJsonUtils.atObjectStart(jp)) {
			throw new ServerException("Unable to parse the Response for this GPRasterData.");
		}
        // Keys that are absent leave url and format at their earlier values. Unknown keys go to
        // the else branch.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String curName = jp.getCurrentName();
            jp.nextToken();

            if ("url".equals(curName)) {
        		// A malformed url throws here and stops decoding. Any format already read stays
        		// set.
        		this.url = new URL(jp.getText());
            } else if ("format".equals(curName)) {
				this.format = jp.getText();
            } else {
				jp.skipChildren();
            }
		}
	}
	

	/**
	 * Only format and url take part, matching equals. paramName and dataType are ignored.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((format == null) ? 0 : format.hashCode());
		// java.net.URL hashCode and equals may resolve the host name, so these calls can wait on
		// the network.
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GPRasterData other = (GPRasterData) obj;
		if (format == null) {
			if (other.format != null)
				return false;
		} else if (!format.equals(other.format))
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
}
