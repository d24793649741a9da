/*
 * Holds one Bing Maps imagery metadata resource parsed from JSON: the tile URL template, its
 * subdomains, tile size, zoom range and imagery dates. readFrom fills the fields from a parser
 * positioned at the resource object. BingMapLayer reads the URL, subdomains and tile size to build
 * tile requests.
 */
package com.esri.android.map.bing;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.rest.JsonReadable;
import com.esri.core.security.ServerException;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class BingMapsResult implements JsonReadable, Serializable {

    private static final long serialVersionUID = 1L;

    private String imageUrl, vintageEnd, vintageStart;

    /**
     * Starts empty rather than null, so callers get a zero-length array when the response lists no
     * subdomains.
     */
    private String[] imageUrlSubdomains = new String[] {};

    /**
     * These stay zero when their keys are absent from the response.
     */
    private int imageHeight, imageWidth, zoomMin, zoomMax;

    public String getImageUrl() {
        return imageUrl;
    }

    public String[] getImageUrlSubdomains() {
        return imageUrlSubdomains;
    }

    public int getImageWidth() {
        return imageWidth;
    }


    public int getImageHeight() {
        return imageHeight;
    }


    public String getVintageEnd() {
        return vintageEnd;
    }


    public String getVintageStart() {
        return vintageStart;
    }


    public int getZoomMin() {
        return zoomMin;
    }


    public int getZoomMax() {
        return zoomMax;
    }

    @Override
    public void readFrom(JsonParser parser, int type) throws Exception {
        // The parser must be at the start of the object, otherwise a ServerException is thrown.
        if (!EsriJsonUtils.atObjectStart(parser))
            throw new ServerException("This response cannot be parsed.");
        // Each pass reads a field name and then advances to its value; the loop ends at the
        // object's closing brace.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String propName = parser.getCurrentName();
            parser.nextToken();
            if ("imageUrl".equals(propName)) {
                imageUrl = parser.getText();
            } else if ("imageUrlSubdomains".equals(propName)) {
                // The parser is at the array start here, and every element's text is collected, so
                // ["a","b"] gives a two-element array.
                ArrayList<String> subdomains = new ArrayList<String>();
                while (parser.nextToken() != JsonToken.END_ARRAY)
                    subdomains.add(parser.getText());
                imageUrlSubdomains = subdomains.toArray(new String[] {});
            } else if ("imageWidth".equals(propName)) {
                imageWidth = parser.getIntValue();
            } else if ("imageHeight".equals(propName)) {
                imageHeight = parser.getIntValue();
            } else if ("vintageStart".equals(propName)) {
                vintageStart = parser.getText();
            } else if ("vintageEnd".equals(propName)) {
                vintageEnd = parser.getText();
            } else if ("zoomMin".equals(propName)) {
                zoomMin = parser.getIntValue();
            } else if ("zoomMax".equals(propName)) {
                zoomMax = parser.getIntValue();
            } else {
                // Unknown fields are skipped with skipChildren, which passes over a nested object
                // or array and leaves a scalar value where it is.
                parser.skipChildren();
            }
        }
    }

    @Override
    public String toString() {
        return "BingMapsResult [imageUrl=" + imageUrl + ", imageUrlSubdomains=" + Arrays.toString(imageUrlSubdomains) +
                ", imageWidth=" + imageWidth + ", imageHeight=" + imageHeight +
                ", vintageEnd=" + vintageEnd + ", vintageStart=" + vintageStart +
                ", zoomMin=" + zoomMin + ", zoomMax=" + zoomMax + "]";
    }
}
