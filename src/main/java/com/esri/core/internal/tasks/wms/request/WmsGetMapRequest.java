/*
 * Builds the query parameters of a WMS GetMap call from layers, SRS, extent, image size, format
 * and transparency. It adds these to the VERSION, SERVICE and REQUEST entries that the base class
 * supplies. The BBOX order depends on WmsBoundingBox.usesLatLonOrder, so the same extent is
 * written x-first or y-first by version and SRS.
 */
package com.esri.core.internal.tasks.wms.request;

import com.esri.core.geometry.Envelope;
import com.esri.core.internal.util.ArrayUtils;

import java.util.Map;

public class WmsGetMapRequest extends WmsRequest {
    private static final long serialVersionUID = 1L;

    String format;
    /**
     * -1 marks an unset size; isPost treats a negative width or height as missing.
     */
    private int width = -1;
    private int height = -1;
    private Envelope extent;
    private String srs;
    private String[] layers = null;
    private boolean transparent;

    public WmsGetMapRequest(String version, String[] layers, String srs, Envelope extent, int width, int height,
            String format, boolean transparent) {
        super("GetMap");
        setVersion(version);
        // A null format becomes "image/png", so FORMAT is always sent when built through this
        // constructor.
        if (format != null)
            this.format = format;
        else
            this.format = "image/png";

        this.layers = layers;
        this.srs = srs;
        setExtent(extent);

        setWidth(width);
        setHeight(height);

        this.transparent = transparent;
    }

    public String[] getLayers() {
        return this.layers;
    }

    public String getSrs() {
        return this.srs;
    }

    public void setExtent(Envelope extent) {
        this.extent = extent;
    }

    public Envelope getExtent() {
        return this.extent;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return this.width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return this.height;
    }

    @Override
    public Map<String, String> toParams() {
        // Expects layers and extent to be non-null, since both are dereferenced below.
        Map<String, String> result = super.toParams();
        result.put("LAYERS", ArrayUtils.join(this.layers, ","));

        // WMS 1.3.0 names the parameter CRS, earlier versions SRS.
        String crsName = "1.3.0".equals(version) ? "CRS" : "SRS";
        result.put(crsName, this.srs);
        // When swapped, BBOX reads miny,minx,maxy,maxx, so an extent with x 10 to 20 and y 40 to
        // 50 is sent as "40.0,10.0,50.0,20.0".
        if (WmsBoundingBox.usesLatLonOrder(this.version, this.srs)) {
            result.put("BBOX",
                    String.format("%s,%s,%s,%s", this.extent.getRawMinY(), this.extent.getRawMinX(),
                            this.extent.getRawMaxY(), this.extent.getRawMaxX()));
        } else {
            result.put("BBOX",
                    String.format("%s,%s,%s,%s", this.extent.getRawMinX(), this.extent.getRawMinY(),
                            this.extent.getRawMaxX(), this.extent.getRawMaxY()));
        }
        result.put("WIDTH", Integer.toString(this.width));
        result.put("HEIGHT", Integer.toString(this.height));
        result.put("TRANSPARENT", this.transparent ? "TRUE" : "FALSE");

        // one empty style per layer
        StringBuilder builder = new StringBuilder("");
        // Starting at 1 writes one comma fewer than there are layers: three layers give ",,",
        // which is three empty entries, and one layer gives an empty string.
        for (int i = 1; i < this.layers.length; ++i) {
            builder.append(",");
        }
        result.put("STYLES", builder.toString());

        if (this.format != null && this.format.length() > 0)
            result.put("FORMAT", this.format);

        return result;
    }

    /**
     * True only when version, a non-empty layer array, srs and extent are all present and both
     * sizes are zero or more.
     */
    @Override
    public boolean isPost() {
        return getVersion() != null
                && getVersion().length() > 0
                && layers != null
                && layers.length > 0
                && srs != null
                && extent != null
                && width > -1
                && height > -1;
    }
}
