package com.esri.core.renderer;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.geometry.Geometry;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureType;
import com.esri.core.map.Field;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.JsonSymbol;
import com.esri.core.symbol.SymbolHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;

/**
 * A unique value renderer symbolizes features based on the unique values of
 * up to three specific attributes.
 *
 * <p>
 * If the second field is null, only the first field is used; if the third
 * field is null, only the first two fields are used.
 *
 */
public class UniqueValueRenderer extends BaseRenderer {

   /**
    * The type of the uniqueValue envelope structure is 'uniqueValue'.
    */
   public static final String UNIQUE_VALUE_TYPE ="uniqueValue";

   private static final long serialVersionUID = 1L;

        private static final String DEFAULT_DELIMITER = ",";

        String firstField = null;
        String secondField = null;
        String thirdField = null;
        String fieldDelimiter = null;

        List<UniqueValueInfo> uniqueValueInfos = new ArrayList<UniqueValueInfo>();

        JsonSymbol defaultSymbol;
        String defaultLabel;

    /**
     * Construct a default {@link UniqueValueRenderer}.
     */
    public UniqueValueRenderer() {
        super();
    }

    /**
     * Construct a {@link UniqueValueRenderer} from a JSON node.
     *
     * @param json JSON structure that describes the renderer.
     * @throws Exception error during JSON parsing.
     */
    public UniqueValueRenderer(JsonNode json) throws Exception {
        super(json);

        if (json != null) {
            JsonNode field1Node = json.get("field1");
            if (field1Node != null && !field1Node.isNull()) {
                firstField = field1Node.getTextValue();

                // A blank or whitespace-only name becomes null, so that field counts as unused
                // when the field count is derived.
                firstField = (firstField == null || firstField.trim()
                        .length() == 0) ? null
                        : firstField;
            }

            JsonNode field2Node = json.get("field2");
            if (field2Node != null && !field2Node.isNull()) {
                secondField = field2Node.getTextValue();
                secondField = (secondField == null || secondField.trim()
                        .length() == 0) ? null
                        : secondField;
            }
            JsonNode field3Node = json.get("field3");
            if (field3Node != null && !field3Node.isNull()) {
                thirdField = field3Node.getTextValue();
                thirdField = (thirdField == null || thirdField.trim()
                        .length() == 0) ? null
                        : thirdField;
            }

            JsonNode fieldDelimiterNode = json.get("fieldDelimiter");
            if (fieldDelimiterNode != null && !fieldDelimiterNode.isNull()) {
                fieldDelimiter = fieldDelimiterNode.getTextValue();
                // Unlike the field names, the delimiter is not trimmed, so a single space " " is
                // kept as the delimiter. Only an empty string becomes null.
                fieldDelimiter = (fieldDelimiter == null || fieldDelimiter
                        .length() == 0) ? null
                        : fieldDelimiter;
            }

            JsonNode defaultSymbolNode = json.get("defaultSymbol");
            if (defaultSymbolNode != null && !defaultSymbolNode.isNull()) {
                defaultSymbol = SymbolHelper.fromJson(defaultSymbolNode);
            }

            JsonNode defaultLabelNode = json.get("defaultLabel");
            if (defaultLabelNode != null && !defaultLabelNode.isNull()) {
                defaultLabel = defaultLabelNode.getTextValue();
            }

            // This fallback must stay in step with the one in writeProperties. With a single field
            // and no delimiter, the values are kept exactly as parsed, without splitting.
            String delimiter = fieldDelimiter;
            if ((delimiter == null || delimiter.equals("")) &&
                    (secondField != null || thirdField != null)) {
                // fall back to the default delimiter when more than one field is used
                delimiter = ",";
            }

            JsonNode infosNode = json.get("uniqueValueInfos");
            if (infosNode != null && !infosNode.isNull() && infosNode.isArray()) {

                for (Iterator<JsonNode> it = infosNode.iterator(); it.hasNext(); ) {
                    JsonNode node = it.next();
                    UniqueValueInfo uvi = new UniqueValueInfo(node);
                    // Infos whose values are null or empty are dropped while parsing.
                    if (uvi.values != null && uvi.values.length > 0) {
                        if (delimiter != null) {
                            // Only the first value is split, and Pattern.quote makes the delimiter
                            // literal, so "|" or "." do not act as regex syntax. For example,
                            // "A,B,C" with "," gives ["A","B","C"]. As with String.split, trailing
                            // empty parts are dropped, so "A,B," gives ["A","B"].
                            uvi.setValues(uvi.values[0].toString().split(
                                    Pattern.quote(delimiter)));
                        }
                        uniqueValueInfos.add(uvi);
                    }
                }
            }
        }
    }

