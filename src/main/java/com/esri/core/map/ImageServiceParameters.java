/*
 * Holds the options for an image service request: output format, compression quality, pixel type,
 * the no-data value and its interpretation, interpolation, band ids, mosaic rule and rendering
 * rule. Setters and getters pass the stored objects through directly, while the copy constructor
 * builds separate copies of the array and of both rule objects. equals and hashCode read the same
 * nine fields. Nested enums translate between constants and the strings they print.
 */
package com.esri.core.map;

import java.io.Serializable;
import java.util.Arrays;

public class ImageServiceParameters implements Serializable {
    private static final long SERIAL_VERSION_UID = 1;

    ServiceImageFormat format = null;
    /**
     * Defaults to -1 rather than 0, so an instance that was never set differs in equals and
     * hashCode from one set to 0.
     */
    int compressionQuality = -1;
    PixelType pixelType;
    String noData;
    NoDataInterpretation noDataInterpretation;
    Interpolation interpolation;
    /**
     * Held by reference: setBandIds and getBandIds share the caller's array, so changing its
     * elements later changes this object's equality and hash.
     */
    int[] bandIds;
    MosaicRule mosaicRule;
    RasterFunction renderingRule;

    public ImageServiceParameters() {
    }

    /**
     * A null argument leaves the defaults, which are a null format and a compression quality of
     * -1. Enum values and the noData String are shared, since neither can change.
     */
    public ImageServiceParameters(ImageServiceParameters otherIsParams) {
        if (otherIsParams != null) {
            this.format = otherIsParams.format;
            this.pixelType = otherIsParams.pixelType;
            this.noData = otherIsParams.noData;
            this.noDataInterpretation = otherIsParams.noDataInterpretation;
            this.interpolation = otherIsParams.interpolation;
            this.compressionQuality = otherIsParams.compressionQuality;
            if (otherIsParams.bandIds == null) {
                this.bandIds = null;
            } else {
                // A new array of the same length receives the elements, so later edits to either
                // object's band ids do not reach the other.
                this.bandIds = new int[otherIsParams.bandIds.length];
                System.arraycopy(otherIsParams.bandIds, 0, this.bandIds, 0,
                        this.bandIds.length);
            }
            if (otherIsParams.mosaicRule == null) {
                this.mosaicRule = null;
            } else {
                // Built through the MosaicRule and RasterFunction copy constructors rather than
                // shared.
                this.mosaicRule = new MosaicRule(otherIsParams.mosaicRule);
            }
            if (otherIsParams.renderingRule == null) {
                this.renderingRule = null;
            } else {
                this.renderingRule = new RasterFunction(otherIsParams.renderingRule);
            }
        }
    }

    public ServiceImageFormat getFormat() {
        return format;
    }

    public void setFormat(ServiceImageFormat format) {
        this.format = format;
    }

    public PixelType getPixelType() {
        return pixelType;
    }

    public void setPixelType(PixelType pixelType) {
        this.pixelType = pixelType;
    }

    public String getNoData() {
        return noData;
    }

    public void setNoData(String noData) {
        this.noData = noData;
    }

    public NoDataInterpretation getNoDataInterpretation() {
        return noDataInterpretation;
    }

    public void setNoDataInterpretation(NoDataInterpretation noDataInterpretation) {
        this.noDataInterpretation = noDataInterpretation;
    }

