package com.esri.core.symbol;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.webkit.URLUtil;

import com.esri.core.internal.util.EsriJsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * A picture fill symbol allows a designer to fill a 2D area with a picture.
 */
public final class PictureFillSymbol extends FillSymbol {

    private static final long serialVersionUID = 1L;
    private static final String URL_KEY = "url";
    private static final String HEIGHT_KEY = "height";
    private static final String WIDTH_KEY = "width";
    private static final String XOFFSET_KEY = "xoffset";
    private static final String YOFFSET_KEY = "yoffset";
    private static final String CONTENT_TYPE_KEY = "contentType";
    private static final String IMAGE_DATA_KEY = "imageData";

    /**
     * The mark up name for this symbol.
     */
    public static final String TYPE = "esriPFS";
    private String url;
    private String contentType;
    private float width;
    private float height;
    private float xoffset;
    private float yoffset;

    private Drawable drawable;

    /**
     * Constructor for a {@link PictureFillSymbol} using an existing {@link PictureFillSymbol}.
     * @throws Exception
     */
    public PictureFillSymbol(PictureFillSymbol fillSymbol) throws Exception {
        // The Drawable instance is shared with the source, not redrawn. The outline goes through
        // copy().
        this.color = fillSymbol.color;
        this.width = fillSymbol.width;
        this.height = fillSymbol.height;
        this.xoffset = fillSymbol.xoffset;
        this.yoffset = fillSymbol.yoffset;
        this.url = fillSymbol.url;
        this.contentType = fillSymbol.contentType;
        this.drawable = fillSymbol.getDrawable();
        if (fillSymbol.outline != null) {
            this.outline = (LineSymbolBase) (fillSymbol.getOutline().copy());
        } else { // outline could be null
            this.outline = null;
        }
    }

    /**
     * Constructor for a {@link PictureFillSymbol} using an {@link Drawable}
     * @param drawable The {@link Drawable} to load.
     */
    public PictureFillSymbol(Drawable drawable) {
        this.drawable = drawable;
        // Opaque white by default.
        this.color = Color.argb(255, 255, 255, 255);
    }

    /**
     * Constructor for a {@link PictureFillSymbol} using an {@link Drawable} and an outline
     * @param drawable The {@link Drawable} to load.
     * @param outline The outline symbol
     */
    public PictureFillSymbol(Drawable drawable, SimpleLineSymbol outline) {
        this(drawable);
        this.outline = outline;
    }