        /**
         * Returns the name of the first attribute field used to symbolize
         * features.
         *
         * @return name of the first attribute field used to uniquely render
         *         features.
         */
        public String getFirstField() {
            return firstField;
        }

        /**
         * Set the name of the first attribute field used to symbolize features.
         *
         * @param firstField
         *            specifies the unique values for symbolizing features.
         */
        public void setFirstField(String firstField) {
            this.firstField = firstField;
        }

        /**
         * Returns the name of the second attribute field used to symbolize
         * features or null if there is no second attribute field used to uniquely
         * render.
         *
         * @return the name of the second attribute field used to uniquely render
         *         features.
         */
        public String getSecondField() {
            return secondField;
        }

        /**
         * Set the name of the second attribute field used to symbolize features.
         *
         * @param secondField
         *            specifies the unique values for symbolizing features.
         */
        public void setSecondField(String secondField) {
            this.secondField = secondField;
        }

        /**
         * Returns the name of the third attribute field used to uniquely symbolize
         * features or null if there is no third attribute field used to uniquely
         * render.
         *
         * @return name of the third attribute field used to uniquely render
         *         features.
         */
        public String getThirdField() {
            return thirdField;
        }

        /**
         * Set the name of the third attribute field used to uniquely symbolize
         * features.
         *
         * @param thirdField
         *            specifies the unique values for symbolizing features.
         */
        public void setThirdField(String thirdField) {
            this.thirdField = thirdField;
        }

    /**
     * Returns the string value corresponding to the delimiter used if the values
     * of {@link #getFirstField()} are strings.
     *
     * @return the string value corresponding to the delimiter used if the value
     *         of {@link #getFirstField()} are strings.
     */
    public String getFieldDelimiter() {
        return fieldDelimiter;
    }

    /**
     * Set the field delimiter.
     *
     * @param fieldDelimiter
     *            specifies the field delimiter.
     */
    public void setFieldDelimiter(String fieldDelimiter) {
        this.fieldDelimiter = fieldDelimiter;
    }

        /**
         * Returns the default symbol to symbolize features which do not match
         * against the list of {@link #getUniqueValueInfos()}.
         *
         * @return The default symbol to symbolize features which do not match
         *         against the list of {@link #getUniqueValueInfos()}.
         */
        public JsonSymbol getDefaultSymbol() {
            return defaultSymbol;
        }

        /**
         * Sets the default {@link JsonSymbol} to symbolize features which do not match
         * against the list of {@link #getUniqueValueInfos()}.
         *
         * @param symbol
         *            the default symbol.
         */
        public void setDefaultSymbol(JsonSymbol symbol) {
            defaultSymbol = symbol;
        }

        /**
         * Returns the default label for symbolizing features which do not match
         * against the list of {@link #getUniqueValueInfos()}.
         *
         * @return the default label for symbolizing features which do not match
         *         against the list of {@link #getUniqueValueInfos()}.
         */
        public String getDefaultLabel() {
            return defaultLabel;
        }

        /**
         * Sets the default label for symbolizing features which do not match
         * against the list of {@link #getUniqueValueInfos()}.
         *
         * @param label
         *            the default label.
         */
        public void setDefaultLabel(String label) {
            defaultLabel = label;
        }

