/*
 * Converts between JSON text (Jackson 1.x, org.codehaus) and the map's Java types: attribute maps,
 * geometries, spatial references, renderers, symbols and features. All generators and parsers come
 * from one shared JsonFactory, and tree reads go through one shared ObjectMapper, both created
 * once in the static block. The streaming readers expect the parser to already sit on the opening
 * token of the value they read, and they advance it to that value's closing token. writeTypedArray
 * and readTypedArray (via parseJsonMap) form a round trip in which every value is carried as text
 * together with a numeric type code, so its Java type can be rebuilt.
 */
package com.esri.core.internal.util;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.Graphic;
import com.esri.core.map.GraphicImpl;
import com.esri.core.renderer.Renderer;
import com.esri.core.symbol.JsonSymbol;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.codehaus.jackson.map.MappingJsonFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;
import org.codehaus.jackson.JsonProcessingException;

/**
 * Holds only static members and has no instance state, so serializing an instance carries no data.
 */
public class EsriJsonUtils implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Geometry type names used by geometryTypeFromString and geometryTypeToString, which map them to
   * and from Geometry.GeometryType.
   */
  private static final String POINT_TYPE = "esriGeometryPoint";
  private static final String MULTIPOINT_TYPE = "esriGeometryMultipoint";
  private static final String POLYLINE_TYPE = "esriGeometryPolyline";
  private static final String POLYGON_TYPE = "esriGeometryPolygon";
  private static final String ENVELOPE_TYPE = "esriGeometryEnvelope";

  /**
   * Type codes stored in the "t" field of each typed-array entry. writeTypedArray picks one from
   * the value's Java class, and readTypedArray switches on it to parse the "v" text back.
   */
  private static final int TYPE_STRING = 0;
  private static final int TYPE_INT = 1;
  private static final int TYPE_DOUBLE = 2;
  private static final int TYPE_LONG = 3;
  private static final int TYPE_BOOLEAN = 4;
  private static final int TYPE_FLOAT = 5;
  private static final int TYPE_DATE = 6;
  private static final int TYPE_CALENDAR = 7;
  private static final int TYPE_SHORT = 8;
  private static final int TYPE_NULL = 10;

  /**
   * Shared mapper used by readTree, readRendererOfType and getObjectMapper.
   */
  final static ObjectMapper objectMapper;

  /**
   * Shared factory behind createGenerator and the three parser factories. Its generators have no
   * codec attached.
   */
  public final static JsonFactory jsonFactory;

  static {
    objectMapper = new ObjectMapper();
    jsonFactory = new JsonFactory();
  }

  /**
   * Reads an array of entries shaped {"n":name,"v":text,"t":code} into an insertion-ordered map.
   * It returns null only when the first token is not '['. Any exception is printed, and the
   * entries read before the failure are still returned. If the parser has not been started yet, it
   * is advanced once, so a fresh parser and one already on '[' both work. Example:
   * [{"n":"id","v":"7","t":1}] gives {id=7} with an Integer value.
   */
  public static Map<String, Object> readTypedArray(
      JsonParser jsonParser) {
    Map<String, Object> attr = new LinkedHashMap<String, Object>();
    try {

      // Get the " [ " first;
      JsonToken number = jsonParser.getCurrentToken() == null ? jsonParser.nextToken()
          : jsonParser.getCurrentToken();

      if (number != JsonToken.START_ARRAY) {
        return null;
      } else {
        // Each outer pass consumes one entry's START_OBJECT. The inner loop then walks that
        // entry's field names until END_OBJECT, with name, value and type reset for every entry.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          String name = null;
          String value = null;
          int type = -1;
          while (jsonParser.nextToken() != JsonToken.END_OBJECT) {

            String fieldName = jsonParser.getCurrentName();
            // Moves onto the field's value so that getText and getIntValue read the value and not
            // the field name.
            JsonToken currentToken = jsonParser.nextToken();

            if ("n".equals(fieldName)) {
              name = jsonParser.getText();
            } else if ("v".equals(fieldName)) {
              if (currentToken == JsonToken.VALUE_NULL) {
                value = null;
              } else {
                value = jsonParser.getText();
              }
            } else if ("t".equals(fieldName)) {
              type = jsonParser.getIntValue();
            } else {
              // Unknown fields are skipped together with any nested object or array, which keeps
              // the parser aligned on the next field name.
              jsonParser.skipChildren();
            }

            // This check runs after every field, so an entry can be put more than once, and a
            // later put replaces the earlier one. writeTypedArray writes n, v, t in that order, so
            // the value is already known when the type arrives.
            if (name != null && type != -1) {
              // A null "v" is stored as null whatever its type code is.
              if (value == null) {
                attr.put(name, null);
                continue;
              }

              // A malformed number here throws NumberFormatException. The outer catch(Exception)
              // then ends the whole read and keeps only the entries stored so far.
              switch (type) {
                case TYPE_STRING:
                  attr.put(name, value);
                  break;
                case TYPE_INT:
                  attr.put(name, Integer.parseInt(value));
                  break;
                case TYPE_DOUBLE:
                  attr.put(name, Double.parseDouble(value));
                  break;
                case TYPE_LONG:
                  attr.put(name, Long.parseLong(value));
                  break;
                case TYPE_BOOLEAN:
                  attr.put(name, Boolean.valueOf(value));
                  break;
                case TYPE_FLOAT:
                  attr.put(name, Float.parseFloat(value));
                  break;
                case TYPE_DATE:
                  // Date and Calendar values travel as epoch milliseconds. The Calendar is created
                  // in the default time zone and locale.
                  attr.put(name, new Date(Long.parseLong(value)));
                  break;
                case TYPE_CALENDAR:
                  Calendar c = Calendar.getInstance();
                  c.setTimeInMillis(Long.parseLong(value));
                  attr.put(name, c);
                  break;
                case TYPE_SHORT:
                  attr.put(name, Short.parseShort(value));
                  break;
                case TYPE_NULL:
                  attr.put(name, value);
                // Codes not listed above keep the raw text as a String.
                default:
                  attr.put(name, value);
                  break;
              }
            }

          }
        }
      }
    } catch (JsonParseException e) {
      e.printStackTrace();
    } catch (JsonProcessingException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    // After a parse error this returns the partly filled map rather than null.
    return attr;
  }

  /**
   * A null input gives an empty map. Otherwise the result is readTypedArray's, which is null when
   * the text does not start with '['. If the parser cannot be created, the empty map is returned.
   */
  public static Map<String, Object> parseJsonMap(String json) {
    Map<String, Object> attr = new LinkedHashMap<String, Object>();
    if (json != null) {

      try {
        JsonParser jsonParser = createStringParser(json);
        attr = readTypedArray(jsonParser);
      } catch (IOException e) {
        e.printStackTrace();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return attr;
  }

  /**
   * Writes the map as a typed array that readTypedArray can read back. It returns null for a null
   * or empty map, or when generation fails. Example: {id=7} with an Integer gives
   * [{"n":"id","v":"7","t":1}].
   */
  public static String writeTypedArray(Map<String, Object> attr) {
    StringWriter writer = null;
    if (attr != null && !attr.isEmpty()) {
      writer = new StringWriter();
      JsonGenerator jsonGen = null;
      try {
        jsonGen = createGenerator(writer);

        jsonGen.writeStartArray();
        Set<String> set = attr.keySet();
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
          jsonGen.writeStartObject();

          String key = iter.next();

          Object val = attr.get(key);
          jsonGen.writeFieldName("n");
          jsonGen.writeString((String) key);

          jsonGen.writeFieldName("v");
          if (val != null) {
            // Each value is written as a JSON string and followed by its type code, so numeric
            // precision and type survive the round trip as text.
            if (val instanceof Double) {
              jsonGen.writeString(((Double) val).toString());
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_DOUBLE));
            } else if (val instanceof Short) {
              jsonGen.writeString(((Short) val).toString());
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_SHORT));
            } else if (val instanceof Float) {
              jsonGen.writeString(((Float) val).toString());
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_FLOAT));
            } else if (val instanceof Integer) {
              jsonGen.writeString(((Integer) val).toString());
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_INT));
            } else if (val instanceof Long) {
              jsonGen.writeString(((Long) val).toString());
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_LONG));
            } else if (val instanceof Boolean) {
              jsonGen.writeString(val.equals(Boolean.TRUE) ? "true" : "false");
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_BOOLEAN));
            } else if (val instanceof String) {
              jsonGen.writeString(String.valueOf(val));
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_STRING));
            } else if (val instanceof Date) {
              jsonGen.writeString(String.valueOf(((Date) val).getTime()));
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_DATE));
            } else if (val instanceof Calendar) {
              jsonGen.writeString(String.valueOf(((Calendar) val).getTimeInMillis()));
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_CALENDAR));
            } else {
              jsonGen.writeString(String.valueOf(val));
              jsonGen.writeFieldName("t");
              jsonGen.writeObject(new Integer(TYPE_STRING));
            }
          } else {
            // A null value becomes JSON null tagged TYPE_NULL, and the reader turns it back into a
            // null entry.
            jsonGen.writeString((String) null);
            jsonGen.writeFieldName("t");
            jsonGen.writeObject(new Integer(TYPE_NULL));
          }

          jsonGen.writeEndObject();
        }

        jsonGen.writeEndArray();

      } catch (JsonGenerationException e) {
        e.printStackTrace();
        // The writer is dropped so the method returns null instead of partial JSON.
        writer = null;
      } catch (JsonProcessingException e) {
        e.printStackTrace();
        writer = null;
      } catch (IOException e) {
        e.printStackTrace();
        writer = null;
      } finally {

        // Closing the generator flushes its buffered output into the StringWriter. This has to
        // happen before the buffer is read on the return line, or the text may be incomplete.
        if (jsonGen != null) {
          try {
            jsonGen.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return writer == null ? null : writer.getBuffer().toString();
  }

  /**
   * Identical references, including two nulls, match, and exactly one null does not. Otherwise two
   * references match when both wkids are positive and either equal or both in the
   * isWebMercatorWkid set, or when both WKT strings are non-null and equal. Example: wkids 102100
   * and 3857 match, while a wkid of 0 on either side falls through to the WKT test.
   */
  public static final boolean isSameSpatialReference(SpatialReference sr1,
      SpatialReference sr2) {
    if (sr1 != sr2) {
      if (sr1 == null || sr2 == null) {
        return false;
      } else if ((sr1.getWkid() > 0
          && sr2.getWkid() > 0
          && (sr1.getWkid() == sr2.getWkid()
              || (isWebMercatorWkid(sr1.getWkid()) && isWebMercatorWkid(sr2
                  .getWkid())))) || (sr1.getWkt() != null
          && sr2.getWkt() != null && sr1.getWkt().equals(sr2.getWkt()))) {

        return true;
      } else {
        return false;
      }

    }

    return true;
  }

  /**
   * Any two wkids from this set are treated as the same reference by isSameSpatialReference.
   */
  private static final boolean isWebMercatorWkid(int wkid) {
    return wkid == 102113 || wkid == 3785 || wkid == 102100 || wkid == 3857;
  }

  /**
   * Reads the members of a JSON object into attr, which the caller supplies and which may already
   * hold entries that get overwritten. If the parser is not on START_OBJECT, nothing is read and
   * the parser is not moved. Integers become Integer, fractions Double, true/false Boolean, null
   * null, and everything else its text.
   */
  public static final void readAttributes(JsonParser jsonParser,
      Map<String, Object> attr) throws IOException {
    // attributes
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String member = jsonParser.getCurrentName();

        // move to the value;
        jsonParser.nextToken();

        try {

          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            attr.put(member, jsonParser.getIntValue());
          } else if (jsonParser.getCurrentToken() == JsonToken.VALUE_NUMBER_FLOAT) {
            attr.put(member, jsonParser.getDoubleValue());
          } else if (jsonParser.getCurrentToken() == JsonToken.VALUE_FALSE
              || jsonParser.getCurrentToken() == JsonToken.VALUE_TRUE) {
            attr.put(member, jsonParser.getBooleanValue());
          } else if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            attr.put(member, null);
          } else {
            attr.put(member, jsonParser.getText());
          }
        } catch (JsonParseException e) {
          // the int read fails if the value is too large for an int
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            // Example: 3000000000 exceeds the int range, so it is stored as a Long instead of an
            // Integer.
            attr.put(member, jsonParser.getLongValue());
          } else {
            attr.put(member, jsonParser.getText());
          }
        }
      }
    }
  }

  /**
   * Serializes a flat map as a JSON object, returning null for a null or empty map. Integer, Float
   * and Double become JSON numbers, Boolean becomes a JSON boolean, and every other value, Long
   * included, becomes its toString text. Entries with null keys are skipped and null values become
   * JSON null. Example: {a=1 (Integer), b=2 (Long)} gives {"a":1,"b":"2"}.
   */
  public final static String mapToJson(Map<String, Object> map)
      throws IOException {
    String jsonString = null;

    if (map != null && !map.isEmpty()) {
      StringWriter writer = new StringWriter();
      JsonGenerator jsonGen = null;
      jsonGen = createGenerator(writer);

      jsonGen.writeStartObject();
      Set<Entry<String, Object>> set = map.entrySet();
      Iterator<Entry<String, Object>> iter = set.iterator();
      while (iter.hasNext()) {

        Entry<String, Object> entry = iter.next();

        if (entry.getKey() != null) {
          if (entry.getValue() != null) {
            if (entry.getValue() instanceof Integer) {
              jsonGen.writeNumberField(entry.getKey(),
                  ((Integer) entry.getValue()).intValue());
            } else if (entry.getValue() instanceof Float) {
              jsonGen.writeNumberField(entry.getKey(),
                  ((Float) entry.getValue()).floatValue());
            } else if (entry.getValue() instanceof Double) {
              jsonGen.writeNumberField(entry.getKey(),
                  ((Double) entry.getValue()).doubleValue());
            } else if (entry.getValue() instanceof Boolean) {
              jsonGen.writeBooleanField(entry.getKey(),
                  ((Boolean) entry.getValue()).booleanValue());
            } else {
              jsonGen.writeStringField(entry.getKey(), entry.getValue().toString());
            }
          } else {
            jsonGen.writeNullField(entry.getKey());
          }
        }
      }
      jsonGen.writeEndObject();
      // The close flushes the generator into the writer before it is read.
      jsonGen.close();
      jsonString = writer.toString();
    }

    return jsonString;
  }

  /**
   * Java-serializes the map as a size followed by key/value pairs in iteration order. Each key and
   * value must be Serializable for writeObject. A null map is written as size 0, so readMap gives
   * back an empty map, not null.
   */
  public final static void writeMap(ObjectOutputStream out,
      Map<String, Object> map) throws IOException {
    if (map == null) {
      out.writeInt(0);
    } else {
      out.writeInt(map.size());

      Iterator<Map.Entry<String, Object>> entries = map.entrySet()
          .iterator();
      while (entries.hasNext()) {
        Entry<String, Object> entry = entries.next();
        out.writeObject(entry.getKey());
        out.writeObject(entry.getValue());
      }
    }
  }

  /**
   * Counterpart of writeMap: it must read from the same stream position and consumes exactly size
   * key/value pairs. The LinkedHashMap keeps the order in which they were written.
   */
  public final static Map<String, Object> readMap(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    Map<String, Object> map = new LinkedHashMap<String, Object>();

    int size = in.readInt();
    if (size > 0) {

      for (int i = 0; i < size; i++) {
        map.put((String) in.readObject(), in.readObject());
      }
    }
    return map;
  }

  /**
   * Returns null for a null parser. Otherwise the shared mapper reads the value at the parser's
   * position into a tree.
   */
  public final static JsonNode readTree(JsonParser jp)
      throws Exception {
    if (jp == null) {
      return null;
    }
    return objectMapper.readTree(jp);
  }

  /**
   * On a parser that has not been started, this consumes the first token as a side effect, so
   * later reads begin from that token.
   */
  public final static boolean atObjectStart(JsonParser jsonParser) throws Exception {
    JsonToken token = (jsonParser.getCurrentToken() == null ? jsonParser.nextToken()
        : jsonParser.getCurrentToken());
    return token == JsonToken.START_OBJECT;
  }

  /**
   * A MappingJsonFactory generator carries an ObjectMapper codec, so writeObject can serialize
   * maps, lists and beans. A generator from the shared jsonFactory has no codec.
   */
  public final static String toJson(Object object) throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator g = new MappingJsonFactory().createJsonGenerator(writer);
    g.writeObject(object);
    g.close();
    writer.close();
    return writer.getBuffer().toString();
  }

  /**
   * Serializes through a newly built ObjectMapper instead of the generator's codec.
   */
  public final static String toJsonUsingMapper(Object object) throws Exception {
    StringWriter writer = new StringWriter();
    ObjectMapper mapper = new ObjectMapper();
    JsonGenerator g = new MappingJsonFactory().createJsonGenerator(writer);
    mapper.writeValue(g, object);
    g.close();
    writer.close();
    return writer.getBuffer().toString();
  }

  /**
   * A null array gives null, and a null separator becomes a single space. Each element is appended
   * via StringBuilder.append, so null elements appear as "null". Example: {1,"a",null} with ","
   * gives "1,a,null".
   */
  public final static String joinObjects(Object[] objArray, String separator)
      throws Exception {

    StringBuilder sb;

    if (objArray != null) {
      sb = new StringBuilder();
      boolean first = true;
      for (Object v : objArray) {
        if (first) {
          first = false;
        } else {
          sb.append(separator == null ? " " : separator);
        }

        sb.append(v);
      }
    } else {
      sb = null;
    }
    return sb == null ? null : sb.toString();
  }

  /**
   * Unwraps the geometry from GeometryEngine's result, returning null when the engine returns
   * null.
   */
  public final static com.esri.core.geometry.Geometry readGeometry(
      JsonParser jsonParser) {
    ImportedGeometry importedGeometry = GeometryEngine
        .geometryFromJson(jsonParser);
    return importedGeometry == null ? null : importedGeometry.getGeometry();
  }

  /**
   * Same parse as readGeometry, but it returns the ImportedGeometry wrapper itself.
   */
  public final static ImportedGeometry readGeometryContainer(
      JsonParser jsonParser) {
    ImportedGeometry importedGeometry = GeometryEngine
        .geometryFromJson(jsonParser);
    return importedGeometry;
  }

  /**
   * The match is exact and case-sensitive. Null or any other string gives null.
   */
  public final static Geometry.GeometryType geometryTypeFromString(
      String inType) {
    if (POINT_TYPE.equals(inType))
      return Geometry.GeometryType.POINT;
    else if (MULTIPOINT_TYPE.equals(inType))
      return Geometry.GeometryType.MULTIPOINT;
    else if (POLYLINE_TYPE.equals(inType))
      return Geometry.GeometryType.POLYLINE;
    else if (POLYGON_TYPE.equals(inType))
      return Geometry.GeometryType.POLYGON;
    else if (ENVELOPE_TYPE.equals(inType))
      return Geometry.GeometryType.ENVELOPE;
    else
      return null;
  }

  /**
   * Inverse of geometryTypeFromString. Types outside the five names, such as LINE, and null give
   * null.
   */
  public final static String geometryTypeToString(
      Geometry.GeometryType inType) {
    String str = null;
    if (Geometry.GeometryType.POINT.equals(inType))
      str = POINT_TYPE;
    else if (Geometry.GeometryType.MULTIPOINT.equals(inType))
      str = MULTIPOINT_TYPE;
    else if (Geometry.GeometryType.POLYLINE.equals(inType))
      str = POLYLINE_TYPE;
    else if (Geometry.GeometryType.POLYGON.equals(inType))
      str = POLYGON_TYPE;
    else if (Geometry.GeometryType.ENVELOPE.equals(inType))
      str = ENVELOPE_TYPE;

    return str;
  }

  /**
   * Writes {"wkid":..,"latestWkid":..} when the wkid is not -1, otherwise {"wkt":..} when WKT is
   * present. With neither, it closes the generator and throws.
   */
  public final static String toSpatialReferenceJson(SpatialReference sr)
      throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator gen = createGenerator(writer);
    gen.writeStartObject();
    if (sr.getWkid() != -1) {
      gen.writeNumberField("wkid", sr.getWkid());
      gen.writeNumberField("latestWkid", sr.getLatestWkid());
    } else if (sr.getWkt() != null) {
      gen.writeStringField("wkt", sr.getWkt());
    } else {
      gen.close();
      throw new Exception("The input spatial reference is invalid");
    }

    gen.writeEndObject();

    gen.close();

    return writer.toString();
  }

  /**
   * Delegates to readRendererOfType with GraphicImpl.class.
   */
  public final static Renderer readFeatureRenderer(
      JsonParser jsonParser) throws Exception {
    return readRendererOfType(jsonParser, GraphicImpl.class);
  }

  /**
   * Delegates to readRendererOfType with Graphic.class.
   */
  public final static Renderer readGraphicRenderer(
      JsonParser jsonParser) throws Exception {
    return readRendererOfType(jsonParser, Graphic.class);
  }

  /**
   * Reads the whole renderer object as a tree, then picks a class by the "type" text and
   * constructs it by reflection, passing the node to its JsonNode constructor. "dictionary" uses a
   * declared constructor made accessible, so it need not be public. A missing or unrecognized type
   * gives null, and reflection failures propagate to the caller.
   */
  @SuppressWarnings("unchecked")
  private final static <V> Renderer readRendererOfType(
      JsonParser jsonParser, Class<V> clazz) throws Exception {

    JsonNode node = objectMapper.readTree(jsonParser);

    Renderer r = null;
    JsonNode typenode = node == null ? null : node.get("type");

    if (typenode != null) {
      String sTypeName = typenode.getTextValue();

      if ("simple".equals(sTypeName)) {
        Class<?> cls = Class.forName("com.esri.core.renderer.s");
        Constructor<?> c = cls.getConstructor(JsonNode.class);
        r = (Renderer) c.newInstance(node);
      } else if ("uniqueValue".equals(sTypeName)) {
        Class<?> cls = Class.forName("com.esri.core.renderer.x");
        Constructor<?> c = cls.getConstructor(JsonNode.class);
        r = (Renderer) c.newInstance(node);
      } else if ("classBreaks".equals(sTypeName)) {
        Class<?> cls = Class.forName("com.esri.core.renderer.f");
        Constructor<?> c = cls.getConstructor(JsonNode.class);
        r = (Renderer) c.newInstance(node);
      } else if ("dictionary".equals(sTypeName)) {
        Class<?> cls = Class
            .forName("com.esri.core.renderer.DictionaryRenderer");
        Constructor<?> c = cls
            .getDeclaredConstructor(new Class[] { JsonNode.class });

        c.setAccessible(true);
        r = (Renderer) c.newInstance(node);
      }
    }

    return r;
  }

  /**
   * Exceptions from SymbolRegistry propagate to the caller.
   */
  public final static JsonSymbol readSymbol(
      JsonParser jsonParser)
      throws Exception {
    return SymbolRegistry.createSymbol(jsonParser);
  }

  /**
   * Any exception is printed and null is returned in place of a symbol.
   */
  public static JsonSymbol readSymbolSafely(
      JsonParser jsonParser) {
    JsonSymbol symbol = null;
    try {
      symbol = SymbolRegistry.createSymbol(jsonParser);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return symbol;
  }

  /**
   * Delegates to toGraphicJson with geometry always included.
   */
  public static String toFeatureJson(GraphicImpl feature,
      SpatialReference geometrySpatialReference) throws Exception {
    return toGraphicJson(feature, geometrySpatialReference, true);
  }

  /**
   * Writes {"attributes":{...},"geometry":{...}}. The attributes map goes through the
   * MappingJsonFactory codec, and a null map becomes JSON null. The geometry JSON from
   * GeometryEngine is inserted raw without being re-parsed. It is omitted when the graphic has no
   * geometry or includeGeometry is false.
   */
  public static String toGraphicJson(Graphic feature,
      SpatialReference geometrySpatialReference, boolean includeGeometry)
      throws Exception {
    StringWriter writer = new StringWriter();
    JsonGenerator gen = new MappingJsonFactory().createJsonGenerator(writer);
    gen.writeStartObject();

    Map<String, Object> attr = feature.getAttributes();
    gen.writeFieldName("attributes");

    gen.writeObject(attr);

    if (feature.getGeometry() != null && includeGeometry) {

      gen.writeFieldName("geometry");

      String json = GeometryEngine
          .geometryToJson(geometrySpatialReference, feature.getGeometry());
      gen.writeRawValue(json);
    }

    gen.writeEndObject();
    gen.close();
    return writer.getBuffer().toString();
  }

  /**
   * Builds a GraphicImpl from an object holding "geometry" and "attributes" members and skips all
   * other members. If the parser is not on START_OBJECT, it returns null without moving the
   * parser. A member that is absent leaves that part of the graphic null.
   */
  public static GraphicImpl readFeature(
      JsonParser jsonParser) throws Exception {
    GraphicImpl feature = null;

    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      Geometry geometry = null;

      LinkedHashMap<String, Object> attr = null;

      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String member = jsonParser.getCurrentName();

        // move to the value;
        jsonParser.nextToken();

        if ("geometry".equals(member)) {
          geometry = readGeometry(jsonParser);
        } else if ("attributes".equals(member)) {
          // A fresh map is created for each "attributes" member, so a repeated member replaces the
          // earlier one.
          attr = new LinkedHashMap<String, Object>();
          readAttributes(jsonParser, attr);
        } else {
          jsonParser.skipChildren();
        }
      }

      feature = new GraphicImpl(geometry, null, attr);
    }

    return feature;
  }

  /**
   * The generator has no codec, so callers use typed write methods rather than writeObject on
   * arbitrary objects.
   */
  public final static JsonGenerator createGenerator(StringWriter buf)
      throws IOException {
    JsonGenerator gen = jsonFactory.createJsonGenerator(buf);
    return gen;
  }

  /**
   * Enables backslash-escaping of any character, unescaped control characters inside strings, and
   * NaN/Infinity numbers. createStreamParser and createByteArrayParser enable the same three
   * features.
   */
  public final static JsonParser createStringParser(String str)
      throws IOException {

    JsonParser p = jsonFactory.createJsonParser(str);
    p.enable(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
    p.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
    p.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);

    return p;
  }

  public final static JsonParser createStreamParser(InputStream in)
      throws IOException {
    JsonParser p = jsonFactory.createJsonParser(in);
    p.enable(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
    p.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
    p.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);

    return p;

  }

  /**
   * Exposes the shared mapper used by readTree and readRendererOfType.
   */
  public final static ObjectMapper getObjectMapper() {
    return objectMapper;
  }

  /**
   * Returns null when the field is absent. For a non-text field it returns whatever getTextValue
   * gives.
   */
  public final static String getStringValue(JsonNode node, String text) {
    return getStringValueOrDefault(node, text, null);
  }

  public static final String getStringValueOrDefault(JsonNode node, String text,
      String defaultValue) {
    // The node must be non-null, since get is called on it directly.
    JsonNode vNode = node.get(text);
    return vNode == null ? defaultValue : vNode.getTextValue();
  }

  /**
   * Null and empty strings are not written at all, so the field is simply absent in the output.
   */
  public final static void writeOptionalString(JsonGenerator gen, String text,
      String value) throws Exception {
    if (value != null && value.length() > 0)
      gen.writeStringField(text, value);
  }

  /**
   * Converts the field's text using the platform default charset. Absent or non-text fields give
   * null.
   */
  public final static byte[] getBytesValue(JsonNode node, String text)
      throws Exception {
    byte[] result = null;
    JsonNode vNode = node.get(text);
    if (vNode != null) {
      String str = vNode.getTextValue();
      if (str != null) {
        result = str.getBytes();
      }
    }

    return result;
  }

  /**
   * writeBinaryField writes the bytes as Base64 text. A null array writes nothing.
   */
  public final static void writeBytes(JsonGenerator gen, String text, byte[] value)
      throws Exception {
    if (value != null)
      gen.writeBinaryField(text, value);
  }

  /**
   * Returns def only when the field is absent.
   */
  public final static int getIntValue(JsonNode node, String text, int def) {
    JsonNode vNode = node.get(text);
    return vNode == null ? def : vNode.getIntValue();
  }

  public final static void writeInt(JsonGenerator gen, String text, int value)
      throws Exception {
    gen.writeNumberField(text, value);
  }

  public final static void writeLong(JsonGenerator gen, String text, long value)
      throws Exception {
    gen.writeNumberField(text, value);
  }

  /**
   * The value is read as a double and narrowed to float.
   */
  public final static float getFloatValue(JsonNode node, String text,
      float def) {
    JsonNode vNode = node.get(text);
    return (float) (vNode == null ? def : vNode.getDoubleValue());
  }

  public final static void writeFloat(JsonGenerator gen, String text, float value)
      throws Exception {
    gen.writeNumberField(text, value);
  }

  public final static void writeDouble(JsonGenerator gen, String text, double value)
      throws Exception {
    gen.writeNumberField(text, value);
  }

  /**
   * Writes the number as a raw literal with at most nrFractionDigits decimals and no trailing
   * zeros. US symbols keep '.' as the decimal separator, and grouping is turned off so no
   * thousands separators appear. Example: 3.14159 with 2 digits gives 3.14, and 2.5 with 3 digits
   * gives 2.5.
   */
  public final static void writeDoubleWithPrecision(JsonGenerator gen, String fieldName,
      double value, int nrFractionDigits) throws Exception {

    NumberFormat nf = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));
    nf.setMaximumFractionDigits(nrFractionDigits);
    nf.setGroupingUsed(false);

    gen.writeFieldName(fieldName);
    gen.writeRawValue(nf.format(value));
  }

  public final static void writeBoolean(JsonGenerator gen, String text,
      boolean value) throws Exception {
    gen.writeBooleanField(text, value);
  }

  /**
   * A null array writes no field. An empty array writes [].
   */
  public final static void writeIntArray(JsonGenerator gen, String text, int[] values)
      throws Exception {
    if (values != null) {
      gen.writeArrayFieldStart(text);
      for (int i = 0; i < values.length; i++) {
        gen.writeNumber(values[i]);
      }
      gen.writeEndArray();
    }
  }

  public final static void writeDoubleArray(JsonGenerator gen, String text,
      double[] values) throws Exception {
    if (values != null) {
      gen.writeArrayFieldStart(text);
      for (int i = 0; i < values.length; i++) {
        gen.writeNumber(values[i]);
      }
      gen.writeEndArray();
    }
  }

  public final static void writeStringArray(JsonGenerator gen, String text,
      String[] values) throws Exception {
    if (values != null) {
      gen.writeArrayFieldStart(text);
      for (int i = 0; i < values.length; i++) {
        gen.writeString(values[i]);
      }
      gen.writeEndArray();
    }
  }

  /**
   * Reads an [R,G,B,A] array into a packed ARGB int. Example: [117,194,127,63] gives 0x3F75C27F.
   * If the field is absent or not an array, def is returned.
   */
  public final static int getColorValue(JsonNode node, String text, int def) {
    int result = def;

    // "color": [117, 194, 127, 63]
    // [R, G, B, A]
    JsonNode vNode = node.get(text);
    if (vNode != null && vNode instanceof ArrayNode) {
      ArrayNode arr = (ArrayNode) vNode;

      int r = arr.get(0).getIntValue();
      int g = arr.get(1).getIntValue();
      int b = arr.get(2).getIntValue();
      int a = arr.get(3).getIntValue();

      result = packArgb(a, r, g, b);
    }

    return result;
  }

  /**
   * Components are not masked, so each must be in 0..255 to stay within its own byte.
   */
  private final static int packArgb(int alpha, int red, int green, int blue) {
    return (alpha << 24) | (red << 16) | (green << 8) | blue;
  }

  /**
   * Inverse of getColorValue: it writes [R,G,B,A]. Masking after each shift removes sign extension
   * when alpha is 128 or more. Example: 0x3F75C27F gives [117,194,127,63].
   */
  public final static void writeColor(JsonGenerator gen, String text, int value)
      throws Exception {

    int r = (value >> 16) & 0xFF;
    int g = (value >> 8) & 0xFF;
    int b = value & 0xFF;
    int a = (value >> 24) & 0xFF;

    gen.writeArrayFieldStart(text);
    gen.writeNumber(r);
    gen.writeNumber(g);
    gen.writeNumber(b);
    gen.writeNumber(a);

    gen.writeEndArray();
  }

  /**
   * Reads the nested form "size":{"size":n}. If either level is absent, def is returned.
   */
  public final static float getSizeValue(JsonNode node, String text, float def) {
    float result = def;
    // "size":{"size":6.0}}
    JsonNode vNode = node.get(text);
    if (vNode != null) {
      vNode = vNode.get("size");
      if (vNode != null) {
        result = (float) vNode.getDoubleValue();
      }
    }
    return result;
  }

  /**
   * Values of zero or less are not written. The value is truncated to an int, so 6.7 is written as
   * 6.
   */
  public final static void writeSize(JsonGenerator gen, String text, float value)
      throws Exception {
    // "size":{"size":6.0}}
    if (value > 0) {
      gen.writeObjectFieldStart(text);
      gen.writeNumberField("size", (int) value);
      gen.writeEndObject();
    }
  }

  /**
   * The parser must be on START_ARRAY; otherwise null is returned and the parser is not moved.
   * Each element is read as a double and the parser is left on END_ARRAY. An empty array gives
   * null rather than a zero-length array.
   */
  public final static double[] readDoubleArray(JsonParser jsonParser)
      throws IOException, JsonParseException {
    double[] arr = null;
    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

      ArrayList<Double> list = new ArrayList<Double>();
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        list.add(jsonParser.getDoubleValue());
      }

      if (!list.isEmpty()) {
        arr = new double[list.size()];
        int i = 0;
        for (double value : list) {
          arr[i++] = value;
        }
      }

    }

    return arr;
  }

  /**
   * A null array gives a null parser. Otherwise the parser has the same lenient features as
   * createStringParser.
   */
  public final static JsonParser createByteArrayParser(byte[] byteArray)
      throws JsonParseException, IOException {
    JsonParser jp = null;
    if (byteArray != null) {
      jp = jsonFactory.createJsonParser(byteArray);
      jp.enable(JsonParser.Feature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
      jp.enable(JsonParser.Feature.ALLOW_UNQUOTED_CONTROL_CHARS);
      jp.enable(JsonParser.Feature.ALLOW_NON_NUMERIC_NUMBERS);
    }
    return jp;
  }

  /**
   * Returns the zone named by the "timeZone" member and skips all others. TimeZone.getTimeZone
   * returns GMT for an ID it does not recognize. Null is returned when the member is absent or the
   * parser is not on START_OBJECT.
   */
  public static TimeZone readTimeZone(JsonParser jsonParser)
      throws JsonParseException, IOException {

    TimeZone tz = null;
    if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
      while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
        String member = jsonParser.getCurrentName();

        jsonParser.nextToken();

        if ("timeZone".equals(member)) {
          tz = TimeZone.getTimeZone(jsonParser.getText());
        } else {
          jsonParser.skipChildren();
        }
      }

    }

    return tz;
  }

  /**
   * Same contract as readDoubleArray, with each element read as a long.
   */
  public static long[] readLongArray(JsonParser jsonParser)
      throws JsonParseException, IOException {
    long[] arr = null;
    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {

      ArrayList<Long> list = new ArrayList<Long>();
      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
        list.add(jsonParser.getLongValue());
      }

      if (!list.isEmpty()) {
        arr = new long[list.size()];
        int i = 0;
        for (long value : list) {
          arr[i++] = value;
        }
      }

    }

    return arr;
  }

  /**
   * Points and multipoints map to POINT, lines and polylines to LINE, and polygons and envelopes
   * to POLYGON. Null and other types map to NONE.
   */
  public final static EditTemplate.DrawingTool toRendererGeometryType(
      Geometry.GeometryType geomType) {
    EditTemplate.DrawingTool type = EditTemplate.DrawingTool.NONE;

    if (geomType != null) {
      switch (geomType) {
        case POINT:
        case MULTIPOINT:
          type = EditTemplate.DrawingTool.POINT;
          break;
        case LINE:
        case POLYLINE:
          type = EditTemplate.DrawingTool.LINE;
          break;
        case POLYGON:
        case ENVELOPE:
          type = EditTemplate.DrawingTool.POLYGON;
          break;
        default:
          type = EditTemplate.DrawingTool.NONE;
          break;
      }
    }
    return type;
  }

  /**
   * Joins the values with commas and no spaces, skipping negative values. Example: {3,-1,5} gives
   * "3,5". An array with no non-negative values gives "".
   */
  public final static String joinIntArray(int[] convertFrom) {
    boolean first = true;
    StringBuilder sb = new StringBuilder();
    for (int v : convertFrom) {
      if (v >= 0) {
        if (first) {
          first = false;
          sb.append(v);
        } else {
          sb.append(',').append(v);
        }
      }
    }
    return sb.toString();
  }

  /**
   * Joins with commas and skips null elements. Example: {"a",null,"b"} gives "a,b".
   */
  public final static String joinStringArray(String[] convertFrom) {
    boolean first = true;
    StringBuilder sb = new StringBuilder();
    for (String v : convertFrom) {
      if (v != null) {
        if (first) {
          first = false;
          sb.append(v);
        } else {
          sb.append(',').append(v);
        }
      }
    }
    return sb.toString();
  }

}
