package com.esri.core.tasks.sync;

import com.esri.core.internal.util.EsriJsonUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;

import java.io.IOException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Query options used to specify filter criteria for each layer part of the
 * offline map
 * 
 */
public class LayerQueryOption {

    /**
     * Filter Mode
     * 
     */
    private enum FilterMode {
        /**
         * The labels are the JSON values of the queryOption field.
         */
        USE_FILTER("useFilter"), NONE("none"), ALL("all");

        private String label;

        FilterMode(String label) {
            this.label = label;
        }

        public String getValue() {
            return label;
        }

        @Override
        public String toString() {
            return label;
        }

        /**
         * Returns null for an unknown label or a null one.
         */
        public static FilterMode fromValue(String v) {
            FilterMode result = null;

            if ("useFilter".equals(v)) {
                result = USE_FILTER;
            }
            else if ("none".equals(v)) {
                result = NONE;
            }
            else if ("all".equals(v)) {
                result = ALL;
            }
            return result;
        }
    }

    private int layerId;
    private FilterMode queryOption;
    /**
     * Defaults to an empty string. withFilter stores whatever value it is given, including null.
     */
    private String where = "";
    private boolean includeRelated;
    private boolean useGeometry;

    /**
     * Used only by parse; queryOption stays null until a queryOption field is read.
     */
    private LayerQueryOption(int layerId) {
        this.layerId = layerId;
    }

    private LayerQueryOption(int layerId, FilterMode queryOption, String where,
            boolean includeRelated, boolean useGeometry) {
        super();
        this.layerId = layerId;
        this.queryOption = queryOption;
        this.where = where;
        this.includeRelated = includeRelated;
        this.useGeometry = useGeometry;
        this.queryOption = queryOption;
    }

    /**
     * Creates {@code LayerQueryOption} for a specified layer, with the filter
     * expression which is applied to the layer.
     * 
     * (The layerId is the id of the layer in the map service to which the query
     * option applies. The where clause is the filter expression which narrows
     * the results.)
     * 
     * @param layerId Id of layer, in the map service or geodatabase replica
     *            service, to which the query option applies
     * @param where Filter expression applied to the layer
     * @param useGeometry If true, features are also filtered by geometry
     */
    public static LayerQueryOption withFilter(int layerId, String where,
            boolean useGeometry) {
        return new LayerQueryOption(layerId, FilterMode.USE_FILTER, where,
                false, useGeometry);
    }

    /**
     * Creates {@code LayerQueryOption} for a specified layer, with the include
     * related option - this option determines whether child or related records
     * will also be included in the export.
     * 
     * The layerId is the id of the layer in the map service or geodatabase
     * replica service to which the query option applies. Include related
     * indicates if related records to selected records should be included in
     * the offline map.
     * 
     * @param layerId Id of layer, in the map service or geodatabase replica
     *            service, to which the query option applies
     */
    public static LayerQueryOption withRelated(int layerId) {
        // Related records use the NONE mode with includeRelated set, so this differs from withNone
        // only in that flag.
        return new LayerQueryOption(layerId, FilterMode.NONE, "", true, false);
    }

    /**
     * Creates {@code LayerQueryOption} for a specified layer, with the return
     * all features option to indicate all features will be included in the
     * exported offline map for the specified layer.
     * 
     * @param layerId Id of layer, in the map service or geodatabase replica
     *            service, to which the query option applies
     */
    public static LayerQueryOption withAll(int layerId) {
        return new LayerQueryOption(layerId, FilterMode.ALL, "", false, false);
    }

    /**
     * Creates {@code LayerQueryOption} for a specified layer, with the return
     * no features option to indicate that no features will be included in the
     * exported offline map for the specified layer.
     * 
     * @param layerId Id of layer, in the map service or geodatabase replica
     *            service, to which the query option applies
     */
    public static LayerQueryOption withNone(int layerId) {
        return new LayerQueryOption(layerId, FilterMode.NONE, "", false, false);
    }

    /**
     * The fields written depend on the mode: USE_FILTER adds useGeometry and where, NONE adds
     * includeRelated, and ALL writes queryOption alone.
     */
    void writeJson(JsonGenerator generator) throws JsonGenerationException,
            IOException {
        generator.writeFieldName((new Integer(layerId)).toString());
        generator.writeStartObject();
        {
            generator.writeStringField("queryOption", queryOption.getValue());
            switch (queryOption) {
                case USE_FILTER:
                    generator.writeBooleanField("useGeometry", useGeometry);
                    generator.writeStringField("where", where);
                    break;
                case NONE:
                    generator.writeBooleanField("includeRelated", includeRelated);
                    break;    
            }
        }
        generator.writeEndObject();
    }

    public static LayerQueryOption parse(int layerId, JsonParser parser)
            throws Exception {
        if (!EsriJsonUtils.atObjectStart(parser)) {
            return null;
        }
        String fieldName = null;
        LayerQueryOption request = new LayerQueryOption(layerId);

        // Fields may arrive in any order. Absent ones keep their defaults: an empty where and
        // false flags.
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            fieldName = parser.getCurrentName();
            parser.nextToken();

            if (fieldName.equals("queryOption")) {
                request.queryOption = FilterMode.fromValue(parser.getText());
            }
            else if (fieldName.equals("includeRelated")) {
                request.includeRelated = parser.getBooleanValue();
            }
            else if (fieldName.equals("useGeometry")) {
                request.useGeometry = parser.getBooleanValue();
            }
            else if (fieldName.equals("where")) {
                request.where = parser.getText();
            }
            else {
                // ignore other field
                parser.skipChildren();
            }
        }
        return request;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // For withAll(2), the first two steps give 31*1+1237 = 1268, then 31*1268+2 = 39310.
        int result = 1;
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        if (includeRelated) {
            result = prime * result + 1231;
        }
        else {
            result = prime * result + 1237;
        }
        result = prime * result + layerId;
        // An enum's hashCode is identity-based, so this hash differs between runs and must not be
        // stored.
        result = prime * result
                + ((queryOption == null) ? 0 : queryOption.hashCode());
        result = prime * result + (useGeometry ? 1231 : 1237);

        result = prime * result + ((where == null) ? 0 : where.hashCode());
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
        LayerQueryOption other = (LayerQueryOption) obj;
        if (includeRelated != other.includeRelated)
            return false;
        if (layerId != other.layerId)
            return false;
        if (queryOption != other.queryOption)
            return false;
        if (useGeometry != other.useGeometry)
            return false;
        if (where == null) {
            if (other.where != null)
                return false;
        }
        else if (!where.equals(other.where))
            return false;
        return true;
    }
}