        /**
         * Returns the list of {@link UniqueValueInfo} for the feature renderer.
         *
         * @return list of {@link UniqueValueInfo}s for the feature renderer.
         */
        public List<UniqueValueInfo> getUniqueValueInfos() {
            return uniqueValueInfos;
        }

        /**
         * Sets the list of {@link UniqueValueInfo}s for the feature renderer.
         *
         * @param uniqueValueInfos
         *            specifies the list of {@link UniqueValueInfo}s for the feature
         *            renderer.
         */
        public void setUniqueValueInfos(List<UniqueValueInfo> uniqueValueInfos) {
            this.uniqueValueInfos = uniqueValueInfos;
        }

        /**
         * Add a {@link UniqueValueInfo} to the list of unique value information.
         *
         * @param uniqueValueInfo
         *            the {@link UniqueValueInfo} to be added.
         * @return True if the specified {@link UniqueValueInfo} was added to the list
         *         (e.g.not null).
         */
        public boolean addUniqueValueInfo(UniqueValueInfo uniqueValueInfo) {
            return (uniqueValueInfo != null) ? uniqueValueInfos
                    .add(uniqueValueInfo) : false;
        }

        /**
         * Remove a {@link UniqueValueInfo} from the list of unique value information.
         *
         * @param uniqueValueInfo
         *            the {@link UniqueValueInfo} to be removed.
         * @return True if the specified {@link UniqueValueInfo} was removed from the
         *         list (e.g.not null).
         */
        public boolean removeUniqueValueInfo(UniqueValueInfo uniqueValueInfo) {
            return (uniqueValueInfo != null) ? uniqueValueInfos
                    .remove(uniqueValueInfo) : false;
        }

        /**
         * Returns the symbol to be used to display a given Graphic.
         * @deprecated use {@link #getSymbol(Graphic)} instead.
         *
         * @param graphic
         *            the given {@link GraphicImpl}.
         * @return the symbol for the input {@link GraphicImpl}.
         */
        @Deprecated
        public JsonSymbol getSymbol(GraphicImpl graphic) {
            return getSymbol((Graphic)graphic);
        }

        /**
         * Returns the symbol to be used to display a given Graphic.
         *
         * @param graphic
         *            the given {@link Graphic}.
         * @return the symbol for the input {@link Graphic}.
         */
        @Override
        public JsonSymbol getSymbol(Graphic graphic) {
            // Only the null checks on the second and third fields set the count, so a third field
            // is ignored when the second is null. For example, second null and third "C" gives 1.
            int fieldCount = (secondField == null) ? 1
                    : ((thirdField == null) ? 2 : 3) ;

                Object first = graphic.getAttribute(firstField);
                Object second = null;
                if (fieldCount > 1) {
                    second = graphic.getAttribute(secondField);
            }

                Object third = null;
                if (fieldCount == 3) {
                    third = graphic.getAttribute(thirdField);
            }

                // A missing attribute on any used field can never match an info, because
                // valuesMatch only pairs null with null.
                if ((firstField != null && first == null)
                        || (fieldCount > 1 && second == null)
                        || (fieldCount == 3 && third == null)) {
                    // in this case there is no way that any value in a
                    // UniqueValueInfo could result in a match so default symbol
                    return defaultSymbol;
            }

                boolean found = false;
                for (UniqueValueInfo v : uniqueValueInfos) {

                    // Infos without values can be added through the setters and are skipped here
                    // rather than failing.
                    if (v.values == null || v.values.length == 0) {
                        continue;
                }
                    // Each later field is compared only while the earlier ones have matched. An
                    // info with fewer values than used fields is skipped by the continue
                    // statements without returning.
                    found = valuesMatch(v.values[0], first);
                    if (fieldCount > 1 && found) {
                    if (v.values.length < 2) {
                            continue;
                    }
                    found = valuesMatch(v.values[1], second);
                        if (fieldCount == 3 && found) {
                    if (v.values.length < 3) {
                                continue;
                    }
                    found = valuesMatch(v.values[2], third);
                    }
                }
                    // The first matching info in list order wins, so reordering uniqueValueInfos
                    // can change which symbol a feature gets.
                    if (found) {
                        return v.symbol;
                    }
            }

            // default
            return defaultSymbol;
        }

