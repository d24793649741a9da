package com.esri.core.tasks.geoprocess;

import java.net.URL;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;

/**
 * A Geoprocessing parameter type to represent a layer.
 * <pre>
 * Sample Json 1:
 *  {
 *    "dataType": "GPRasterDataLayer",
 *    "value": {
 *        "mapImage": {
 *                        "href": "http://server/wmsservlet/wms.ashx?service=WMS&amp;version=1.1.1&amp;request=GetC...",
 *                        "extent": {
 *                            "xmin": -20037507.0671618,
 *                            "ymin": -19971868.8804085,
 *                            "xmax": 20037507.0671618,
 *                            "ymax": 19971868.8804086,
 *                            "spatialReference": {
 *                                "wkid": 102100,
 *                                "latestWkid": 3857
 *                            }
 *                        }
 *                    }
 *    },
 *    "paramName": "Raster_To_Be_Projected"
 *  }
 *  
 *  GPRasterDataLayer with a raster data.
 * {
 * 	"dataType": "GPRasterDataLayer",
 * 	"value": {
 * 		"url": "http://myserver/rest/file.tif",
 *		"format": "tif"
 * 	    "mapImage": {
 *                        "href": "http://server/wmsservlet/wms.ashx?service=WMS&amp;version=1.1.1&amp;request=GetC...",
 *                        "extent": {
 *                            "xmin": -20037507.0671618,
 *                            "ymin": -19971868.8804085,
 *                            "xmax": 20037507.0671618,
 *                            "ymax": 19971868.8804086,
 *                            "spatialReference": {
 *                                "wkid": 102100,
 *                                "latestWkid": 3857
 *                            }
 *                        }
 *                    }
 * 	},
 * 	"paramName": "Target_Raster_with_Symbology"
 * }
 * </pre>
 */
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class GPRasterDataLayer extends GPParameter {
	/**
	 * The serialized form depends on this value, so it stays 1L while the fields keep the same
	 * shape.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both parts are optional. url and format are not stored on the layer itself but in
	 * rasterData.
	 */
	private GPMapImage mapImage = null;
	/**
	 * Created on first use by setUrl, setFormat or decodeValue, taking the layer's paramName at
	 * that moment. A later setParamName on the layer does not reach it.
	 */
	private GPRasterData rasterData = null;
	
	 /**
	  * Creates a new GPRasterDataLayer object.
	  * @param paramName the parameter name.
	  */
	 public GPRasterDataLayer(String paramName) {
		 super();
		 this.setParamName(paramName);
		 super.dataType = TYPE_RASTER_DATA_LAYER;
	 }

	 /**
	  * Creates a new GPRasterDataLayer object.
	  */
	 public GPRasterDataLayer() {
		this("");
	 }
	 
	 /**
	  * Sets the url attribute.
	  * @param _url the URL to set
	  */
	 @JsonIgnore
	 public void setUrl(String _url){
		 // Either setter alone is enough to create rasterData. The other attribute then stays
		 // null.
		 if(rasterData==null)
			 rasterData = new GPRasterData(getParamName());
		 rasterData.setUrl(_url);
	 }
	 
	 /**
	  * Sets the format attribute.
	  * @param _format the format to set
	  */
	 @JsonIgnore
	 public void setFormat(String _format){
		 if(rasterData==null)
			 rasterData = new GPRasterData(getParamName());
		 rasterData.setFormat(_format);
	 }
	 	 
	 /**
	  * Gets the url.
	  * @return the url.
	  */
	 @JsonIgnore
	 public URL getUrl(){
		 // Returns null until a url or format has been set or decoded.
		 return rasterData==null? null : rasterData.getUrl();
	 }
	 
	 /**
	  * Gets the format attribute.
	  * 
	  * @return the format.
	  */
	 @JsonIgnore
	 public String getFormat(){
		 return rasterData==null? null : rasterData.getFormat();
	 }
	 
	 /**
	  * Sets the mapImage attribute.
	  * 
	  * @param _mapImage the mapImage to set
	  */
	 public void setMapImage(GPMapImage _mapImage){
		this.mapImage = _mapImage;
	 }
	 
	 /**
	  * Gets the mapImage attribute.
	  * @return the mapImage.
	  */
	 public GPMapImage getMapImage(){
		return mapImage;		 
	 }
		 
	 /**
	  * Encodes the GPRasterDataLayer to a string containing a JSON representation.
	  * 
	  * @return the String containing the JSON representation.
	 * @throws Exception
	  */
	 @Override
	 public String encodeValue() throws Exception {
		 // Once any url or format is set, only rasterData is serialized, so mapImage is left out
		 // of the output. Otherwise the whole layer is serialized.
		 if (rasterData != null)
			 return EsriJsonUtils.toJson(rasterData);
		 else
			 return EsriJsonUtils.toJson(this);
	 }
	 
	 /**
	  * Decodes a given JsonParser object containing the JSON representation of the class
	  * into a GPRasterDataLayer.
	  * <pre>
	  * Example Json:
	  * {
	  * 	"dataType": "GPRasterDataLayer",
	  * 	"value": {
	  * 		"url": "http://myserver/rest/file.tif",
	  *			"format": "tif"
	  * 	"mapImage": {
	  *                        "href": "http://server/wmsservlet/wms.ashx?service=WMS&amp;version=1.1.1&amp;request=GetC...",
	  *                        "extent": {
	  *                            "xmin": -20037507.0671618,
	  *                            "ymin": -19971868.8804085,
	  *                            "xmax": 20037507.0671618,
	  *                            "ymax": 19971868.8804086,
	  *                            "spatialReference": {
	  *                                "wkid": 102100,
	  *                                "latestWkid": 3857
	  *                            }
	  *                        }
	  *                    }
	  * 	},
	  * 	"paramName": "Target_Raster_with_Symbology"
	  * }
	  * </pre>
	  * @param jp 	the JsonParser object.
	  * 
	 * @throws Exception
	  */
	@Override
	public void decodeValue(JsonParser jp) throws Exception {
		// Decoding adds to the current state and does not reset it. Fields missing from the input
		// keep their earlier values.
		if (!EsriJsonUtils.atObjectStart(jp)) 
			throw new ServerException("Unable to parse the Response for this GPRasterDataLayer.");

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String curName = jp.getCurrentName();
            jp.nextToken();

            if ("mapImage".equals(curName)) {
				// An existing mapImage is reused and decoded again rather than replaced.
				if (this.mapImage == null)
					this.mapImage = new GPMapImage();
				this.mapImage.parseFromJson(jp);
            } else if ("url".equals(curName)) {
            	if(rasterData==null)
            		rasterData = new GPRasterData(getParamName());
            	// This goes through GPRasterData.setUrl, so a malformed url is printed and ignored
            	// here instead of aborting the decode.
            	rasterData.setUrl(jp.getText());
            } else if ("format".equals(curName)) {
            	if(rasterData==null)
    				rasterData = new GPRasterData(getParamName());
            	rasterData.setFormat(jp.getText());
            } else {
				jp.skipChildren();
			}
		}
	}

	/**
	 * rasterData and mapImage define identity here. The layer's paramName is ignored, and
	 * GPRasterData equality ignores its own name too.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((rasterData == null) ? 0 : rasterData.hashCode());
		result = prime * result + ((mapImage == null) ? 0 : mapImage.hashCode());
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
		GPRasterDataLayer other = (GPRasterDataLayer) obj;
		if (rasterData == null) {
			if (other.rasterData != null)
				return false;
		} else if (!rasterData.equals(other.rasterData))
			return false;
		if (mapImage == null) {
			if (other.mapImage != null)
				return false;
		} else if (!mapImage.equals(other.mapImage))
			return false;
		return true;
	}
}
