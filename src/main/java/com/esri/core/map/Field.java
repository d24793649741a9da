package com.esri.core.map;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.security.ServerException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Definition of a field: name, alias, data type, editable and nullable flags,
 * length and an optional domain. A field is not associated to an actual value;
 * it only describes the field itself.
 */
public class Field implements Serializable {
    /**
     * Kept apart from the other type names but used the same way: typeCodeOf and typeNameOf both
     * pair it with TYPE_XML.
     */
    private static final String XML_TYPE_NAME = "esriFieldTypeXML";

    /**
     * Field type "integer" value =10
     */
    public static final int TYPE_INTEGER = 10;

    /**
     * Field type "small integer" value =20
     */
    public static final int TYPE_SMALL_INTEGER = 20;

    /**
     * Field type "double" value =30 <br/>
     */
    public static final int TYPE_DOUBLE = 30;

    /**
     * Field type "single" value =40 <br/>
     */
    public static final int TYPE_SINGLE = 40;

    /**
     * Field type "date" value =50 <br/>
     */
    public static final int TYPE_DATE = 50;

    /**
     * Field type "string" value =60 <br/>
     */
    public static final int TYPE_STRING = 60;

    /**
     * Field type "geometry" value =70 <br/>
     */
    public static final int TYPE_GEOMETRY = 70;

    /**
     * Field type "object ID" value =80 <br/>
     */
    public static final int TYPE_OID = 80;

    /**
     * Field type "blob" value =90 <br/>
     */
    public static final int TYPE_BLOB = 90;
    /**
     * Field type "global ID" value =100 <br/>
     */
    public static final int TYPE_GLOBAL_ID = 100;
    /**
     * Field type "GUID" value =110 <br/>
     */
    public static final int TYPE_GUID = 110;
    /**
     * Field type "raster" value =120 <br/>
     */
    public static final int TYPE_RASTER = 120;
    /**
     * Field type "XML" value =130 <br/>
     */
    public static final int TYPE_XML = 130;

    private static final long SERIAL_VERSION_UID = 1;

    /**
     * Each name here maps to exactly one TYPE_ constant in both typeCodeOf and typeNameOf. A new
     * type needs an entry in both methods, or converting between name and code loses it.
     */
    private static final String INTEGER_TYPE_NAME = "esriFieldTypeInteger";
    private static final String SMALL_INTEGER_TYPE_NAME = "esriFieldTypeSmallInteger";
    private static final String DOUBLE_TYPE_NAME = "esriFieldTypeDouble";
    private static final String SINGLE_TYPE_NAME = "esriFieldTypeSingle";
    private static final String STRING_TYPE_NAME = "esriFieldTypeString";
    private static final String DATE_TYPE_NAME = "esriFieldTypeDate";
    private static final String GEOMETRY_TYPE_NAME = "esriFieldTypeGeometry";
    private static final String OID_TYPE_NAME = "esriFieldTypeOID";
    private static final String BLOB_TYPE_NAME = "esriFieldTypeBlob";
    private static final String GLOBAL_ID_TYPE_NAME = "esriFieldTypeGlobalID";
    private static final String GUID_TYPE_NAME = "esriFieldTypeGUID";
    private static final String RASTER_TYPE_NAME = "esriFieldTypeRaster";

    private boolean editable;
    /**
     * Starts as true, so a parsed field whose JSON has no nullable key stays nullable. toJson
     * never writes this flag, so a serialized field always reads back as nullable.
     */
    private boolean nullable = true;
    private String name;
    private String alias;
    private String typeName;
    /**
     * Holds -1 when the type name is unknown. parseField stores that without failing, while the
     * four-argument constructor rejects it.
     */
    private int typeCode;
    private int length;
    private Domain domain = null;

    /**
     * Leaves name, alias and type null and typeCode 0, which matches none of the TYPE_ constants
     * until parseField fills them in.
     */
    public Field() {
        // used by parseField
    }

    /**
     * Creates an instance of field.
     *
     * @param name
     *            Name of the field.
     * @param alias
     *            Alias name of the field.
     * @param type
     *            Type name of the field, such as esriFieldTypeInteger.
     * @param domain
     *            Field Domain.
     *            Null for unassigned domains.
     * @throws Exception
     *             if the name is empty or the type name is unknown.
     */
    public Field(String name, String alias, String type, Domain domain)
            throws Exception {
        this.name = name;
        if (this.name.equals("")) {
            throw new ServerException("Field Name Empty Exception");
        } else {
            this.alias = alias;
            this.typeName = type;
            // An unknown or null type name gives -1 and is rejected just below, so a field built
            // here always carries one of the TYPE_ codes.
            this.typeCode = typeCodeOf(typeName);
            if (this.typeCode < 0) {
                throw new ServerException("Invalid field type: " + type);
            }
            this.domain = domain;
        }
    }