        /**
         * Create an array of FeatureType for the given geometry type and list of
         * fields.
         *
         * @param fields the fields whose types are used to convert the unique values
         * @param type the geometry type used for the edit templates
         */
        public FeatureType[] createRenderInfos(Field[] fields, Geometry.GeometryType type) {

            // This uses the same field-count rule as getSymbol.
            int fieldCount = (secondField == null) ? 1
                    : ((thirdField == null) ? 2 : 3);

        // A type of -1 means no matching field was found. It falls to the default case, so the
        // value is kept unconverted.
        int[] fieldTypes = { -1, -1, -1 };
        String[] templateFields = { firstField, secondField, thirdField };
        EditTemplate.DrawingTool renderType = EsriJsonUtils.toRendererGeometryType(type);

        // Field names match ignoring case. The loop stops once as many matches have been counted
        // as there are fields in use.
        if (fields != null && fields.length > 0) {
            int found = 0;
            for (Field f : fields) {
                if (firstField != null && f.getName().equalsIgnoreCase(firstField)) {
                    fieldTypes[0] = f.getTypeCode();
                    found++;
                }
                if (secondField != null && f.getName().equalsIgnoreCase(secondField)) {
                    fieldTypes[1] = f.getTypeCode();
                    found++;
                }
                if (thirdField != null && f.getName().equalsIgnoreCase(thirdField)) {
                    fieldTypes[2] = f.getTypeCode();
                     found++;
                }
                 if (found == fieldCount) {
                     break;
                }
            }
        }

        ArrayList<FeatureType> rendererTypes = new ArrayList<FeatureType>();
        // create the "unique value infos"

        if (uniqueValueInfos != null) {

            // The id is incremented only for infos that are emitted, so ids stay consecutive, "0",
            // "1", and so on, even when infos are skipped.
            int uvi_id = 0;
            for (UniqueValueInfo uniqueValueInfo : uniqueValueInfos) {
                if (uniqueValueInfo == null) {
                    continue;
                }
                // create the unique value based on the list of values
                Object[] uniqueValues = uniqueValueInfo.getValues();
                // Only infos with exactly one value per used field become templates. For example,
                // with two fields an info holding ["A"] is skipped.
                if (uniqueValues == null || uniqueValues.length != fieldCount) {
                    continue;
                }
                // Insertion order keeps the prototype attributes in first, second, third field
                // order.
                LinkedHashMap<String, Object> prototypes = new LinkedHashMap<String, Object>(3);
                for (int i = 0; i < fieldCount; i++) {
                    if (templateFields[i] == null
                            || templateFields[i].trim().length() == 0) {
                        continue;
                    }
                    Object val = uniqueValues[i];
                    // Null values are left out of the prototype rather than stored as null.
                    if (val != null) {
                        try {
                            // convert the string value to the numeric type code of the field
                            switch (fieldTypes[i]) {
                            // Values reaching a numeric case are parsed from their string form.
                            // The catch below covers only NumberFormatException. For example, "42"
                            // becomes Integer 42, while "4.5" under an integer case stays the
                            // string "4.5".
                            case 10:
                            case 20:
                            case 80:
                                val = Integer.valueOf(val.toString());
                                break;
                            case 30:
                            case 40:
                                val = Double.valueOf(val.toString());
                                break;
                            case 50:
                                val = Long.valueOf(val.toString());
                                break;
                            default:
                                break;
                            }
                        } catch (NumberFormatException nfe) {
                            // keep the unconverted value
                        }
                        prototypes.put(templateFields[i], val);
                    }
                }

                // A missing label or description becomes an empty string in the template.
                String label = (uniqueValueInfo.label != null) ? uniqueValueInfo.label
                        : "";
                String desc = (uniqueValueInfo.description != null) ? uniqueValueInfo.description
                        : "";
                EditTemplate template = new EditTemplate(label, desc, prototypes, renderType);
                FeatureType renderInfo = new FeatureType(Integer.toString(uvi_id), null, Arrays.asList(template));
                rendererTypes.add(renderInfo);
                uvi_id++;
            }
        }

        return rendererTypes.toArray(new FeatureType[] {});
        }

