package com.esri.core.geometry;

import com.esri.core.internal.util.EsriJsonUtils;
import java.io.StringWriter;

import org.codehaus.jackson.JsonGenerator;

/**
 * Writes a geometry as an Esri JSON object (the forms OperatorImportFromJson reads), with the
 * spatial reference when one is given. Empty points and envelopes write null coordinates; polygon
 * rings and closed polyline paths are written closed; a line is written as a one-path polyline.
 * Write failures are rethrown unchecked.
 */
final class OperatorExportToJson extends Operator {

  String execute(SpatialReference sr, Geometry g) {
    try {
      StringWriter w = new StringWriter();
      JsonGenerator gen = EsriJsonUtils.createGenerator(w);
      gen.writeStartObject();
      switch (g.getType()) {
        case POINT:
          if (g.isEmpty()) {
            gen.writeNullField("x");
            gen.writeNullField("y");
          } else {
            gen.writeNumberField("x", g.getX());
            gen.writeNumberField("y", g.getY());
          }
          break;
        case ENVELOPE: {
          Envelope e = (Envelope) g;
          String[] names = { "xmin", "ymin", "xmax", "ymax" };
          double[] v = { e.getMinX(), e.getMinY(), e.getMaxX(), e.getMaxY() };
          for (int i = 0; i < 4; i++) {
            if (e.isEmpty())
              gen.writeNullField(names[i]);
            else
              gen.writeNumberField(names[i], v[i]);
          }
          break;
        }
        case MULTIPOINT: {
          MultiVertexImpl impl = ((Multipoint) g).impl;
          gen.writeArrayFieldStart("points");
          for (int i = 0; i < impl.getPointCount(); i++)
            writeXY(gen, impl.getX(i), impl.getY(i));
          gen.writeEndArray();
          break;
        }
        case POLYLINE:
        case POLYGON: {
          boolean rings = g.getType() == Geometry.GeometryType.POLYGON;
          MultiPathImpl impl = ((MultiPath) g).path();
          gen.writeArrayFieldStart(rings ? "rings" : "paths");
          for (int p = 0; p < impl.getPathCount(); p++) {
            int s = impl.getPathStart(p), e = impl.getPathEnd(p);
            gen.writeStartArray();
            for (int i = s; i < e; i++)
              writeXY(gen, impl.getX(i), impl.getY(i));
            if (impl.isClosedPath(p) && e - s > 1 && (impl.getX(s) != impl.getX(e - 1) || impl.getY(s) != impl.getY(e - 1)))
              writeXY(gen, impl.getX(s), impl.getY(s));
            gen.writeEndArray();
          }
          gen.writeEndArray();
          break;
        }
        case LINE: {
          Line l = (Line) g;
          gen.writeArrayFieldStart("paths");
          gen.writeStartArray();
          if (!l.isEmpty()) {
            writeXY(gen, l.getStart().getX(), l.getStart().getY());
            writeXY(gen, l.getEnd().getX(), l.getEnd().getY());
          }
          gen.writeEndArray();
          gen.writeEndArray();
          break;
        }
        default:
          break;
      }
      if (sr != null) {
        gen.writeFieldName("spatialReference");
        gen.writeStartObject();
        if (sr.getWkid() > 0)
          gen.writeNumberField("wkid", sr.getWkid());
        else if (sr.getWkt() != null)
          gen.writeStringField("wkt", sr.getWkt());
        gen.writeEndObject();
      }
      gen.writeEndObject();
      gen.close();
      return w.toString();
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static void writeXY(JsonGenerator gen, double x, double y) throws Exception {
    gen.writeStartArray();
    gen.writeNumber(x);
    gen.writeNumber(y);
    gen.writeEndArray();
  }
}