    public Interpolation getInterpolation() {
        return interpolation;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public int getCompressionQuality() {
        return compressionQuality;
    }

    public void setCompressionQuality(int compressionQuality) {
        this.compressionQuality = compressionQuality;
    }

    public int[] getBandIds() {
        return bandIds;
    }

    public void setBandIds(int[] bandIds) {
        this.bandIds = bandIds;
    }

    public MosaicRule getMosaicRule() {
        return mosaicRule;
    }

    public void setMosaicRule(MosaicRule mosaicRule) {
        this.mosaicRule = mosaicRule;
    }

    public RasterFunction getRenderingRule() {
        return renderingRule;
    }

    public void setRenderingRule(RasterFunction renderingRule) {
        this.renderingRule = renderingRule;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination, where each null field adds 0 and bandIds
        // counts by its contents; two distinct arrays holding {1, 2} therefore hash alike,
        // matching the Arrays.equals test in equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(bandIds);
        result = prime * result + compressionQuality;
        result = prime * result + ((format == null) ? 0 : format.hashCode());
        result = prime * result + ((interpolation == null) ? 0 : interpolation.hashCode());
        result = prime * result + ((mosaicRule == null) ? 0 : mosaicRule.hashCode());
        result = prime * result + ((noData == null) ? 0 : noData.hashCode());
        result = prime * result + ((pixelType == null) ? 0 : pixelType.hashCode());
        result = prime * result + ((renderingRule == null) ? 0 : renderingRule.hashCode());
        result = prime * result + ((noDataInterpretation == null) ? 0 : noDataInterpretation.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Compares exact classes, so a subclass instance never equals a plain
        // ImageServiceParameters even when every setting matches.
        if (getClass() != obj.getClass())
            return false;
        ImageServiceParameters other = (ImageServiceParameters) obj;
        if (!Arrays.equals(bandIds, other.bandIds))
            return false;
        if (compressionQuality != other.compressionQuality)
            return false;
        // Enum fields are compared with != because each constant exists once; null on both sides
        // counts as equal.
        if (format != other.format)
            return false;
        if (interpolation != other.interpolation)
            return false;
        // The rule objects and noData use equals with explicit null handling: both null counts as
        // equal, while only one null does not.
        if (mosaicRule == null) {
            if (other.mosaicRule != null)
                return false;
        } else if (!mosaicRule.equals(other.mosaicRule))
            return false;
        if (noData == null) {
            if (other.noData != null)
                return false;
        } else if (!noData.equals(other.noData))
            return false;
        if (noDataInterpretation != other.noDataInterpretation)
            return false;
        if (pixelType != other.pixelType)
            return false;
        if (renderingRule == null) {
            if (other.renderingRule != null)
                return false;
        } else if (!renderingRule.equals(other.renderingRule))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // bandIds goes through Arrays.toString so that its elements print, for example [1, 2],
        // instead of the array identity.
        return "ImageServiceParameters [format=" + format + ", pixelType=" + pixelType + ", noData=" + noData
                + ", noDataInterpretation=" +  noDataInterpretation + ", interpolation="  + interpolation
                + ", compressionQuality=" + compressionQuality + ", bandIds=" + Arrays.toString(bandIds)
                + ", mosaicRule=" + mosaicRule + ", renderingRule=" + renderingRule + "]";
    }

    /**
     * Has the same constants and names as the top-level ImageFormat enum but is a separate type,
     * so the two do not convert into each other. fromName matches exactly and case-sensitively and
     * returns null for null or no match.
     */
    public enum ServiceImageFormat {
        JPG_PNG("jpgpng"), PNG("png"), PNG8("png8"), PNG24("png24"), JPG("jpg"),
        BMP("bmp"), GIF("gif"), TIFF("tiff"), PNG32("png32");

        private final String formatName;

        ServiceImageFormat(String format) {
            this.formatName = format;
        }

        @Override
        public String toString() {
            return this.formatName;
        }

        public static ServiceImageFormat fromName(String format) {

            if (format != null) {
                for (ServiceImageFormat f : ServiceImageFormat.values()) {
                    if (format.equals(f.formatName)) {
                        return f;
                    }
                }
            }
            return null;
        }
    }

    public enum Interpolation {
        /**
         * Prints names such as RSP_BilinearInterpolation, and fromName needs that exact spelling,
         * so passing the constant name RSP_CUBIC_CONVOLUTION itself finds nothing.
         */
        RSP_BILINEAR_INTERPOLATION("RSP_BilinearInterpolation"), RSP_CUBIC_CONVOLUTION(
                "RSP_CubicConvolution"), RSP_MAJORITY("RSP_Majority"), RSP_Nearest_Neighbor(
                "RSP_NearestNeighbor");

        private final String interpolationName;

        Interpolation(String interpolationName) {
            this.interpolationName = interpolationName;
        }

        @Override
        public String toString() {
            return this.interpolationName;
        }

        public static Interpolation fromName(String interpolationName) {

            if (interpolationName != null) {
                for (Interpolation in : Interpolation.values()) {
                    if (interpolationName.equals(in.interpolationName)) {
                        return in;
                    }
                }
            }
            return null;
        }
    }

    public enum NoDataInterpretation {
        /**
         * toString and fromName use the prefixed names such as esriNoDataMatchAny; null or unknown
         * input gives null.
         */
        NO_DATA_MATCH_ANY("esriNoDataMatchAny"), NO_DATA_MATCH_ALL("esriNoDataMatchAll");

        private final String value;

        NoDataInterpretation(String noDataInterpretOption) {
            this.value = noDataInterpretOption;
        }

        public static NoDataInterpretation fromName(String noDataInterpretOption) {

            if (noDataInterpretOption != null) {
                for (NoDataInterpretation i : NoDataInterpretation.values()) {
                    if (noDataInterpretOption.equals(i.value)) {
                        return i;
                    }
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum PixelType {
        /**
         * Has no attached names, so toString gives the constant name, such as F32, and lookup
         * falls to valueOf, which throws IllegalArgumentException on an unknown name instead of
         * returning null.
         */
        C128, C64, F32, F64, S16, S32, S8, U1, U16, U2, U32, U4, U8, UNKNOWN;

    }
}
