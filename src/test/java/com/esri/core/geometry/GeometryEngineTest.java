package com.esri.core.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.core.internal.util.DateUtils;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.internal.util.GeometryUtils;
import com.esri.core.map.GraphicImpl;
import java.util.LinkedHashMap;
import java.util.Map;
import org.codehaus.jackson.JsonParser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import shadows.esri.ShadowAngularUnit;
import shadows.esri.ShadowAreaUnit;
import shadows.esri.ShadowGeometryEngineCore;
import shadows.esri.ShadowLinearUnit;
import shadows.esri.ShadowSpatialReference;
import shadows.esri.ShadowUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.esri", shadows = { ShadowGeometryEngineCore.class, ShadowSpatialReference.class,
    ShadowUnit.class, ShadowLinearUnit.class, ShadowAreaUnit.class, ShadowAngularUnit.class })
public class GeometryEngineTest {
  private static final SpatialReference WGS84 = SpatialReference.fromWkid(4326);
  private static final SpatialReference MERCATOR = SpatialReference.fromWkid(102100);

  private static Polygon square(double x0, double y0, double side) {
    Polygon p = new Polygon();
    p.startPath(x0, y0);
    p.lineTo(x0, y0 + side);
    p.lineTo(x0 + side, y0 + side);
    p.lineTo(x0 + side, y0);
    return p;
  }

  @Test
  public void projectsBetweenWgs84AndWebMercatorAndBack() {
    Point merc = (Point) GeometryEngine.project(new Point(116.397128, 39.916527), WGS84, MERCATOR);
    assertEquals(12957269.0188, merc.getX(), 1e-3);
    assertEquals(4853819.6146, merc.getY(), 1e-3);
    Point back = (Point) GeometryEngine.project(merc, SpatialReference.fromWkid(3857), WGS84);
    assertEquals(116.397128, back.getX(), 1e-9);
    assertEquals(39.916527, back.getY(), 1e-9);

    // polygons go through the shape bytes, envelopes through their corners
    Polygon p = (Polygon) GeometryEngine.project(square(0, 0, 1), WGS84, MERCATOR);
    assertEquals(4, p.getPointCount());
    assertEquals(111319.4908, p.getPoint(2).getX(), 1e-3);
    Envelope e = (Envelope) GeometryEngine.project(new Envelope(-180, -10, 180, 10), WGS84, MERCATOR);
    assertEquals(-20037508.3428, e.getMinX(), 1e-3);
    assertEquals(-e.getMaxY(), e.getMinY(), 1e-6);
  }

  @Test
  public void bufferOfAPointIsACircleInTheReferenceUnit() {
    Point c = new Point(1000, 2000);
    Polygon b = GeometryEngine.buffer(c, MERCATOR, 100, null);
    assertTrue(b.getPointCount() > 30);
    for (int i = 0; i < b.getPointCount(); i++)
      assertEquals(100, Math.hypot(b.getPoint(i).getX() - 1000, b.getPoint(i).getY() - 2000), 1e-6);
    // a distance in kilometers is converted to the reference's meters
    Envelope env = new Envelope();
    GeometryEngine.buffer(c, MERCATOR, 1, Unit.create(9036)).queryEnvelope(env);
    assertEquals(2000, env.getWidth(), 1e-6);
  }

  @Test
  public void distanceIsPlanarAndZeroInside() {
    assertEquals(5, GeometryEngine.distance(new Point(0, 0), new Point(3, 4), MERCATOR), 1e-12);
    assertEquals(0, GeometryEngine.distance(new Point(5, 5), square(0, 0, 10), MERCATOR), 0);
    Polyline line = new Polyline();
    line.startPath(0, 0);
    line.lineTo(10, 0);
    assertEquals(3, GeometryEngine.distance(new Point(4, 3), line, MERCATOR), 1e-12);
  }

  @Test
  public void aClosedPolylineKeepsItsClosingSegmentInShapeAndJson() throws Exception {
    Polyline line = new Polyline();
    line.startPath(0, 0);
    line.lineTo(10, 0);
    line.lineTo(10, 10);
    line.closePath();
    Polyline shape = (Polyline) GeometryEngine.importFromBinary(GeometryEngine.exportToBinary(line),
        Geometry.GeometryType.UNKNOWN);
    assertEquals(4, shape.getPointCount());
    assertEquals(new Point(0, 0), shape.getPoint(3));
    Polyline json = (Polyline) GeometryEngine.geometryFromJson(EsriJsonUtils.createStringParser(
        GeometryEngine.geometryToJson(MERCATOR, line))).getGeometry();
    assertEquals(4, json.getPointCount());
    assertEquals(new Point(0, 0), json.getPoint(3));
  }

  @Test
  public void envelopeOfAGeometryAndItsRules() {
    Envelope env = new Envelope();
    square(2, 3, 4).queryEnvelope(env);
    assertEquals(2, env.getMinX(), 0);
    assertEquals(7, env.getMaxY(), 0);
    assertTrue(env.containsPoint(new Point(6, 7)));
    env.inflate(1, 1);
    assertEquals(6, env.getWidth(), 0);
    env.merge(new Envelope(-5, 0, 0, 1));
    assertEquals(-5, env.getMinX(), 0);
    assertEquals(new Point(1, 4), env.getCenterPoint());
  }

  @Test
  public void wrapCenterXKeepsTheExtentsSizeAndMovesItsCenterIntoTheWorld() {
    Envelope inside = new Envelope(10, 20, 30, 40);
    GeometryUtils.wrapCenterX(inside, -180, 180, WGS84);
    assertEquals(new Envelope(10, 20, 30, 40), inside);
    Envelope east = new Envelope(190, 0, 210, 10);
    GeometryUtils.wrapCenterX(east, -180, 180, WGS84);
    assertEquals(new Envelope(-170, 0, -150, 10), east);
  }

  @Test
  public void dateUtilsGivesMinValueForAStringDateItCannotRead() {
    assertEquals(Long.MIN_VALUE, DateUtils.toMillis("not a date"));
  }

  @Test
  public void featureJsonRoundTripThroughTheSdkReaders() throws Exception {
    Map<String, Object> attr = new LinkedHashMap<String, Object>();
    attr.put("NAME", "光缆");
    attr.put("ID", 7);
    Polygon ring = square(116.1, 39.8, 0.5);
    String json = EsriJsonUtils.toFeatureJson(new GraphicImpl(ring, null, attr), WGS84);

    JsonParser parser = EsriJsonUtils.createStringParser(json);
    parser.nextToken();
    GraphicImpl read = EsriJsonUtils.readFeature(parser);
    assertEquals(attr, read.getAttributes());
    Polygon g = (Polygon) read.getGeometry();
    assertEquals(1, g.getPathCount());
    assertEquals(4, g.getPointCount());
    assertEquals(ring.getPoint(2), g.getPoint(2));

    ImportedGeometry point = GeometryEngine.geometryFromJson(EsriJsonUtils.createStringParser(
        GeometryEngine.geometryToJson(MERCATOR, new Point(1.5, -2))));
    assertEquals(new Point(1.5, -2), point.getGeometry());
    assertEquals(MERCATOR, point.getSpatialReference());
  }
}
