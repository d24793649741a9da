package com.esri.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.esri.core.exception.ParseException;
import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;
import com.esri.core.geometry.Polyline;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.SymbolRegistry;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;

/**
 * Helper API consisting of various symbol-related utility methods.
 */
public class SymbolHelper implements SymbolParser {

    static final int DEFAULT_SIZE = 48;

    // registers this class as the symbol parser
    static {
        // The provider is registered only when this class is first initialized, not before.
        SymbolRegistry.setProvider(new SymbolHelper());
    }

    /**
     * Parses a symbol from given input JSON.
     * 
     * @param reader
     *            the input (JSON) to parse
     * @return the symbol, or null
     */
    public static JsonSymbol parseSymbol(JsonParser reader) {
        // Every failure here, including a non-object start or an unrecognized type, is printed and
        // yields null instead of being thrown.
        JsonSymbol s = null;
        try {
            if (!EsriJsonUtils.atObjectStart(reader)) {
                throw new ParseException("This symbol cannot be parsed.");
            }
            JsonNode n = EsriJsonUtils.readTree(reader);
            JsonNode t = n.get("type");
            if (t != null) {
                String type = t.getTextValue();
                if (type != null) {
                    if ("esriPMS".equals(type)) {
                        s = new PictureMarkerSymbol(n);
                    } else if ("esriSFS".equals(type)) {
                        s = new SimpleFillSymbol(n);
                    } else if ("esriSLS".equals(type)) {
                        s = new SimpleLineSymbol(n);
                    } else if ("esriSMS".equals(type)) {
                        s = new SimpleMarkerSymbol(n);
                    } else if ("esriTS".equals(type)) {
                        s = new TextSymbol(n);
                    } else if ("esriCS".equals(type)) {
                        s = new CompositeSymbol(n);
                    } else if ("esriPFS".equals(type)) {
                        s = new PictureFillSymbol(n);
                    } else if (type.startsWith(RawSymbol.FORMAT_NAME)) {
                        s = new RawSymbol(n);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    @Override
    public JsonSymbol parse(JsonParser reader) {
        return parseSymbol(reader);
    }

    /**
     * Gets an image swatch (representative bitmap) for given symbol using
     * provided output width and height in device-independent pixels (DIPs).
     * 
     * @param symbol
     *            the given symbol to preview in the swatch
     * @param widthDip
     *            the desired width in DIPs
     * @param heightDip
     *            the desired height in DIPs
     * @return the constructed swatch bitmap, or null
     */
    public static Bitmap createSwatch(JsonSymbol symbol, int widthDip,
            int heightDip) {
        // Sizes below 1 return null instead of throwing.
        if (symbol == null || widthDip < 1 || heightDip < 1) {
            return null;
        }
        symbol = swatchCopy(symbol);
        Geometry geom = createSwatchGeometry(symbol, widthDip, heightDip);
        int bgColor = Color.TRANSPARENT;
        Bitmap bitmap = createSwatchImage(symbol, geom, widthDip, heightDip,
                bgColor);
        return bitmap;
    }

    /**
     * A text symbol is copied, so the swatch's placeholder text leaves the caller's text as is; other
     * symbols are drawn as given.
     */
    private static JsonSymbol swatchCopy(JsonSymbol symbol) {
        return symbol instanceof TextSymbol ? new TextSymbol((TextSymbol) symbol) : symbol;
    }

    /**
     * Gets an image swatch (representative bitmap) for given symbol, geometry,
     * and output width and height in device-independent pixels (DIPs).
     * 
     * @param symbol
     *            the given symbol to preview in the swatch
     * @param geom
     *            the sample geometry the symbol is applied to
     * @param widthDip
     *            the desired width in DIPs
     * @param heightDip
     *            the desired height in DIPs
     * @param bgColor
     *            the image background color to use
     * @return the constructed swatch bitmap, or null
     */
    public static Bitmap createSwatchImage(JsonSymbol symbol, Geometry geom,
            int widthDip, int heightDip, int bgColor) {
        if (widthDip < 1 || heightDip < 1) {
            return null;
        }
        if (geom == null || symbol == null) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(widthDip,
                heightDip, Bitmap.Config.ARGB_8888);
        try {
            // The swap below exchanges the red and blue bytes. For example, 0x80FF0000 becomes
            // 0x800000FF, and alpha and green are unchanged.
            String json = symbol.toJson();
            // the native code expects the red and blue channels swapped
            bgColor = Color.argb(Color.alpha(bgColor), Color.blue(bgColor),
                    Color.green(bgColor), Color.red(bgColor));
            byte[] inputGeom = GeometryEngine.exportToBinary(geom);
            nativeCreateSymbolImage(json, bgColor, image, inputGeom);
        } catch (Exception ex) {
            // After the null checks above pass, any failure in serialization or native drawing
            // surfaces as IllegalArgumentException.
            Log.e("ArcGIS", "Can not create the swatch for the symbol.", ex);
            throw new IllegalArgumentException(ex);
        }
        return image;
    }

    private static Geometry.GeometryType getGeometryType(JsonSymbol symbol) {
        Geometry.GeometryType gt = Geometry.GeometryType.UNKNOWN;
        if (symbol instanceof MarkerSymbolBase) {
            gt = Geometry.GeometryType.POINT;
        } else if (symbol instanceof LineSymbolBase) {
            gt = Geometry.GeometryType.LINE;
        } else if (symbol instanceof FillSymbol) {
            gt = Geometry.GeometryType.POLYGON;
        }
        return gt;
    }

    private static Geometry createSwatchGeometry(JsonSymbol symbol, int widthDip, int heightDip){
        Geometry geom = null;
        // getGeometryType yields only POLYGON, LINE, POINT or UNKNOWN, and UNKNOWN takes the
        // default branch.
        switch(getGeometryType(symbol)) {
            case POLYGON:
            case MULTIPOINT:
            case ENVELOPE:
                // This rectangle covers the whole swatch and is closed back at the origin.
                geom = new Polygon();
                ((Polygon)geom).startPath(0, 0);
                ((Polygon)geom).lineTo(0, heightDip);
                ((Polygon)geom).lineTo(widthDip, heightDip);
                ((Polygon)geom).lineTo(widthDip, 0);
                ((Polygon)geom).lineTo(0, 0);
                break;
            case POLYLINE:
            case LINE:
                // This line runs diagonally from one corner of the swatch to the opposite corner.
                geom = new Polyline();
                ((Polyline)geom).startPath(0, 0);
                ((Polyline)geom).lineTo(widthDip, heightDip);
                break;
            case POINT:
            default:
                if (symbol instanceof MarkerSymbolBase) {
                    // The default size applies only to the geometry, not to the bitmap size. For
                    // example, a width of 0 places the point at x = 24.
                    if (heightDip <= 0) {
                        heightDip = SymbolHelper.DEFAULT_SIZE;
                    }

                    if (widthDip <= 0) {
                        widthDip = SymbolHelper.DEFAULT_SIZE;
                    }
                }

                // This replaces the text of the passed symbol, which createSwatch and
                // createSwatchImages pass as a copy.
                if (symbol instanceof TextSymbol) {
                    ((TextSymbol)symbol).setText("abc");
                    geom = new Point(0, 0);
                } else {
                    // The point is centered using integer division. For example, 48 by 33 gives
                    // (24, 16).
                    geom = new Point((widthDip / 2), (heightDip / 2));
                }
                break;
        }
        return geom;
    }

    /**
     * Gets image swatches (representative bitmaps) for given symbols and
     * output width and height in device-independent pixels (DIPs).
     * 
     * @param symbols
     *            the given symbols to preview in the swatches
     * @param widthDip
     *            the desired width in DIPs
     * @param heightDip
     *            the desired height in DIPs
     * @return the constructed swatch bitmaps, or an empty array
     */
    public static Bitmap[] createSwatches(JsonSymbol[] symbols, int widthDip,
            int heightDip) {
        // default geometries are created when none are given
        return createSwatchImages(symbols, null, widthDip, heightDip,
                Color.TRANSPARENT);
    }

    /**
     * Gets image swatches (representative bitmaps) for given symbols and
     * geometries and output width/height in device-independent pixels (DIPs).
     * If no geometry passed the default geometry will be used.
     * 
     * @param symbols
     *            the given symbols to preview in the swatches
     * @param geoms
     *            the sample geometries the symbols are applied to
     * @param widthDp
     *            the desired width in DIPs
     * @param heightDp
     *            the desired height in DIPs
     * @param bgColor
     *            the image background color to use
     * @return the constructed swatch bitmaps, or an empty array
     */
    public static Bitmap[] createSwatchImages(JsonSymbol[] symbols,
            Geometry[] geoms, int widthDp, int heightDp, int bgColor) {
        // Null symbols give an empty array and no native call.
        Bitmap[] images = new Bitmap[0];
        if (symbols != null) {
            images = new Bitmap[symbols.length];
            String[] jsonSymbols = new String[symbols.length];
            Object[] binGeoms = new Object[symbols.length];
            // Supplied geometries must have at least one entry per symbol.
            if (geoms == null) {
                // use default geometries if not provided; text symbols are copied as in createSwatch
                symbols = symbols.clone();
                for (int i = 0; i < symbols.length; i++) {
                    symbols[i] = swatchCopy(symbols[i]);
                }
                geoms = createSwatchGeometries(symbols, widthDp, heightDp);
            }
            try {
                for (int i = 0, len = symbols.length; i < len; i++) {
                    // A null symbol or geometry entry ends up rethrown as IllegalArgumentException
                    // by the catch below.
                    jsonSymbols[i] = symbols[i].toJson();
                    binGeoms[i] = GeometryEngine
                            .exportToBinary(geoms[i]);
                    images[i] = Bitmap
                            .createBitmap(widthDp, heightDp,
                                    Bitmap.Config.ARGB_8888);
                }
                // The same red and blue swap as in createSwatchImage is applied once for the whole
                // batch.
                bgColor = Color.argb(Color.alpha(bgColor), Color.blue(bgColor),
                        Color.green(bgColor), Color.red(bgColor));
                // All swatches are drawn in a single native call into the preallocated bitmaps.
                nativeCreateSymbolImages(jsonSymbols.length, jsonSymbols,
                        binGeoms, widthDp, heightDp, bgColor, images);
            } catch (Exception ex) {
                Log.e("ArcGIS", "Can not create the swatch for the symbol.", ex);
                throw new IllegalArgumentException(ex);
            }
        }
        return images;
    }

    /**
     * The symbols array must not be null.
     */
    static Geometry[] createSwatchGeometries(JsonSymbol[] symbols, int widthDip,
            int heightDip) {
        Geometry[] geoms = new Geometry[symbols.length];
        for ( int i = 0, len = symbols.length; i < len; i++) {
            geoms[i] = createSwatchGeometry(symbols[i], widthDip, heightDip);
        }
        return geoms;
    }

    /**
     * Parses a symbol out of a JSON node serialization.
     * @param symbolNode The JSON serialization of a symbol, or null.
     * @return If symbolNode==null or if no valid symbol type was specified within the node, null.  If symbolNode contains a valid
     *         encoding of a JsonSymbol, the a new JsonSymbol of the appropriate type.
     * @throws Exception if the symbol cannot be created from the node
     */
    public static final JsonSymbol fromJson(JsonNode symbolNode) throws Exception
    {
        // A null node, a missing type or an unrecognized type all return null. Only a symbol
        // constructor can throw.
        JsonNode node = symbolNode != null ? symbolNode.get("type") : null;
        JsonSymbol symbol = null;
        if (node != null) {
            String type = node.getTextValue();
            if ("esriTS".equals(type)) {
                symbol = new TextSymbol(symbolNode);
            } else if ("esriSMS".equals(type)) {
                symbol = new SimpleMarkerSymbol(symbolNode);
            } else if ("esriSLS".equals(type)) {
                symbol = new SimpleLineSymbol(symbolNode);
            } else if ("esriSFS".equals(type)) {
                symbol = new SimpleFillSymbol(symbolNode);
            } else if ("esriPMS".equals(type)) {
                symbol = new PictureMarkerSymbol(symbolNode);
            } else if ("esriPFS".equals(type)) {
                symbol = new PictureFillSymbol(symbolNode);
            } else if ((type != null) && type.startsWith(RawSymbol.FORMAT_NAME)) {
                symbol = new RawSymbol(symbolNode);
            }
            
        }
        return symbol;
    }

    static native void nativeCreateSymbolImage(String jsonSymbol, int bgColor, Bitmap outImage, byte[] wkbSymbolGeometry);
    static native void nativeCreateSymbolImages(int length, String[] jsonSymbols, 
            Object[] wkbSymbolGeometries, int widthDp, int heightDp, int bgColor, Bitmap[] outImages);
}
