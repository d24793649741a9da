package com.esri.android.map.popup;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.internal.util.StringUtils;
import com.esri.core.map.CodedValueDomain;
import com.esri.core.map.Domain;
import com.esri.core.map.Field;
import com.esri.core.map.FeatureType;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.InheritedDomain;
import com.esri.core.map.popup.FieldInfo;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats values shown in a PopupView based on the fields and domains of the
 * layer for the attribute's field name.
 */
public class ValueFormatter {
    
    /** for formatting numeric attribute values */
    private static final NumberFormat NUMBER_FORMAT = NumberFormat.getInstance(Locale.getDefault());
    
    /** Format for date values */
    static final DateFormat DATE_FORMAT = DateFormat.getDateInstance();

    private Popup model;
    
    public ValueFormatter(Popup model) {
        this.model = model;
    }
    
    /**
     * Formats a value as needed for display based on the field and domains
     * of the feature type of the Popup.
     * @param value
     * @param field
     * @return Formatted value
     */
    public String formatValue(Object value, FieldInfo field) {
    	return formatValue(model.mapLayer, value, field);
    }

    /**
     * Formats a value as needed for display based on the field and domains
     * of the feature type provided.
     * @param type
     * @param value
     * @param field
     * @return Formatted value
     */
    public String formatValue(FeatureType type, Object value, FieldInfo field) {
        // A null value gives an empty string.
        String result = "";
        if (value != null) {
            if (field == null) {
                // expand any placeholders '{FIELD_NAME}'
                result = expandPlaceholders(type, String.valueOf(value));
            } else {
                result = formatWithDomain(type, value, field);
            }
        }
        return result;
    }
    