        /**
         * Returns true if the two values match.
         *
         * @param value1 the value from the unique value info
         * @param value2 the attribute value
         * @return true if the two values match.
         */
        private boolean valuesMatch(Object value1, Object value2) {
            // The info value is parsed into the runtime type of the attribute before comparing.
            // "5" matches Integer 5. "5.0" against Integer 5 fails to parse, falls back to
            // comparing strings, and does not match. Boolean parsing never throws, so "yes"
            // against false matches. Both null match; exactly one null does not.
            boolean found = true;
            if (value1 != null && value2 != null) {
                try {
                    if (value2 instanceof Integer) {
                    found = Integer.valueOf(value1.toString()).equals(value2);
                    } else if (value2 instanceof Float) {
                    found = Float.valueOf(value1.toString()).equals(value2);
                    } else if (value2 instanceof Long) {
                    found = Long.valueOf(value1.toString()).equals(value2);
                    } else if (value2 instanceof Short) {
                    found = Short.valueOf(value1.toString()).equals(value2);
                    } else if (value2 instanceof Double) {
                    found = Double.valueOf(value1.toString()).equals(value2);
                    } else if (value2 instanceof Boolean) {
                    found = Boolean.valueOf(value1.toString()).equals(value2);
                    } else {
                    found = value1.equals(value2);
                    }
                } catch (Exception e) {
                found = value1.toString().equals(value2.toString());
            }
            } else if (value1 != value2) {
                found = false;
            }
            return found;
        }

        @Override
        protected void writeProperties(JsonGenerator g) throws Exception {
            // The base properties are written before the renderer-specific ones.
            super.writeProperties(g);

            if (firstField != null) {
                g.writeStringField("field1", firstField);
            }
            if (secondField != null) {
                g.writeStringField("field2", secondField);
            }
            if (thirdField != null) {
                g.writeStringField("field3", thirdField);
            }

            // This is the same fallback as in the constructor, so a renderer with several fields
            // and no delimiter is written with ",". The delimiter is also handed to each info's
            // toJson.
            String delimiter = fieldDelimiter;
            if ((delimiter == null || delimiter.equals("")) &&
                    (secondField != null || thirdField!= null)) {
                // fall back to the default delimiter when more than one field is used
                delimiter = DEFAULT_DELIMITER;
            }

            if (delimiter != null) {
                g.writeStringField("fieldDelimiter", delimiter);
            }
            if (defaultSymbol != null) {
                g.writeFieldName("defaultSymbol");
                JsonSymbol s = defaultSymbol;
                String s2 = s.toJson();
                g.writeRawValue(s2);
            }
            if (defaultLabel != null) {
                g.writeStringField("defaultLabel", defaultLabel);
            }

            // The array is always written, even when it is empty. Commas go only between entries,
            // never before the first.
            g.writeFieldName("uniqueValueInfos");
            g.writeStartArray();
            boolean first = true;

            Iterator<UniqueValueInfo> it = uniqueValueInfos.iterator();
            while (it.hasNext()) {
                if (first) {
                    first = false;
                }
                else {
                    g.writeRaw(",");
                }
                UniqueValueInfo uvi = it.next();
                String str = uvi.toJson(delimiter);
                g.writeRaw(str);
            }

            g.writeEndArray();
        }

        /**
         * Returns the type of the unique value renderer, 'uniqueValue'.
         *
         * @return the type of the unique value renderer, 'uniqueValue'.
         */
        @Override
        protected String getType() {
        return UNIQUE_VALUE_TYPE;
        }

}
