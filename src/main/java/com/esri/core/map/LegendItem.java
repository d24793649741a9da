package com.esri.core.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

import com.esri.core.internal.util.EsriJsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * The legend entries.
 */

public class LegendItem
{

        Bitmap image;
        String label;
        String url;
        String altText;
        String contentType;
        ArrayList<String> values;
        
        /**
         * Both constructors create values, so getValues never returns null.
         */
        public LegendItem(){
        	values = new ArrayList<String>();
        }

    /**
     * Constructs a legend item.
     * @param image Legend image.
     * @param label Accompanying label for the legend image.
     */
        public LegendItem(Bitmap image, String label)
        {
                this.values = new ArrayList<String>();
                this.image = image;
                this.label = label;
        }

        /**
         * Gets the legend image.
         * @return Legend image.
         */
        public Bitmap getImage()
        {
                return image;
        }

        /**
         * Gets the legend label.
         * @return Legend label.
         */
        public String getLabel()
        {
                return label;
        }
        
    /**
     * Gets the legend image content type.
     * @return Legend image content type.
     */
        public String getContentType(){
        	return contentType;
        }
        
        /**
         * Gets the values associated with the legend item.
         * @return Values associated with the legend item.
         */
        public List<String> getValues(){
        	// Returns the live list, so changes by the caller alter this item.
        	return values;
        }

        public static LegendItem fromJson(JsonParser jp) throws Exception
        {
        // Returns null when EsriJsonUtils.atObjectStart rejects the parser position.
        if (!EsriJsonUtils.atObjectStart(jp)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Lets Android reclaim decoded bitmap pixels under memory pressure.
        options.inPurgeable = true;
        LegendItem li = new LegendItem();
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            // Read / skip value
            jp.nextToken();
            if ("label".equals(name)) {
                li.label = jp.getText();
            } else if ("url".equals(name)) {
                li.url = jp.getText();
            } else if ("imageData".equals(name)) {
            // Read the value as binary data
                byte[] b = jp.getBinaryValue();
			
                // decodeByteArray returns null for bytes it cannot decode, so image may remain
                // null even when imageData is present.
                if (b != null) {
                        // Convert data to bitmap
                li.image = BitmapFactory.decodeByteArray(b, 0, b.length, options);
                }
            } else if ("contentType".equals(name)) {
              li.contentType = jp.getText();
            } else if ("values".equals(name)){
              	// Each array element is read as a string and appended in order. Duplicates are
              	// kept.
              	if (jp.getCurrentToken() == JsonToken.START_ARRAY){
            		while (jp.nextToken() != JsonToken.END_ARRAY){
            			String value = jp.getText();
            			li.values.add(value);
            		}
            	}
            }else {
                // Keys not matched above, including altText, end up here and are not stored.
                jp.skipChildren();
            }
        }
        return li;
        
        }
        
        
}