    /**
     * Constructor for a {@link PictureFillSymbol} using a JSON node
     * @param node The JSON node to load from
     * @throws Exception
     */
    public PictureFillSymbol(JsonNode node) throws Exception {
        super(node);
        // The int casts drop the fraction, for example 12.7 becomes 12.
        this.setWidth((int) EsriJsonUtils.getFloatValue(node, WIDTH_KEY, 0));
        this.setHeight((int) EsriJsonUtils.getFloatValue(node, HEIGHT_KEY, 0));
        this.setXoffset((int) EsriJsonUtils.getFloatValue(node, XOFFSET_KEY, 0));
        this.setYoffset((int) EsriJsonUtils.getFloatValue(node, YOFFSET_KEY, 0));
        this.url = EsriJsonUtils.getStringValue(node, URL_KEY);
        this.url = (URLUtil.isValidUrl(this.url)) ? this.url : null;
        this.drawable = null;

        // Any exception below, including a rethrown one, is printed and swallowed. The constructor
        // then completes with a null drawable.
        try {
            final byte[] data = EsriJsonUtils.getBytesValue(node, IMAGE_DATA_KEY);
            // Image data is present
            if (data != null) {
                // imageData is base64 text. Embedded data is tried first, and the URL is used only
                // if this yields no drawable.
                final byte[] image = Base64.decode(data, Base64.DEFAULT);
                
                // Unique source name when no URL is present
                final String url = (this.url == null) ? "PFS" + System.nanoTime() : this.url;

                final ByteArrayInputStream bais = new ByteArrayInputStream(image);
                drawable = Drawable.createFromStream(bais, url);
                bais.close();
            }

            // No embedded image: load it from the URL
            if (this.url != null && drawable == null) {
                try {
                    loadUrl(this.url);
                } catch (MalformedURLException mue) {
                    // If drawable is still null, throw type
                    if (drawable == null) {
                        // Caught by the outer handler, so the constructor does not throw from
                        // here.
                        throw mue;
                    }
                }
            }

            // Read last, so it stays null whenever an earlier step throws.
            contentType = EsriJsonUtils.getStringValue(node, CONTENT_TYPE_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The width of the symbol.
     * 
     * @return The width.
     */
    public float getWidth() {
        return this.width;
    }

    void setWidth(float width) {
        this.width = width;
    }

    /**
     * The height of the symbol.
     * 
     * @return The height.
     */
    public float getHeight() {
        return this.height;
    }

    void setHeight(float height) {
        this.height = height;
    }

    /**
     * Whole-number sizes only. They are stored as floats.
     */
    public PictureFillSymbol setSize(int width, int height) {
        this.setWidth(width);
        this.setHeight(height);
        return this;
    }

    /**
     * The offset along the x axis.
     * 
     * @return The offset.
     */
    public float getXoffset() {
        return this.xoffset;
    }

    public PictureFillSymbol setXoffset(float xoffset) {
        this.xoffset = xoffset;
        return this;
    }

    /**
     * The offset along the y axis.
     * 
     * @return The offset.
     */
    public float getYoffset() {
        return this.yoffset;
    }

    public PictureFillSymbol setYoffset(float yoffset) {
        this.yoffset = yoffset;
        return this;
    }
    
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public String toJson() throws Exception {

        StringWriter writer = new StringWriter();
        JsonGenerator json = EsriJsonUtils.createGenerator(writer);
        json.writeStartObject();
        json.writeStringField("type", TYPE);

        // A non-empty URL wins: only the URL and content type are written, and the drawable is not
        // embedded.
        if (url != null && url.length() != 0) {
            json.writeStringField(CONTENT_TYPE_KEY, contentType);
            json.writeStringField(URL_KEY, url);
        } else if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                writeImage(json, (BitmapDrawable) drawable);
            } else {
                // Drawables other than BitmapDrawable are drawn into a bitmap of the symbol's
                // width and height first.
                writeImage(json, toBitmapDrawable());
            }
        }

        EsriJsonUtils.writeFloat(json, WIDTH_KEY, this.width);
        EsriJsonUtils.writeFloat(json, HEIGHT_KEY, this.height);
        EsriJsonUtils.writeFloat(json, XOFFSET_KEY, this.xoffset);
        EsriJsonUtils.writeFloat(json, YOFFSET_KEY, this.yoffset);

        super.writeJson(json);

        json.writeEndObject();
        json.close();

        return writer.toString();
    }
    
    private final BitmapDrawable toBitmapDrawable() {
        if (drawable != null) {
            // Bitmap.createBitmap throws IllegalArgumentException when width or height is 0 or
            // less, so a size must be set before toJson for such drawables.
            final int width = (int) this.getWidth();
            final int height = (int) this.getHeight();
            final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);

            return new BitmapDrawable(bitmap);
        } else {
            return null;
        }
    }
    
    /*
     * Writes the bitmap as base64 PNG image data with its content type.
     */
    static void writeImage(JsonGenerator json, BitmapDrawable drawable) throws IOException, Exception {
        if (drawable != null) {
            final Bitmap bitmap = drawable.getBitmap();
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
                // PNG is lossless, so Android ignores the quality argument of 70.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                baos.flush();

                EsriJsonUtils.writeBytes(json, IMAGE_DATA_KEY, baos.toByteArray());
                EsriJsonUtils.writeOptionalString(json, CONTENT_TYPE_KEY, "image/png");
                baos.close();
            }
        }
    }
    
    private void loadUrl(String url) throws MalformedURLException, IOException {
        if (url != null) {
            URL imageUrl = new URL(url);
            // Blocks the calling thread until the whole image is read.
            drawable = Drawable.createFromStream(imageUrl.openStream(), imageUrl.getFile());
        }
    }

    @Override
    public JsonSymbol copy() throws Exception {
        return new PictureFillSymbol(this);
    }

}
