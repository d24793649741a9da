package com.esri.core.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.esri.android.map.Layer;
import com.esri.android.map.ags.ArcGISFeatureLayer;
import com.esri.android.map.ags.ArcGISImageServiceLayer;
import com.esri.android.map.ags.ArcGISMapServiceLayer;
import com.esri.core.geodatabase.GeodatabaseFeatureTable;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polyline;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.internal.auth.HttpRequests;
import com.esri.core.internal.tasks.RequestParams;
import com.esri.core.internal.tasks.attachments.ImageParams;
import com.esri.core.internal.tasks.query.QueryParameters;
import com.esri.core.internal.tasks.wms.request.GetCapabilitiesParameters;
import com.esri.core.internal.tasks.wms.request.WmsCapabilities;
import com.esri.core.internal.tasks.wms.request.WmsGetCapabilitiesTask;
import com.esri.core.internal.tasks.wms.request.WmsGetMapRequest;
import com.esri.core.internal.tasks.wms.request.WmsGetMapTask;
import com.esri.core.internal.tasks.wms.wmts.GetCapabilitiesParams;
import com.esri.core.internal.tasks.wms.wmts.WmtsCapabilitiesTask;
import com.esri.core.internal.util.EsriJsonUtils;
import com.esri.core.map.Callback;
import com.esri.core.map.FeatureSet;
import com.esri.core.map.GraphicImpl;
import com.esri.core.map.TimeAwareLayer;
import com.esri.core.map.TimeExtent;
import com.esri.core.security.ProxyConfigurator;
import com.esri.core.security.UserCredentials;
import com.esri.core.tasks.find.FindParams;
import com.esri.core.tasks.geoprocess.GPParameter;
import com.esri.core.tasks.geoprocess.GpDouble;
import com.esri.core.tasks.identify.IdentifyParameters;
import com.esri.core.tasks.identify.IdentifyResult;
import com.esri.core.tasks.identify.IdentifyTask;
import com.esri.core.tasks.na.Route;
import com.esri.core.tasks.na.RouteResult;
import com.esri.core.tasks.na.RoutingDirection;
import com.esri.core.tasks.query2.Query;
import com.esri.core.tasks.query2.QueryTask;
import com.esri.core.tasks.statistics.StatisticsQueryParams;
import com.esri.core.tasks.statistics.StatisticsQueryTask;
import com.esri.core.xml.wmts.RequestEncoding;
import com.esri.core.xml.wmts.WmtsCapabilities;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.codehaus.jackson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import shadows.esri.ShadowGeometryEngineCore;
import shadows.esri.ShadowSpatialReference;
import shadows.esri.ShadowUnit;

