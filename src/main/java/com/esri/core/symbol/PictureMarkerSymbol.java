package com.esri.core.symbol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.URLUtil;

import com.esri.core.internal.auth.AuthProvider;
import com.esri.core.internal.auth.HttpRequestHelper;
import com.esri.core.internal.util.EsriJsonUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Map;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * A picture marker symbol allows a designer to use a picture to denote a 2D point.
 * <p>If the {@link Drawable} has no bounds yet, they are set from the symbol's width and height.
 */
public class PictureMarkerSymbol extends MarkerSymbolBase {

    private static final long serialVersionUID = 1L;

    /**
     * The mark up name for this symbol.
     */
    public static final String TYPE = "esriPMS";
    
    /**
     * The half-sizes of the symbol. When width or height is 0, applyDefaults fills it with twice
     * the matching half-size.
     */
    String url = null;
    float xoffset2 = 0;
    float yoffset2 = 0;

    transient Drawable drawable = null;

    /**
     * Constructor for a {@link PictureMarkerSymbol} using a {@link Drawable}
     * <p> If width or height are not set, they are derived from the intrinsic size of the drawable divided by the
     * display density of the context.</p>
     * @param context The context used to read the display density, may be null.
     * @param drawable The {@link Drawable} to load.
     */
    public PictureMarkerSymbol(Context context, Drawable drawable) {
        this.drawable = drawable;
        applyDefaults(context);
    }

    /**
     * No context, so the density is taken as 1.
     */
    public PictureMarkerSymbol(Drawable drawable) {
        this.drawable = drawable;
        applyDefaults(null);
    }

    /**
     * Copy-constructor for a {@link PictureMarkerSymbol}.
     * 
     * @param source
     */
    public PictureMarkerSymbol(PictureMarkerSymbol source) {
        // Width, height, offsets, URL and half-sizes come from the source, and the same Drawable
        // instance is shared. applyDefaults only derives a half-size that is still 0.
        super(source);
        this.url = source.url;
        this.xoffset2 = source.xoffset2;
        this.yoffset2 = source.yoffset2;
        this.drawable = source.getDrawable();
        applyDefaults(null);
    }

    /**
     * <b>Image retrieval occurs in a blocking fashion. As such, this constructor should be used from a background thread</b>
     * @param filename A local or remote filename which corresponds to an image
     * @throws MalformedURLException
     * @throws IOException
     */
    public PictureMarkerSymbol(String filename) throws MalformedURLException, IOException {
        // Blocks while the image is fetched. Sizes are derived at density 1.
        loadDrawable(filename);
    }

    /*
     * Reads the symbol from the JSON node; the image comes from embedded data or from the URL.
     */
    public PictureMarkerSymbol(JsonNode node) throws Exception {
        super(node);
        
        // Half the width and height
        this.xoffset2 = this.width / 2;
        this.yoffset2 = this.height / 2;
        
        this.url = EsriJsonUtils.getStringValue(node, "url");
        if (this.url != null) {
        }
        // Embedded data is tried first. The URL is fetched only when no drawable resulted and the
        // URL is http or https.
        final byte[] data = EsriJsonUtils.getBytesValue(node, "imageData");
        if (data != null) {
            final byte[] image = Base64.decode(data, Base64.DEFAULT);
            
            // Unique source name when no URL is present
            final String url = (this.url == null) ? "PMS" + System.nanoTime() : this.url;

            final ByteArrayInputStream bais = new ByteArrayInputStream(image);
            drawable = Drawable.createFromStream(bais, url);
            bais.close();
        }
        // Only this path runs applyDefaults, through loadDrawable. A drawable from embedded data
        // keeps its bounds as they are.
        if (this.url != null && drawable == null && URLUtil.isNetworkUrl(this.url)) {
            try {
                loadDrawable(this.url);
            } catch (MalformedURLException mue) {
                // If drawable is still null, throw type
                if (drawable == null) {
                    throw mue;
                }
            }
        }
    }