    /**
     * Formats the given value based on domains, if applicable. This is 
     * typically called from formatValue() but it also formats map service
     * sublayer names and sublayer templates.
     * @param type
     * @param value
     * @param fieldInfo
     * @return the formatted value
     */
    protected String formatWithDomain(FeatureType type, Object value, FieldInfo fieldInfo) {
        // The first matching rule wins: a coded value domain, then the sublayer lookup for the
        // service-name field, then a custom format or date conversion.
        String result = null;
        
        if (value == null) {
            return "";
        }

        // get a MapServiceInfo object (wrap the layer info if needed)
        MapServiceInfo psLayerInfo = null;
        if (!(model.layer instanceof MapServiceInfo)) {
            // Layer info that is not a MapServiceInfo is wrapped so that field lookups work the
            // same way.
            psLayerInfo = new MapServiceInfo(model.layer);
        } else {
            psLayerInfo = (MapServiceInfo) model.layer;
        }
        result = value.toString(); // default value

        // check for formatting and domains in the layer info, fields, and type
        Field field = psLayerInfo.getField(fieldInfo.getFieldName());
        Domain domain = findDomain(type, fieldInfo, field);
        if (domain != null && domain instanceof CodedValueDomain) {
            // 1. check coded value domains for popup coded values
            CodedValueDomain cvd = (CodedValueDomain) domain;
            // Coded values are keyed by text, so the value is looked up through String.valueOf.
            result = cvd.getCodedValues().get(String.valueOf(value));
            if (result == null) {
                // In a double field, a value of 1.0 becomes "1.0" and misses a key "1". Parsing
                // each key and comparing the numbers finds the match.
                if (field != null && field.getTypeCode() == 30) { // double field
                	// search codedValues for the numeric equivalent key
                	for (Map.Entry<String, String> entry : cvd.getCodedValues().entrySet()) {
                		// Empty keys are skipped because Double.valueOf throws on them.
                		if (StringUtils.isEmpty(entry.getKey())) {
                			continue;
                		}
                		
                		if (Double.valueOf(entry.getKey()).equals((Double)value)) {
                			result = entry.getValue();
                			break;
                		}
                	}
                }
                if (result == null) {
                	result = String.valueOf(value); // no match in codedValues for either string or numeric key
                }
            }
        } else if (fieldInfo.getFieldName().equals(psLayerInfo.getTypeIdField())) {
            // 2. title field value is a sublayer
            FeatureType[] featureTypes = psLayerInfo.getTypes();
            if(featureTypes != null){
                for (FeatureType layer : featureTypes) {
                    if (layer.getTemplates() == null) {
                        // without templates, use the layer name
                        if (layer.getTypeId().equals(String.valueOf(value))) {
                            return layer.getTypeName();
                        }
                    } else {
                        // A template match breaks only the inner loop, so a match in a later layer
                        // can replace the result.
                        for (EditTemplate t : layer.getTemplates()) {
                            if (t.getPrototype() != null) {
                                Object v = t.getPrototype().get(fieldInfo.getFieldName());
                                // A template with no value for this field stands for its layer's
                                // type id.
                                if (v == null) {
                                    v = layer.getTypeId();
                                }
                                // equals requires the prototype value and the attribute to have
                                // the same type, not just the same value.
                                if (v.equals(value)) {
                                    result = t.getName();
                                    break;                              
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // 3. apply custom format but only when defined in popup fields
            boolean formatted = false;
            try {
                // A custom format takes precedence over date conversion.
                if (fieldInfo.getFormat() != null) {
                    result = fieldInfo.getFormat().format(value);
                    formatted = true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            // dates are numeric epoch values; convert to readable date
            if (!formatted) {
                // Numeric values in a date field are taken as epoch milliseconds.
                if (field != null && field.getTypeCode() == 50) { // date field
                    if (value instanceof Number) {
                        Date date = new Date(((Number) value).longValue());
                        result = toDisplayString(date);
                    } else {
                        try {
                            result = toDisplayString(DateFormat.getDateInstance().format(value));
                        } catch (IllegalArgumentException e) {
                            // A value the date format cannot handle is shown as its plain text.
                            result = value.toString();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * The sublayer-name domain for the service-name field comes first, then the feature type's
     * domain, then the field's own domain.
     */
    public Domain findDomain(FeatureType type, FieldInfo fieldInfo, Field field) {
        // get a MapServiceInfo object (wrap the layer info if needed)
        MapServiceInfo psLayerInfo = null;
        if (!(model.layer instanceof MapServiceInfo)) {
            psLayerInfo = new MapServiceInfo(model.layer);
        } else {
            psLayerInfo = (MapServiceInfo) model.layer;
        }

        // use the type id field for a formatter for sublayer names, or
        // use specified field domains
        String typeIdField = psLayerInfo.getTypeIdField();
        Domain domain = null;
        if (typeIdField != null && typeIdField.equals(fieldInfo.getFieldName())) {
            // provide a coded value domain for sublayer names on the title field
            String typeId, layerName;

            // build the codedValues map for the title field
            Map<String, String> codedValues = new LinkedHashMap<String, String>();
            
            FeatureType[] layers = psLayerInfo.getTypes();
            if(layers != null){
                for (FeatureType layer : layers) {
                    if (layer != null && layer.getTypeName() != null) {
                        // LinkedHashMap keeps the sublayer order. A repeated type id keeps the
                        // last layer's name.
                        typeId = layer.getTypeId(); // service layer Id
                        layerName = layer.getTypeName();
                        codedValues.put(typeId, layerName);
                    }
                }
            }

            // With no named sublayers, no domain is built and the lookup falls through.
            if (codedValues.size() > 0) {
                domain = new CodedValueDomain(fieldInfo.getFieldName(), codedValues);
            }
        }
        // look for an applicable domain for this field
        if (domain == null && type != null && type.getDomains() != null) {
            domain = (Domain) type.getDomains().get(fieldInfo.getFieldName());
            // An inherited domain is dropped here so that the field's own domain is used instead.
            if (domain instanceof InheritedDomain) {
                domain = null;
            }
        }
        if (domain == null && field != null) {
            domain = field.getDomain();
        }
        return domain;
    }
    
    /**
     * Replace all references to fields, such as\:
     * "Hello {EMPNAME} Address: {ADDRESS} ID: {EMPID}". Each field
     * reference will be replaced by the value of the field in this
     * feature's attributes.<br>
     * @param text template text (title or description) which may contain references to fields
     * @return the expanded text
     */
    String expandPlaceholders(FeatureType type, String text) {
        if (text == null) {
            return text;
        }  
        
        // This matches each brace pair, such as "{CITY}".
        Pattern p = Pattern.compile("\\{[^\\}]*\\}");
        Matcher m = p.matcher(text);
        // With no graphic or no attributes, the text is returned unchanged, braces included.
        if (model.graphic != null && !model.graphic.getAttributes().isEmpty()) {         
            boolean replaced = false;
            String expanded = text;
            while(m.find()){
                // get field name without curly braces, eg "CITY_NAME"
                String name = m.group().substring(1, m.group().indexOf("}") );            
                // Attributes are looked up by the exact name, but the field infos below are
                // matched ignoring case.
                Object value = model.graphic.getAttribute(name);
                // check domains and formats of the matching field
                if (value != null && model.layer instanceof MapServiceInfo) {
                    for (FieldInfo fieldInfo : ((MapServiceInfo) model.layer).getFieldInfos().values()) {
                        if (fieldInfo.getFieldName().equalsIgnoreCase(name)) {
                            value = formatWithDomain(type, value, fieldInfo);
                            break;
                        }
                    }
                }
                // A missing attribute removes its placeholder. Example: "Town: {CITY}" with CITY
                // set to "Springfield" becomes "Town: Springfield".
                expanded = Pattern.compile(String.format("\\{%1$s\\}", name)).matcher(expanded)
                        .replaceAll(value == null ? "" : Matcher.quoteReplacement(value.toString()));
                replaced = true;
            }
            if (replaced) {
                text = expanded;
            }
        } 
        
        return text;
    }
    
    /**
     * Formats an object based on its type and the default Locale
     * @return The string to display
     */
    public String toDisplayString(Object object) {
        String result = null;
        if (object == null) {
            return null;
        } else if (object instanceof Double) {
            // Numbers use default-locale grouping, e.g. 1234.5 becomes "1,234.5" in an English
            // locale.
            result = NUMBER_FORMAT.format(((Double) object).doubleValue());
        } else if (object instanceof Long) {
            result = NUMBER_FORMAT.format(((Long) object).longValue());
        } else if (object instanceof Integer) {
            // Integers are widened to long and floats to double before number formatting.
            result = NUMBER_FORMAT.format((long) ((Integer) object).intValue());
        } else if (object instanceof Float) {
            result = NUMBER_FORMAT.format((double) ((Float) object).floatValue());
        } else if (object instanceof Date) {
            result = DATE_FORMAT.format(object);
        } else {
            result = object.toString();
        }
        return result;
    }

}