/** How query and identify parameters reach an ArcGIS service, and how its answers are read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.esri",
    shadows = { ShadowGeometryEngineCore.class, ShadowSpatialReference.class, ShadowUnit.class })
public class ServiceRequestRulesTest {
  private HttpServer server;
  private final Map<String, String> request = new HashMap<>();

  /** A map service on 127.0.0.1 that records the request's parameters and answers with json. */
  private String serve(String path, String json) throws Exception {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext(path, ex -> {
      for (String kv : ex.getRequestURI().getRawQuery().split("&")) {
        String[] p = kv.split("=", 2);
        request.put(p[0], URLDecoder.decode(p[1], "UTF-8"));
      }
      byte[] body = json.getBytes(StandardCharsets.UTF_8);
      ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
      ex.sendResponseHeaders(200, body.length);
      ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/arcgis/rest/services/gl/MapServer/0";
  }

  @After
  public void stop() {
    if (server != null) server.stop(0);
  }

  @Test
  public void queryParametersReachTheLayerAndItsFeatureSetIsRead() throws Exception {
    String url = serve("/arcgis/rest/services/gl/MapServer/0/query", "{\"displayFieldName\":\"NAME\","
        + "\"geometryType\":\"esriGeometryPoint\",\"spatialReference\":{\"wkid\":4326},"
        + "\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\"},{\"name\":\"NAME\",\"type\":\"esriFieldTypeString\"}],"
        + "\"features\":[{\"attributes\":{\"OBJECTID\":7,\"NAME\":\"光交箱-01\"},\"geometry\":{\"x\":116.3,\"y\":39.9}}]}");
    StatisticsQueryParams q = new StatisticsQueryParams();
    q.setWhere("NAME like '%光交%'");
    q.setOutFields(new String[] { "OBJECTID", "NAME" });
    q.setReturnGeometry(true);
    q.setGeometry(new Envelope(116, 39, 117, 40));
    q.setSpatialRelationship(SpatialRelationship.CONTAINS);
    q.setSpatialReference(SpatialReference.fromWkid(4326));

    FeatureSet fs = new StatisticsQueryTask(url).execute(q);

    assertEquals("NAME like '%光交%'", request.get("where"));
    assertEquals("OBJECTID,NAME", request.get("outFields"));
    assertEquals("esriGeometryEnvelope", request.get("geometryType"));
    assertEquals("esriSpatialRelContains", request.get("spatialRel"));
    assertEquals(116, EsriJsonUtils.getObjectMapper().readTree(request.get("geometry")).get("xmin").asDouble(), 0);
    assertEquals("4326", request.get("outSR"));
    assertEquals("true", request.get("returnGeometry"));
    assertEquals("json", request.get("f"));
    assertEquals("NAME", fs.getDisplayFieldName());
    GraphicImpl g = fs.getFeatures()[0];
    assertEquals("光交箱-01", g.getAttribute("NAME"));
    assertEquals(116.3, ((Point) g.getGeometry()).getX(), 1e-9);
  }

  @Test
  public void aQuerySendsAndCopiesDistinctValuesHavingAndDistanceUnderTheirOwnNames() throws Exception {
    String url = serve("/arcgis/rest/services/gl/MapServer/0/query", "{\"features\":[]}");
    Query q = new Query();
    q.setWhere("1=1");
    q.setOutFields(new String[] { "TYPE" });
    q.setReturnDistinctValues(true);
    q.setHaving("COUNT(TYPE) > 1");
    q.setGeometry(new Point(116.3, 39.9));
    q.setDistance(100);

    new QueryTask(url).execute(q);

    assertEquals("true", request.get("returnDistinctValues"));
    assertEquals("false", request.get("returnIdsOnly"));
    assertEquals("COUNT(TYPE) > 1", request.get("having"));
    assertEquals("100.0", request.get("distance"));
    QueryParameters copy = QueryParameters.fromParameters(q);
    assertFalse(copy.isReturnIdsOnly());
    assertTrue(copy.isReturnDistinctValues());
  }

  @Test
  public void identifyAsksTheTopLayerAtTheTapAndReadsItsResults() throws Exception {
    String url = serve("/arcgis/rest/services/gl/MapServer/identify", "{\"results\":[{\"layerId\":3,"
        + "\"layerName\":\"光缆\",\"value\":\"GL-01\",\"displayFieldName\":\"NAME\",\"attributes\":{\"NAME\":\"GL-01\"},"
        + "\"geometryType\":\"esriGeometryPoint\",\"geometry\":{\"x\":1,\"y\":2}}]}");
    IdentifyParameters p = new IdentifyParameters();
    p.setSpatialReference(SpatialReference.fromWkid(4326));
    p.setGeometry(new Point(1, 2));
    p.setMapExtent(new Envelope(0, 0, 10, 20));
    p.setTolerance(20);
    p.setDpi(98);
    p.setLayerIds(new int[] { 3 });
    p.setLayerOption(IdentifyParameters.TOP_LAYER);
    p.setWidth(480);
    p.setHeight(800);

    IdentifyResult[] results = new IdentifyTask(url.substring(0, url.lastIndexOf('/'))).execute(p);

    assertEquals("top:3", request.get("layers"));
    assertEquals("20", request.get("tolerance"));
    assertEquals("480,800,98", request.get("imageDisplay"));
    assertEquals("esriGeometryPoint", request.get("geometryType"));
    assertEquals(1, results.length);
    assertEquals(3, results[0].getLayerId());
    assertEquals("GL-01", results[0].getValue());
    assertEquals(2, ((Point) results[0].getGeometry()).getY(), 1e-9);
  }

  @Test
  public void identifyKeepsTheMapScaleApartFromTheGeneralizingOffset() throws Exception {
    String url = serve("/arcgis/rest/services/gl/MapServer/identify", "{\"results\":[]}");
    IdentifyParameters p = new IdentifyParameters(new Point(1, 2), new Envelope(0, 0, 10, 20),
        SpatialReference.fromWkid(4326), new int[] { 3 }, 800, 480, 98, true);
    p.setMapScale(50000);

    new IdentifyTask(url.substring(0, url.lastIndexOf('/'))).execute(p);

    assertEquals(50000, p.getMapScale(), 0);
    assertNull(request.get("maxAllowableOffset"));
  }

  @Test
  public void findSendsReturnGeometryAndContainsEachUnderItsOwnName() throws Exception {
    FindParams p = new FindParams("GL-01", new int[] { 3 });
    p.setReturnGeometry(true);
    p.setContains(false);
    Method delegate = FindParams.class.getDeclaredMethod("getDelegate");
    delegate.setAccessible(true);

    Map<String, String> sent = ((RequestParams) delegate.invoke(p)).toParams();

    assertEquals("true", sent.get("returnGeometry"));
    assertEquals("false", sent.get("contains"));
  }

  @Test
  public void findSendsItsWhereClauseAsTheWhereAndNotAsTheGdbVersion() throws Exception {
    FindParams p = new FindParams("GL-01", new int[] { 3 });
    p.setWhere("LAKEID = 25");
    Method delegate = FindParams.class.getDeclaredMethod("getDelegate");
    delegate.setAccessible(true);

    Map<String, String> sent = ((RequestParams) delegate.invoke(p)).toParams();

    assertEquals("LAKEID = 25", sent.get("where"));
    assertNull(sent.get("gdbVersion"));
  }

  /** Once the layer has read its service (time extent 0 to one day), sets an hour and reads both extents back. */
  private <L extends Layer & TimeAwareLayer> void setAnHourAndReadItBack(L layer) throws Exception {
    for (int i = 0; i < 100 && !layer.isInitialized(); i++) Thread.sleep(50);
    TimeExtent hour = new TimeExtent(new GregorianCalendar(2024, 0, 1, 8, 0), new GregorianCalendar(2024, 0, 1, 9, 0));

    layer.setTimeExtent(hour);

    assertEquals(hour, layer.getTimeExtent());
    assertEquals(86400000, layer.getDefaultTimeExtent().getEndTime().getTimeInMillis());
  }

  @Test
  public void aTimeExtentSetOnATimeAwareImageServiceIsTheOneReadBack() throws Exception {
    String url = serve("/arcgis/rest/services/gl/ImageServer", "{\"name\":\"光缆\","
        + "\"extent\":{\"xmin\":116,\"ymin\":39,\"xmax\":117,\"ymax\":40,\"spatialReference\":{\"wkid\":4326}},"
        + "\"timeInfo\":{\"timeExtent\":[0,86400000]}}").replace("MapServer/0", "ImageServer");
    ArcGISImageServiceLayer layer = new ArcGISImageServiceLayer(url, null);
    setAnHourAndReadItBack(layer);
  }

  @Test
  public void aTimeExtentSetOnATimeAwareMapServiceIsTheOneReadBack() throws Exception {
    String url = serve("/arcgis/rest/services/gl/MapServer", "{\"mapName\":\"光缆\",\"spatialReference\":{\"wkid\":4326},"
        + "\"fullExtent\":{\"xmin\":116,\"ymin\":39,\"xmax\":117,\"ymax\":40,\"spatialReference\":{\"wkid\":4326}},"
        + "\"layers\":[],\"timeInfo\":{\"timeExtent\":[0,86400000]}}");
    ArcGISMapServiceLayer layer = new ArcGISMapServiceLayer(url.substring(0, url.lastIndexOf('/')));
    setAnHourAndReadItBack(layer);
  }

  @Test
  public void aFeatureLayerTellsWhetherItsServiceSupportsStatisticsNotWhetherItHasAttachments() throws Exception {
    String url = serve("/arcgis/rest/services/gl/FeatureServer/0", "{\"id\":0,\"name\":\"光交箱\",\"type\":\"Feature Layer\","
        + "\"geometryType\":\"esriGeometryPoint\",\"objectIdField\":\"OBJECTID\","
        + "\"fields\":[{\"name\":\"OBJECTID\",\"type\":\"esriFieldTypeOID\"}],"
        + "\"extent\":{\"xmin\":116,\"ymin\":39,\"xmax\":117,\"ymax\":40,\"spatialReference\":{\"wkid\":4326}},"
        + "\"hasAttachments\":false,\"supportsStatistics\":true}").replace("MapServer", "FeatureServer");
    ArcGISFeatureLayer layer = new ArcGISFeatureLayer(url, ArcGISFeatureLayer.LayerMode.ONDEMAND);
    for (int i = 0; i < 100 && !layer.isInitialized(); i++) Thread.sleep(50);

    assertTrue(layer.supportsStatistics());
  }

  @Test
  public void routeResultJoinsRouteGraphicsToTheirDirections() throws Exception {
    JsonParser json = EsriJsonUtils.createStringParser("{\"routes\":{\"geometryType\":\"esriGeometryPolyline\","
        + "\"features\":[{\"attributes\":{\"ObjectID\":1,\"Name\":\"A - B\"},\"geometry\":{\"paths\":[[[116.39712,39.91652],[116.39812,39.91602]]]}}]},"
        + "\"directions\":[{\"routeId\":1,\"routeName\":\"A - B\",\"summary\":{\"totalLength\":0.12,\"totalTime\":1.5},"
        + "\"features\":[{\"attributes\":{\"length\":0.12,\"time\":1.5,\"text\":\"向东行驶\",\"maneuverType\":\"esriDMTStraight\"},"
        + "\"compressedGeometry\":\"+31l0+b36t0+3pq34+34-1i\"}]}]}");

    RouteResult result = RouteResult.parse(json);

    Route route = result.getRoutes().get(0);
    assertEquals("A - B", route.getGraphic().getAttribute("Name"));
    assertEquals(1.5, route.getTotalTime(), 0);
    RoutingDirection d = route.getDirections().get(0);
    assertEquals("向东行驶", d.getText());
    assertEquals(0.12, d.getLength(), 0);
    Polyline line = (Polyline) d.getGeometry();
    assertEquals(2, line.getPointCount());
    assertEquals(116.39712, line.getPoint(0).getX(), 1e-9);
    assertEquals(39.91602, line.getPoint(1).getY(), 1e-9);
    assertTrue(route.getGraphic().getGeometry() instanceof Polyline);
  }

  @Test
  public void aWholeNumberForADoubleParameterIsItsValue() throws Exception {
    GpDouble p = (GpDouble) GPParameter.parseParameter(EsriJsonUtils.createStringParser(
        "{\"paramName\":\"Length\",\"dataType\":\"GPDouble\",\"value\":5}"));

    assertEquals(5, p.getValue(), 0);
  }

  @Test
  public void aProxyWithCredentialsCarriesRequestsOnceItAuthenticates() throws Exception {
    String auth = "Basic " + Base64.getEncoder().encodeToString("proxyuser:Px@12345".getBytes(StandardCharsets.UTF_8));
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", ex -> {
      boolean allowed = auth.equals(ex.getRequestHeaders().getFirst("Proxy-Authorization"));
      request.put(allowed ? "passed" : "refused", ex.getRequestURI().getHost());
      byte[] body = "{\"features\":[]}".getBytes(StandardCharsets.UTF_8);
      if (!allowed) ex.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"proxy\"");
      ex.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
      ex.sendResponseHeaders(allowed ? 200 : 407, allowed ? body.length : -1);
      if (allowed) ex.getResponseBody().write(body);
      ex.close();
    });
    server.start();
    int port = server.getAddress().getPort();
    UserCredentials credentials = new UserCredentials();
    credentials.setUsernameAndPassword("proxyuser", "Px@12345");
    StatisticsQueryParams q = new StatisticsQueryParams();
    q.setWhere("1=1");
    try {
      ProxyConfigurator.setProxy("127.0.0.1", port, "http", credentials);
      FeatureSet fs = new StatisticsQueryTask("http://gis.example/arcgis/rest/services/gl/MapServer/0").execute(q);

      assertEquals("gis.example", request.get("passed"));
      assertEquals(0, fs.getFeatures().length);
    } finally {
      // the other tests reach their servers directly again
      Field f = HttpRequests.class.getDeclaredField("httpClient");
      f.setAccessible(true);
      DefaultHttpClient client = (DefaultHttpClient) f.get(null);
      client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
    }
  }

  @Test
  public void wmsCapabilitiesGiveTheServiceTitleAndAbstract() throws Exception {
    String url = serve("/wms", "<WMS_Capabilities version=\"1.3.0\" xmlns=\"http://www.opengis.net/wms\">"
        + "<Service><Name>WMS</Name><Title>管线图</Title><Abstract>光缆与管道</Abstract></Service>"
        + "<Capability><Layer><Name>gl</Name><Title>光缆</Title><CRS>EPSG:4326</CRS></Layer></Capability></WMS_Capabilities>");

    WmsCapabilities c = new WmsGetCapabilitiesTask(new GetCapabilitiesParameters(),
        url.substring(0, url.indexOf("/arcgis")) + "/wms", null).fetchCapabilities();

    assertEquals("GetCapabilities", request.get("REQUEST"));
    assertEquals("管线图", c.getTitle());
    assertEquals("光缆与管道", c.getAbstract());
  }

  @Test
  public void wmtsCapabilitiesGiveTheServiceAbstractAndVersion() throws Exception {
    String url = serve("/wmts", "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\" xmlns:ows=\"http://www.opengis.net/ows/1.1\">"
        + "<ows:ServiceIdentification><ows:Title>管线图</ows:Title><ows:Abstract>光缆与管道</ows:Abstract>"
        + "<ows:ServiceType>OGC WMTS</ows:ServiceType><ows:ServiceTypeVersion>1.0.0</ows:ServiceTypeVersion>"
        + "</ows:ServiceIdentification></Capabilities>");
    GetCapabilitiesParams p = new GetCapabilitiesParams();
    p.setRequestEncoding(RequestEncoding.KVP);

    WmtsCapabilities c = new WmtsCapabilitiesTask(p, url.substring(0, url.indexOf("/arcgis")) + "/wmts", null, null).fetchCapabilities();

    assertEquals("光缆与管道", c.getAbstract());
    assertEquals("1.0.0", c.getVersion());
  }

  @Test
  public void wmsAndWmtsTasksTakeTheQueryOfTheServicePathOverTheRequestsOwn() throws Exception {
    String url = serve("/ows", "<Capabilities xmlns=\"http://www.opengis.net/wmts/1.0\"/>");
    String ows = url.substring(0, url.indexOf("/arcgis")) + "/ows";
    WmsGetMapRequest map = new WmsGetMapRequest("1.3.0", new String[] { "gl" }, "EPSG:4326",
        new Envelope(116, 39, 117, 40), 480, 800, "image/png", true);

    new WmsGetMapTask(map, ows + "?VERSION=1.1.1", null, null).fetchImage();

    assertEquals("GetMap", request.get("REQUEST"));
    assertEquals("1.1.1", request.get("VERSION"));

    GetCapabilitiesParams wmts = new GetCapabilitiesParams();
    wmts.setRequestEncoding(RequestEncoding.KVP);
    new WmtsCapabilitiesTask(wmts, ows + "?Version=1.0.1", null, null).fetchCapabilities();

    assertEquals("WMTS", request.get("Service"));
    assertEquals("1.0.1", request.get("Version"));
  }

  @Test
  public void aStatisticsQueryAsksDistinctValuesRatherThanIdsOnly() throws Exception {
    String url = serve("/arcgis/rest/services/gl/MapServer/0/query", "{\"features\":[]}");
    StatisticsQueryParams q = new StatisticsQueryParams();
    q.setWhere("1=1");
    q.setOutFields(new String[] { "TYPE" });
    q.setDistinct(true);

    new StatisticsQueryTask(url).execute(q);

    assertEquals("true", request.get("returnDistinctValues"));
    assertEquals("false", request.get("returnIdsOnly"));
  }

  @Test
  public void anImageExportSendsItsTimeExtentWithoutRenderingParameters() throws Exception {
    ImageParams p = new ImageParams();
    TimeExtent hour = new TimeExtent(new GregorianCalendar(2024, 0, 1, 8, 0), new GregorianCalendar(2024, 0, 1, 9, 0));
    p.setTimeExtent(hour);

    assertEquals(hour.toString(), p.toParams().get("time"));
  }

  @Test
  public void anAttachmentsDeleteInterruptedBeforeItsIdsIsAFailureAndNoSuccess() throws Exception {
    Constructor<?> task = Class.forName("com.esri.core.geodatabase.DeleteAttachmentsTask")
        .getDeclaredConstructor(GeodatabaseFeatureTable.class, long[].class, long.class, Callback.class);
    task.setAccessible(true);
    List<Object> reported = new ArrayList<>();
    Callback<Void> callback = new Callback<Void>() {
      public void onSuccess(Void result) { reported.add("success"); }
      public void onError(Throwable error) { reported.add(error); }
    };
    Thread.currentThread().interrupt();
    try {
      ((Callable<?>) task.newInstance(null, new long[] { 1, 2 }, 7L, callback)).call();
      assertEquals(1, reported.size());
      assertTrue(reported.get(0) instanceof InterruptedException);
      Callable<?> withoutCallback = (Callable<?>) task.newInstance(null, new long[] { 1, 2 }, 7L, null);
      assertThrows(InterruptedException.class, withoutCallback::call);
    } finally {
      Thread.interrupted();
    }
  }
}