    /**
     * Returns 1 when no context is given, so sizes are then in raw pixels.
     */
    protected static float getDensity(Context context) {
        float density = 1;
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            density = dm.density;
        }
        return density;
    }
    
    private void applyDefaults(Context context) {
        final float scale = getDensity(context);
        if (drawable != null) {
            // Only a half-size that is still 0 is derived. Example: an intrinsic width of 64 px at
            // density 2 gives 64 / (2 * 2) = 16, so the width becomes 32. The cast drops any
            // fraction.
            if (xoffset2 == 0) {
                xoffset2 = (int) (drawable.getIntrinsicWidth() / (2f * scale));
            }
            if (yoffset2 == 0) {
                yoffset2 = (int) (drawable.getIntrinsicHeight() / (2f * scale));
            }
            
            // Use one half-size for the other when only one is set
            xoffset2 = (xoffset2 > 0) ? xoffset2 : yoffset2;
            yoffset2 = (yoffset2 > 0) ? yoffset2 : xoffset2;            
            
            // A width read from JSON or copied from another symbol is kept. Only 0 is replaced.
            if (width == 0) {
                this.setWidth(2 * xoffset2);
            }
            if (height == 0) {
                this.setHeight(2 * yoffset2);
            }

            // No bounds set yet: use the symbol's width and height
            if (drawable.getBounds().equals(new Rect(0,0,0,0))) {
                // Bounds are ints, so fractional sizes are truncated.
                drawable.setBounds(0, 0, (int) width, (int) height);
            }
        }
    }

    /*
     * Reads an image as Drawable from the given location.
     */
    private void loadDrawable(String filename) throws MalformedURLException, IOException {
        InputStream inputStream = null;

        if (filename != null) {
            try {
                // Every failure is rethrown as an IOException. The finally block closes the stream
                // on both paths.
                inputStream = HttpRequestHelper.requestStream(filename, (Map) null, (AuthProvider) null);
                drawable = Drawable.createFromStream(inputStream, filename);
                // No context is available here, so the density is taken as 1.
                applyDefaults(null);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                if (inputStream != null) inputStream.close();
            }
        }
    }

    /**
     * Returns the drawable {@link Drawable image} for this <code>PictureMarkerSymbol</code>.
     * 
     * @return The {@link Drawable image} for this <code>PictureMarkerSymbol</code>.
     */
    public Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // The drawable takes no part in hashing or equality. Two symbols with the same URL, size
        // and offsets are equal even if their images differ.
        int result = super.hashCode();
        result = prime * result + Float.floatToIntBits(yoffset2);
        result = prime * result + Float.floatToIntBits(xoffset2);
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        PictureMarkerSymbol other = (PictureMarkerSymbol) obj;
        if (Float.floatToIntBits(yoffset2) != Float.floatToIntBits(other.yoffset2)) return false;
        if (Float.floatToIntBits(xoffset2) != Float.floatToIntBits(other.xoffset2)) return false;
        if (url == null) {
            if (other.url != null) return false;
        } else if (!url.equals(other.url)) return false;
        return true;
    }

    @Override
    public String toJson() throws Exception {
        StringWriter writer = new StringWriter();
        JsonGenerator json = EsriJsonUtils.createGenerator(writer);

        json.writeStartObject();

        EsriJsonUtils.writeOptionalString(json, "type", TYPE);
        // Unlike the picture fill symbol, both the URL and the embedded image can be written.
        super.writeFields(json);
        
        if (url != null) {
            EsriJsonUtils.writeOptionalString(json, "url", url);
        } 

        // Drawables other than BitmapDrawable are drawn into a bitmap first
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                writeImage(json, (BitmapDrawable) drawable);
            } else {
                writeImage(json, toBitmapDrawable());
            }
        }

        json.writeEndObject();
        json.close();
        return writer.toString();
    }
    
    private final BitmapDrawable toBitmapDrawable() {
        if (drawable != null) {
            // Bitmap.createBitmap throws when width or height is 0. applyDefaults normally sets
            // both from the drawable.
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
                // The quality argument is ignored for PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                baos.flush();
                EsriJsonUtils.writeBytes(json, "imageData", baos.toByteArray());
                EsriJsonUtils.writeOptionalString(json, "contentType", "image/png");
                baos.close();
            }
        }
    }

    @Override
    public JsonSymbol copy() throws Exception {
        return new PictureMarkerSymbol(this);
    }

}
