package com.esri.core.internal.util;

import com.esri.core.geometry.Geometry;
import com.esri.core.geometry.GeometryEngine;
import com.esri.core.geometry.ImportedGeometry;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.Graphic;
import com.esri.core.map.Graphic2;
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
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

import org.a.a.e.aa;
import org.a.a.e.ac;
import org.talvezo.e_2;
import org.a.a.f.a_2;
import org.talvezo.f_2;
import org.talvezo.g_2;
import org.talvezo.i_2;
import org.talvezo.j_2;
import org.talvezo.k;
import org.talvezo.n;

public class EsriJsonUtils implements Serializable {
  private static final long serialVersionUID = 1L;

  private static final String POINT_TYPE = "esriGeometryPoint";
  private static final String MULTIPOINT_TYPE = "esriGeometryMultipoint";
  private static final String POLYLINE_TYPE = "esriGeometryPolyline";
  private static final String POLYGON_TYPE = "esriGeometryPolygon";
  private static final String ENVELOPE_TYPE = "esriGeometryEnvelope";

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

  final static ac objectMapper;

  public final static e_2 jsonFactory;

  static {
    objectMapper = new ac();
    jsonFactory = new e_2();
  }

  /**
   * Reads an array of objects of the form {"n": name, "v": value as text, "t": type code}, as
   * produced by writeTypedArray. Returns null if the parser is not at an array start. On a parse
   * error it returns whatever was read before the error.
   */
  public static Map<String, Object> readTypedArray(
      org.a.a.k jsonParser) {
    Map<String, Object> attr = new LinkedHashMap<String, Object>();
    try {

      // Get the " [ " first;
      n number = jsonParser.j() == null ? jsonParser.d()
          : jsonParser.j();

      if (number != n.START_ARRAY) {
        return null;
      } else {
        while (jsonParser.d() != n.END_ARRAY) {
          String name = null;
          String value = null;
          int type = -1;
          while (jsonParser.d() != n.END_OBJECT) {

            String fieldName = jsonParser.m();
            n currentToken = jsonParser.d();

            if ("n".equals(fieldName)) {
              name = jsonParser.s();
            } else if ("v".equals(fieldName)) {
              if (currentToken == n.VALUE_NULL) {
                value = null;
              } else {
                value = jsonParser.s();
              }
            } else if ("t".equals(fieldName)) {
              type = jsonParser.B();
            } else {
              jsonParser.h();
            }

            // An entry is stored once both a name and a type have been read. writeTypedArray emits
            // n, v, then t, so v is already set at that point. A null value is stored as null
            // whatever the type code says.
            if (name != null && type != -1) {
              if (value == null) {
                attr.put(name, null);
                continue;
              }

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
                // Date and Calendar travel as epoch milliseconds in text, for example "0" for the
                // epoch start. Calendar.getInstance gives the default time zone.
                case TYPE_DATE:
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
                default:
                  attr.put(name, value);
                  break;
              }
            }

          }
        }
      }
    } catch (j_2 e) {
      e.printStackTrace();
    } catch (org.a.a.l e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return attr;
  }

