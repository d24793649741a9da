/*
 * Maps each image format constant to the lowercase name that toString returns; fromName does the
 * reverse by exact, case-sensitive match and gives null for null or unknown names, so "PNG" finds
 * nothing.
 */
package com.esri.core.map;

public enum ImageFormat {
    JPG_PNG("jpgpng"), PNG("png"), PNG8("png8"), PNG24("png24"), JPG("jpg"), BMP("bmp"), GIF(
            "gif"), TIFF("tiff"), PNG32("png32");

    private final String formatName;

    ImageFormat(String format){
        this.formatName = format;
    }

    @Override
    public String toString(){
        return this.formatName;
    }

    public static ImageFormat fromName(String format){

        if(format != null){
            for(ImageFormat f : ImageFormat.values()){
                if(format.equals(f.formatName)){
                    return f;
                }
            }
        }
        return null;
    }
}