    /**
     * Creates an instance of field with null domain.
     *
     * @param name
     *            Name of the field.
     * @param alias
     *            Alias name of the field.
     * @param type
     *            Type name of the field, such as esriFieldTypeInteger.
     * @throws Exception
     *             if the name is empty or the type name is unknown.
     */
    public Field(String name, String alias, String type) throws Exception {
        this(name, alias, type, null);
    }

    /**
     * Returns the name of this field.
     *
     * @return the name of this field.
     */
    public String getName() {
        return name;
    }

    /**
     * Null name, alias and type are left out. The other separators are kept, so a field without a
     * domain ends with ", ]".
     */
    @Override
    public String toString() {
        StringBuilder ret = new StringBuilder();
        ret.append("Field [");
        if (name != null) {
            ret.append("name=").append(name).append(", ");
        }
        if (alias != null) {
            ret.append("alias=").append(alias).append(", ");
        }
        if (typeName != null) {
            ret.append("type=").append(typeName).append(", ");
        }
        ret.append("type_int=").append(typeCode).append(", editable=").append(editable).append(", length=")
                .append(length).append(", ");
        if (domain != null) {
            ret.append("domain=").append(domain);
        }
        ret.append("]");
        return ret.toString();
    }

    /**
     * Returns the alias name of this field.
     *
     * @return the alias name of this field.
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Returns the type of this field.
     *
     * @return the type of this field.
     */
    public int getTypeCode() {
        return typeCode;
    }

    /**
     * Returns true if the field is editable.
     *
     * @return true if the field is editable.
     */
    public boolean isEditable() {
        return editable;
    }

    /**
     * Returns true if the field is nullable.
     *
     * @return the nullable flag.
     */
    public boolean isNullable() {
        return nullable;
    }

    /**
     * Returns the field length.
     *
     * @return the field length.
     */
    public int getLength() {
        return length;
    }

    /**
     * Sets the field length.
     *
     * @param length
     *            Sets the field length.
     */
    void setLength(int length) {
        this.length = length;
    }

    /**
     * Retrieves the field domain.
     * 
     * @return the field domain.
     */
    public Domain getDomain() {
        return domain;
    }

    /**
     * Returns an empty list, not null, when the input is not a JSON array. An element that does
     * not start an object is added as a null entry, because parseField returns null for it.
     */
    public static List<Field> parseFields(String in) throws Exception {
        JsonParser rdr = EsriJsonUtils.createStringParser(in);

        List<Field> fields = new ArrayList<Field>();

        try {
            // move to next tokens
            rdr.nextToken();

            // if fields exists, it is an array
            if (rdr.getCurrentToken() == JsonToken.START_ARRAY) {
                fields = new ArrayList<Field>();
                while (rdr.nextToken() != JsonToken.END_ARRAY) {
                    fields.add(parseField(rdr));
                }
            }

        } finally {
            // Runs even when a field fails to parse, so the parser is closed before the exception
            // propagates.
            rdr.close();
        }

        return fields;
    }

    /**
     * Keys absent from the JSON keep the defaults of the no-argument constructor, for example
     * nullable true and length 0. An unknown type name leaves typeCode at -1 instead of throwing.
     */
    public static Field parseField(JsonParser rdr) throws Exception {

        if (rdr.getCurrentToken() != JsonToken.START_OBJECT) {
            return null;
        }

        Field field = new Field();

        while (rdr.nextToken() != JsonToken.END_OBJECT) {
            String name = rdr.getCurrentName();
            rdr.nextToken(); // move to the associated token

            if ("name".equals(name)) {
                // Only the part after the last dot is kept, e.g. "owner.parcels.OWNER_NAME"
                // becomes "OWNER_NAME".
                field.name = Field.stripNamespace(rdr.getText());
            } else if ("type".equals(name)) {
                field.typeName = rdr.getText();
                field.typeCode = Field.typeCodeOf(field.typeName);
            } else if ("alias".equals(name)) {
                field.alias = rdr.getText();
            } else if ("editable".equals(name)) {
                field.editable = rdr.getBooleanValue();
            } else if ("nullable".equals(name)) {
                field.nullable = rdr.getBooleanValue();
            } else if ("length".equals(name)) {
                field.length = rdr.getIntValue();
            } else if ("domain".equals(name)) {
                field.domain = com.esri.core.map.Domain.fromJson(rdr);
            }
        }

        return field;
    }