  /**
   * A null json gives an empty map. Input that is not an array gives null from readTypedArray, so
   * callers can get either.
   */
  public static Map<String, Object> parseJsonMap(String json) {
    Map<String, Object> attr = new LinkedHashMap<String, Object>();
    if (json != null) {

      try {
        org.a.a.k jsonParser = createStringParser(json);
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
   * Every value is written as text, and "t" carries the real type so readTypedArray can parse it
   * back. Types with no branch here fall back to String.valueOf with TYPE_STRING, so they read
   * back as String. Returns null for a null or empty map.
   */
  public static String writeTypedArray(Map<String, Object> attr) {
    StringWriter writer = null;
    if (attr != null && !attr.isEmpty()) {
      writer = new StringWriter();
      g_2 jsonGen = null;
      try {
        jsonGen = createGenerator(writer);

        jsonGen.g();
        Set<String> set = attr.keySet();
        Iterator<String> iter = set.iterator();
        while (iter.hasNext()) {
          jsonGen.i();

          String key = iter.next();

          Object val = attr.get(key);
          jsonGen.a("n");
          jsonGen.b((String) key);

          jsonGen.a("v");
          if (val != null) {
            if (val instanceof Double) {
              jsonGen.b(((Double) val).toString());
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_DOUBLE));
            } else if (val instanceof Short) {
              jsonGen.b(((Short) val).toString());
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_SHORT));
            } else if (val instanceof Float) {
              jsonGen.b(((Float) val).toString());
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_FLOAT));
            } else if (val instanceof Integer) {
              jsonGen.b(((Integer) val).toString());
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_INT));
            } else if (val instanceof Long) {
              jsonGen.b(((Long) val).toString());
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_LONG));
            } else if (val instanceof Boolean) {
              jsonGen.b(val.equals(Boolean.TRUE) ? "true" : "false");
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_BOOLEAN));
            } else if (val instanceof String) {
              jsonGen.b(String.valueOf(val));
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_STRING));
            } else if (val instanceof Date) {
              jsonGen.b(String.valueOf(((Date) val).getTime()));
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_DATE));
            } else if (val instanceof Calendar) {
              jsonGen.b(String.valueOf(((Calendar) val).getTimeInMillis()));
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_CALENDAR));
            } else {
              jsonGen.b(String.valueOf(val));
              jsonGen.a("t");
              jsonGen.a(new Integer(TYPE_STRING));
            }
          } else {
            jsonGen.b((String) null);
            jsonGen.a("t");
            jsonGen.a(new Integer(TYPE_NULL));
          }

          jsonGen.j();
        }

        jsonGen.h();

      } catch (f_2 e) {
        e.printStackTrace();
        // Dropping the writer makes the method return null rather than partial JSON.
        writer = null;
      } catch (org.a.a.l e) {
        e.printStackTrace();
        writer = null;
      } catch (IOException e) {
        e.printStackTrace();
        writer = null;
      } finally {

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
   * Returns true for the same instance or both null, and false if only one is null. Otherwise it
   * matches when both WKIDs are positive and either equal or both Web Mercator codes, or when both
   * WKT strings are non-null and equal. A WKID of zero or below never matches, so such references
   * can only match by WKT.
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

  private static final boolean isWebMercatorWkid(int wkid) {
    // These four WKIDs all count as one Web Mercator reference, so any two of them compare equal
    // in isSameSpatialReference even though the numbers differ.
    return wkid == 102113 || wkid == 3785 || wkid == 102100 || wkid == 3857;
  }

  /**
   * Only reads when the parser is already on an object start; otherwise the map is left unchanged.
   * Values arrive as Integer, Double, Boolean, null or String, with Long used only for integers
   * that overflow an int.
   */
  public static final void readAttributes(org.a.a.k jsonParser,
      Map<String, Object> attr) throws IOException {
    // attributes
    if (jsonParser.j() == n.START_OBJECT) {
      while (jsonParser.d() != n.END_OBJECT) {
        String member = jsonParser.m();

        // move to the value;
        jsonParser.d();

        try {

          if (jsonParser.j() == n.VALUE_NUMBER_INT) {
            attr.put(member, jsonParser.B());
          } else if (jsonParser.j() == n.VALUE_NUMBER_FLOAT) {
            attr.put(member, jsonParser.F());
          } else if (jsonParser.j() == n.VALUE_FALSE
              || jsonParser.j() == n.VALUE_TRUE) {
            attr.put(member, jsonParser.H());
          } else if (jsonParser.j() == n.VALUE_NULL) {
            attr.put(member, null);
          } else {
            attr.put(member, jsonParser.s());
          }
        } catch (j_2 e) {
          // the int read fails if the value is too large for an int
          if (jsonParser.j() == n.VALUE_NUMBER_INT) {
            attr.put(member, jsonParser.C());
          } else {
            attr.put(member, jsonParser.s());
          }
        }
      }
    }
  }

  /**
   * Returns null for a null or empty map, and entries with a null key are dropped. Types other
   * than Integer, Float, Double and Boolean are written as their toString() text, so a Long, for
   * example, becomes a JSON string.
   */
  public final static String mapToJson(Map<String, Object> map)
      throws IOException {
    String jsonString = null;

    if (map != null && !map.isEmpty()) {
      StringWriter writer = new StringWriter();
      g_2 jsonGen = null;
      jsonGen = createGenerator(writer);

      jsonGen.i();
      Set<Entry<String, Object>> set = map.entrySet();
      Iterator<Entry<String, Object>> iter = set.iterator();
      while (iter.hasNext()) {

        Entry<String, Object> entry = iter.next();

        if (entry.getKey() != null) {
          if (entry.getValue() != null) {
            if (entry.getValue() instanceof Integer) {
              jsonGen.a(entry.getKey(),
                  ((Integer) entry.getValue()).intValue());
            } else if (entry.getValue() instanceof Float) {
              jsonGen.a(entry.getKey(),
                  ((Float) entry.getValue()).floatValue());
            } else if (entry.getValue() instanceof Double) {
              jsonGen.a(entry.getKey(),
                  ((Double) entry.getValue()).doubleValue());
            } else if (entry.getValue() instanceof Boolean) {
              jsonGen.a(entry.getKey(),
                  ((Boolean) entry.getValue()).booleanValue());
            } else {
              jsonGen.a(entry.getKey(), entry.getValue().toString());
            }
          } else {
            jsonGen.f(entry.getKey());
          }
        }
      }
      jsonGen.j();
      jsonGen.close();
      jsonString = writer.toString();
    }

    return jsonString;
  }

  /**
   * Writes a count, then key and value pairs in iteration order; readMap must read them in the
   * same order. A null map is written as a count of 0, so it reads back as an empty map, not null.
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

  public final static Map<String, Object> readMap(ObjectInputStream in)
      throws IOException, ClassNotFoundException {
    Map<String, Object> map = new LinkedHashMap<String, Object>();

    // A count of zero or below yields an empty map.
    int size = in.readInt();
    if (size > 0) {

      for (int i = 0; i < size; i++) {
        map.put((String) in.readObject(), in.readObject());
      }
    }
    return map;
  }

  /**
   * A null parser gives null rather than an exception.
   */
  public final static i_2 readTree(org.a.a.k jp)
      throws Exception {
    if (jp == null) {
      return null;
    }
    return objectMapper.a(jp);
  }

  /**
   * Moves the parser one token if it has not started yet, so this check can consume a token.
   */
  public final static boolean atObjectStart(org.a.a.k jsonParser) throws Exception {
    n token = (jsonParser.j() == null ? jsonParser.d()
        : jsonParser.j());
    return token == n.START_OBJECT;
  }

  public final static String toJson(Object object) throws Exception {
    StringWriter writer = new StringWriter();
    g_2 g = new aa().a(writer);
    g.a(object);
    g.close();
    writer.close();
    return writer.getBuffer().toString();
  }

  public final static String toJsonUsingMapper(Object object) throws Exception {
    StringWriter writer = new StringWriter();
    ac mapper = new ac();
    g_2 g = new aa().a(writer);
    mapper.a(g, object);
    g.close();
    writer.close();
    return writer.getBuffer().toString();
  }

  /**
   * Returns null for a null array. A null separator means a single space, so {1, 2} gives "1 2".
   * Null elements are appended as "null".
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

  public final static com.esri.core.geometry.Geometry readGeometry(
      org.a.a.k jsonParser) {
    ImportedGeometry importedGeometry = GeometryEngine
        .geometryFromJson(jsonParser);
    return importedGeometry == null ? null : importedGeometry.getGeometry();
  }

  public final static ImportedGeometry readGeometryContainer(
      org.a.a.k jsonParser) {
    ImportedGeometry importedGeometry = GeometryEngine
        .geometryFromJson(jsonParser);
    return importedGeometry;
  }

  /**
   * A null or unrecognised string gives null.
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
   * Types with no string here, such as LINE, give null.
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
   * The WKID takes precedence over WKT, and -1 means no WKID. sr must not be null. The generator
   * is closed before the exception so it is not left open.
   */
  public final static String toSpatialReferenceJson(SpatialReference sr)
      throws Exception {
    StringWriter writer = new StringWriter();
    g_2 gen = createGenerator(writer);
    gen.i();
    if (sr.getWkid() != -1) {
      gen.a("wkid", sr.getWkid());
      gen.a("latestWkid", sr.getLatestWkid());
    } else if (sr.getWkt() != null) {
      gen.a("wkt", sr.getWkt());
    } else {
      gen.close();
      throw new Exception("The input spatial reference is invalid");
    }

    gen.j();

    gen.close();

    return writer.toString();
  }

  public final static Renderer readFeatureRenderer(
      org.a.a.k jsonParser) throws Exception {
    return readRendererOfType(jsonParser, Graphic2.class);
  }

  public final static Renderer readGraphicRenderer(
      org.a.a.k jsonParser) throws Exception {
    return readRendererOfType(jsonParser, Graphic.class);
  }

  /**
   * Picks the renderer class from the node's "type" member. A missing node, a missing type or an
   * unrecognised type returns null. The first three classes must have a public constructor taking
   * an i_2.
   */
  @SuppressWarnings("unchecked")
  private final static <V> Renderer readRendererOfType(
      org.a.a.k jsonParser, Class<V> clazz) throws Exception {

    i_2 node = objectMapper.a(jsonParser);

    Renderer r = null;
    i_2 typenode = node == null ? null : node.a("type");

    if (typenode != null) {
      String sTypeName = typenode.u();

      if ("simple".equals(sTypeName)) {
        Class<?> cls = Class.forName("com.esri.core.renderer.s");
        Constructor<?> c = cls.getConstructor(i_2.class);
        r = (Renderer) c.newInstance(node);
      } else if ("uniqueValue".equals(sTypeName)) {
        Class<?> cls = Class.forName("com.esri.core.renderer.x");
        Constructor<?> c = cls.getConstructor(i_2.class);
        r = (Renderer) c.newInstance(node);
      } else if ("classBreaks".equals(sTypeName)) {
        Class<?> cls = Class.forName("com.esri.core.renderer.f");
        Constructor<?> c = cls.getConstructor(i_2.class);
        r = (Renderer) c.newInstance(node);
      } else if ("dictionary".equals(sTypeName)) {
        Class<?> cls = Class
            .forName("com.esri.core.renderer.DictionaryRenderer");
        // This constructor is looked up as declared and made accessible, so it does not have to be
        // public.
        Constructor<?> c = cls
            .getDeclaredConstructor(new Class[] { i_2.class });

        c.setAccessible(true);
        r = (Renderer) c.newInstance(node);
      }
    }

    return r;
  }

  public final static JsonSymbol readSymbol(
      org.a.a.k jsonParser)
      throws Exception {
    return SymbolRegistry.createSymbol(jsonParser);
  }

  /**
   * Same as readSymbol, but any failure is printed and null is returned instead of being thrown.
   */
  public static JsonSymbol readSymbolSafely(
      org.a.a.k jsonParser) {
    JsonSymbol symbol = null;
    try {
      symbol = SymbolRegistry.createSymbol(jsonParser);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return symbol;
  }

  public static String toFeatureJson(Graphic2 feature,
      SpatialReference geometrySpatialReference) throws Exception {
    return toGraphicJson(feature, geometrySpatialReference, true);
  }

  public static String toGraphicJson(Graphic feature,
      SpatialReference geometrySpatialReference, boolean includeGeometry)
      throws Exception {
    StringWriter writer = new StringWriter();
    g_2 gen = new aa().a(writer);
    gen.i();

    Map<String, Object> attr = feature.getAttributes();
    gen.a("attributes");

    gen.a(attr);

    if (feature.getGeometry() != null && includeGeometry) {

      gen.a("geometry");

      String json = GeometryEngine
          .exportToWkt(geometrySpatialReference, feature.getGeometry());
      gen.d(json);
    }

    gen.j();
    gen.close();
    return writer.getBuffer().toString();
  }

  /**
   * Returns null unless the parser is on an object start. Members other than geometry and
   * attributes are skipped with h(). If "attributes" is absent, attr stays null; if "geometry" is
   * absent, geometry stays null.
   */
  public static Graphic2 readFeature(
      org.a.a.k jsonParser) throws Exception {
    Graphic2 feature = null;

    if (jsonParser.j() == n.START_OBJECT) {
      Geometry geometry = null;

      LinkedHashMap<String, Object> attr = null;

      while (jsonParser.d() != n.END_OBJECT) {
        String member = jsonParser.m();

        // move to the value;
        jsonParser.d();

        if ("geometry".equals(member)) {
          geometry = readGeometry(jsonParser);
        } else if ("attributes".equals(member)) {
          attr = new LinkedHashMap<String, Object>();
          readAttributes(jsonParser, attr);
        } else {
          jsonParser.h();
        }
      }

      feature = new Graphic2(geometry, null, attr);
    }

    return feature;
  }

  public final static g_2 createGenerator(StringWriter buf)
      throws IOException {
    g_2 gen = jsonFactory.a(buf);
    return gen;
  }

  /**
   * These three features relax parsing so backslash escapes of any character, raw control
   * characters and non-numeric numbers are accepted. The stream and byte-array parsers set the
   * same three, and they should stay in step.
   */
  public final static org.a.a.k createStringParser(String str)
      throws IOException {

    org.a.a.k p = jsonFactory.a(str);
    p.a(k.a_2.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
    p.a(k.a_2.ALLOW_UNQUOTED_CONTROL_CHARS);
    p.a(k.a_2.ALLOW_NON_NUMERIC_NUMBERS);

    return p;
  }

  public final static org.a.a.k createStreamParser(InputStream in)
      throws IOException {
    org.a.a.k p = jsonFactory.a(in);
    p.a(k.a_2.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
    p.a(k.a_2.ALLOW_UNQUOTED_CONTROL_CHARS);
    p.a(k.a_2.ALLOW_NON_NUMERIC_NUMBERS);

    return p;

  }

  public final static ac getObjectMapper() {
    return objectMapper;
  }

  public final static String getStringValue(i_2 node, String text) {
    return getStringValueOrDefault(node, text, null);
  }

  /**
   * node must not be null. A missing member returns defaultValue.
   */
  public static final String getStringValueOrDefault(i_2 node, String text,
      String defaultValue) {
    i_2 vNode = node.a(text);
    return vNode == null ? defaultValue : vNode.u();
  }

  /**
   * Null and empty strings are both omitted from the output.
   */
  public final static void writeOptionalString(g_2 gen, String text,
      String value) throws Exception {
    if (value != null && value.length() > 0)
      gen.a(text, value);
  }

  /**
   * String.getBytes uses the platform default charset.
   */
  public final static byte[] getBytesValue(i_2 node, String text)
      throws Exception {
    byte[] result = null;
    i_2 vNode = node.a(text);
    if (vNode != null) {
      String str = vNode.u();
      if (str != null) {
        result = str.getBytes();
      }
    }

    return result;
  }

  public final static void writeBytes(g_2 gen, String text, byte[] value)
      throws Exception {
    if (value != null)
      gen.a(text, value);
  }

  public final static int getIntValue(i_2 node, String text, int def) {
    i_2 vNode = node.a(text);
    return vNode == null ? def : vNode.y();
  }

  public final static void writeInt(g_2 gen, String text, int value)
      throws Exception {
    gen.a(text, value);
  }

  public final static void writeLong(g_2 gen, String text, long value)
      throws Exception {
    gen.a(text, value);
  }

  public final static float getFloatValue(i_2 node, String text,
      float def) {
    i_2 vNode = node.a(text);
    return (float) (vNode == null ? def : vNode.A());
  }

  public final static void writeFloat(g_2 gen, String text, float value)
      throws Exception {
    gen.a(text, value);
  }

  public final static void writeDouble(g_2 gen, String text, double value)
      throws Exception {
    gen.a(text, value);
  }

  /**
   * DecimalFormat rounds half-even with no grouping and no forced fraction digits. With 2 digits,
   * 3.14159 becomes "3.14", 0.125 becomes "0.12", and 2.0 becomes "2".
   */
  public final static void writeDoubleWithPrecision(g_2 gen, String fieldName,
      double value, int nrFractionDigits) throws Exception {

    NumberFormat nf = new DecimalFormat();
    nf.setMaximumFractionDigits(nrFractionDigits);
    nf.setGroupingUsed(false);

    gen.a(fieldName);
    gen.d(nf.format(value));
  }

  public final static void writeBoolean(g_2 gen, String text,
      boolean value) throws Exception {
    gen.a(text, value);
  }

  public final static void writeIntArray(g_2 gen, String text, int[] values)
      throws Exception {
    if (values != null) {
      gen.g(text);
      for (int i = 0; i < values.length; i++) {
        gen.b(values[i]);
      }
      gen.h();
    }
  }

  public final static void writeDoubleArray(g_2 gen, String text,
      double[] values) throws Exception {
    if (values != null) {
      gen.g(text);
      for (int i = 0; i < values.length; i++) {
        gen.a(values[i]);
      }
      gen.h();
    }
  }

  public final static void writeStringArray(g_2 gen, String text,
      String[] values) throws Exception {
    if (values != null) {
      gen.g(text);
      for (int i = 0; i < values.length; i++) {
        gen.b(values[i]);
      }
      gen.h();
    }
  }

  /**
   * Expects an array of at least four numbers in R, G, B, A order and packs them as ARGB. For
   * example, [117, 194, 127, 63] becomes 0x3F75C27F. A missing member or a non-array node returns
   * def.
   */
  public final static int getColorValue(i_2 node, String text, int def) {
    int result = def;

    // "color": [117, 194, 127, 63]
    // [R, G, B, A]
    i_2 vNode = node.a(text);
    if (vNode != null && vNode instanceof a_2) {
      a_2 arr = (a_2) vNode;

      int r = arr.a(0).y();
      int g = arr.a(1).y();
      int b = arr.a(2).y();
      int a = arr.a(3).y();

      result = packArgb(a, r, g, b);
    }

    return result;
  }

  /**
   * Each component should be 0 to 255, or it spills into the neighbouring byte. An alpha of 128 or
   * more gives a negative int.
   */
  private final static int packArgb(int alpha, int red, int green, int blue) {
    return (alpha << 24) | (red << 16) | (green << 8) | blue;
  }

  /**
   * This is the inverse of getColorValue and writes R, G, B, A, the order getColorValue reads.
   */
  public final static void writeColor(g_2 gen, String text, int value)
      throws Exception {

    int r = (value >> 16) & 0xFF;
    int g = (value >> 8) & 0xFF;
    int b = value & 0xFF;
    int a = (value >> 24) & 0xFF;

    gen.g(text);
    gen.b(r);
    gen.b(g);
    gen.b(b);
    gen.b(a);

    gen.h();
  }

  /**
   * Reads the nested form "size":{"size":n}. A missing outer or inner member returns def.
   */
  public final static float getSizeValue(i_2 node, String text, float def) {
    float result = def;
    // "size":{"size":6.0}}
    i_2 vNode = node.a(text);
    if (vNode != null) {
      vNode = vNode.a("size");
      if (vNode != null) {
        result = (float) vNode.A();
      }
    }
    return result;
  }

  /**
   * Only positive sizes are written, and the value is cast to int, so 6.7 is written as 6.
   */
  public final static void writeSize(g_2 gen, String text, float value)
      throws Exception {
    // "size":{"size":6.0}}
    if (value > 0) {
      gen.h(text);
      gen.a("size", (int) value);
      gen.j();
    }
  }

  /**
   * Returns null if the parser is not on an array start or the array is empty, never a zero-length
   * array.
   */
  public final static double[] readDoubleArray(org.a.a.k jsonParser)
      throws IOException, j_2 {
    double[] arr = null;
    if (jsonParser.j() == n.START_ARRAY) {

      ArrayList<Double> list = new ArrayList<Double>();
      while (jsonParser.d() != n.END_ARRAY) {
        list.add(jsonParser.F());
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

  public final static org.a.a.k createByteArrayParser(byte[] byteArray)
      throws j_2, IOException {
    org.a.a.k jp = null;
    if (byteArray != null) {
      jp = jsonFactory.a(byteArray);
      jp.a(k.a_2.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER);
      jp.a(k.a_2.ALLOW_UNQUOTED_CONTROL_CHARS);
      jp.a(k.a_2.ALLOW_NON_NUMERIC_NUMBERS);
    }
    return jp;
  }

  /**
   * TimeZone.getTimeZone returns GMT for an unrecognised ID. The result is null if there is no
   * "timeZone" member or the parser is not on an object start.
   */
  public static TimeZone readTimeZone(org.a.a.k jsonParser)
      throws j_2, IOException {

    TimeZone tz = null;
    if (jsonParser.j() == n.START_OBJECT) {
      while (jsonParser.d() != n.END_OBJECT) {
        String member = jsonParser.m();

        jsonParser.d();

        if ("timeZone".equals(member)) {
          tz = TimeZone.getTimeZone(jsonParser.s());
        } else {
          jsonParser.h();
        }
      }

    }

    return tz;
  }

  /**
   * Same rules as readDoubleArray: null when not at an array start or when the array is empty.
   */
  public static long[] readLongArray(org.a.a.k jsonParser)
      throws j_2, IOException {
    long[] arr = null;
    if (jsonParser.j() == n.START_ARRAY) {

      ArrayList<Long> list = new ArrayList<Long>();
      while (jsonParser.d() != n.END_ARRAY) {
        list.add(jsonParser.C());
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
   * A null type gives NONE, a multipoint draws as POINT, and an envelope draws as POLYGON.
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
   * Negative values are skipped, so {3, -1, 5} gives "3,5" and an all-negative array gives "".
   * convertFrom must not be null.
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
   * Null elements are skipped, so {"a", null, "b"} gives "a,b". convertFrom must not be null.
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