    /**
     * Returns the text after the last '.', or the input unchanged when it has no dot. A trailing
     * dot gives an empty string.
     */
    private static String stripNamespace(String name) {
        int index = name.lastIndexOf('.');
        if (index != -1) {
            name = name.substring(index + 1);
        }
        return name;
    }

    /**
     * Converts the {@link Field }object to JSON format.
     * 
     * @param json
     *            complete field attributes.
     * @return the JSON representation of a field.
     */
    public static String toJson(Field json) throws Exception {
        // name, alias and type are always written. editable is written only when true and length
        // only when positive, so the keys left out read back through parseField as the same
        // defaults. nullable is not written at all.
        StringWriter writer = new StringWriter();
        JsonGenerator generator = EsriJsonUtils.createGenerator(writer);

        /* { */
        generator.writeStartObject();

        generator.writeStringField("name", json.name); // key value pair
        generator.writeStringField("alias", json.alias);
        generator.writeStringField("type", json.typeName);
        if (json.editable) {
            generator.writeBooleanField("editable", json.editable);
        }
        if (json.length > 0) {
            generator.writeNumberField("length", json.length);
        }
        // The domain is serialized on its own by Domain.toJson, and that text is placed under the
        // domain key.
        if (json.domain != null) {
            generator.writeFieldName("domain");
            generator.writeRawValue(Domain.toJson(json.domain));
        }
        generator.writeEndObject();
        generator.close();

        return writer.toString();
    }

    /**
     * Comparing from the constant side means a null argument returns -1 instead of throwing.
     * Unknown names also give -1. typeNameOf is the inverse and returns null for unknown codes.
     */
    public static int typeCodeOf(String code) {
        if (INTEGER_TYPE_NAME.equals(code)) {
            return TYPE_INTEGER;
        } else if (SMALL_INTEGER_TYPE_NAME.equals(code)) {
            return TYPE_SMALL_INTEGER;
        } else if (DOUBLE_TYPE_NAME.equals(code)) {
            return TYPE_DOUBLE;
        } else if (SINGLE_TYPE_NAME.equals(code)) {
            return TYPE_SINGLE;
        } else if (STRING_TYPE_NAME.equals(code)) {
            return TYPE_STRING;
        } else if (DATE_TYPE_NAME.equals(code)) {
            return TYPE_DATE;
        } else if (GEOMETRY_TYPE_NAME.equals(code)) {
            return TYPE_GEOMETRY;
        } else if (OID_TYPE_NAME.equals(code)) {
            return TYPE_OID;
        } else if (BLOB_TYPE_NAME.equals(code)) {
            return TYPE_BLOB;
        } else if (GLOBAL_ID_TYPE_NAME.equals(code)) {
            return TYPE_GLOBAL_ID;
        } else if (GUID_TYPE_NAME.equals(code)) {
            return TYPE_GUID;
        } else if (RASTER_TYPE_NAME.equals(code)) {
            return TYPE_RASTER;
        } else if (XML_TYPE_NAME.equals(code)) {
            return TYPE_XML;
        }
        return -1;
    }

    /**
     * Returns the type name of the given type code.
     *
     * @param type
     *            field type code.
     * @return the type name, or null for an unknown code.
     */
    public static String typeNameOf(int type) {
        if (TYPE_INTEGER == type) {
            return INTEGER_TYPE_NAME;
        } else if (TYPE_SMALL_INTEGER == type) {
            return SMALL_INTEGER_TYPE_NAME;
        } else if (TYPE_DOUBLE == type) {
            return DOUBLE_TYPE_NAME;
        } else if (TYPE_SINGLE == type) {
            return SINGLE_TYPE_NAME;
        } else if (TYPE_STRING == type) {
            return STRING_TYPE_NAME;
        } else if (TYPE_DATE == type) {
            return DATE_TYPE_NAME;
        } else if (TYPE_GEOMETRY == type) {
            return GEOMETRY_TYPE_NAME;
        } else if (TYPE_OID == type) {
            return OID_TYPE_NAME;
        } else if (TYPE_BLOB == type) {
            return BLOB_TYPE_NAME;
        } else if (TYPE_GLOBAL_ID == type) {
            return GLOBAL_ID_TYPE_NAME;
        } else if (TYPE_GUID == type) {
            return GUID_TYPE_NAME;
        } else if (TYPE_RASTER == type) {
            return RASTER_TYPE_NAME;
        } else if (TYPE_XML == type) {
            return XML_TYPE_NAME;
        }
        return null;
    }
}
