package com.esri.android.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import org.robolectric.RuntimeEnvironment;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.SpatialReference;
import com.esri.core.map.GraphicImpl;
import com.esri.core.symbol.FillSymbol;
import com.esri.core.symbol.SimpleFillSymbol;
import com.esri.core.symbol.SimpleMarkerSymbol;
import com.esri.core.symbol.SymbolHelper;
import com.esri.core.symbol.TextSymbol;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A map with a graphics layer: graphics go in, and are found again on the screen and by id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MapViewGraphicsTest {

  @Test
  public void graphicsAddedToAMapAreFoundAtTheirScreenPoint() {
    MapView map = new MapView(RuntimeEnvironment.getApplication(), SpatialReference.fromWkid(102100),
        new Envelope(12900000, 4800000, 13000000, 4900000));
    map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
    map.layout(0, 0, 400, 400);
    assertTrue(map.isMapLoaded());
    assertEquals(102100, map.getSpatialReference().getWkid());

    GraphicsLayer layer = new GraphicsLayer();
    map.addLayer(layer);
    assertArrayEquals(new Layer[] {layer}, map.getLayers());

    Point site = new Point(12950000, 4850000);
    Map<String, Object> attributes = new HashMap<>();
    attributes.put("name", "光交箱01");
    int id = layer.addGraphic(new GraphicImpl(site, new SimpleMarkerSymbol(Color.RED, 12,
        SimpleMarkerSymbol.MarkerStyle.CIRCLE), attributes));
    layer.addGraphic(new GraphicImpl(new Point(12910000, 4810000), null, new HashMap<String, Object>()));
    assertEquals(2, layer.getGraphicCount());

    // The map center is the site, so it shows in the middle of the view.
    Point screen = map.toScreenPoint(site);
    assertEquals(200, screen.getX(), 0.5);
    assertEquals(200, screen.getY(), 0.5);
    assertArrayEquals(new int[] {id}, layer.getGraphicsAt((float) screen.getX() + 3, (float) screen.getY(), 5));
    assertEquals(0, layer.getGraphicsAt(20, 20, 5).length);

    GraphicImpl found = layer.getGraphic(id);
    assertEquals(site.getX(), ((Point) found.getGeometry()).getX(), 1e-6);
    assertEquals("光交箱01", found.getAttribute("name"));
    assertTrue(found.getSymbol() instanceof SimpleMarkerSymbol);

    // Zooming in keeps the site in the middle and halves the map units per pixel.
    double resolution = map.getResolution();
    map.zoomIn();
    assertEquals(resolution / 2, map.getResolution(), 1e-6);
    Point again = map.toScreenPoint(site);
    assertEquals(200, again.getX(), 0.5);
  }

  @Test
  public void graphicsUpdatedTogetherSkippingANullOneKeepTheirOwnIds() {
    MapView map = new MapView(RuntimeEnvironment.getApplication(), SpatialReference.fromWkid(102100),
        new Envelope(12900000, 4800000, 13000000, 4900000));
    GraphicsLayer layer = new GraphicsLayer();
    map.addLayer(layer);
    int first = layer.addGraphic(new GraphicImpl(new Point(12910000, 4810000), null, new HashMap<String, Object>()));
    int second = layer.addGraphic(new GraphicImpl(new Point(12920000, 4820000), null, new HashMap<String, Object>()));

    // the first is left as it is (null), the second moves
    layer.updateGraphics(new int[] {first, second},
        new GraphicImpl[] {null, new GraphicImpl(new Point(12950000, 4850000), null, new HashMap<String, Object>())});
    assertEquals(12910000, ((Point) layer.getGraphic(first).getGeometry()).getX(), 1e-6);
    assertEquals(12950000, ((Point) layer.getGraphic(second).getGeometry()).getX(), 1e-6);
  }

  @Test
  public void aFillSymbolReadBackFromItsJsonKeepsItsColor() throws Exception {
    SimpleFillSymbol fill = new SimpleFillSymbol(Color.argb(128, 255, 0, 0));
    FillSymbol read = FillSymbol.fromJson(fill.toJson());
    assertEquals(fill.getColor(), read.getColor());
  }

  @Test
  public void aSwatchOfATextSymbolLeavesTheSymbolsText() {
    TextSymbol label = new TextSymbol(12, "光交箱01", Color.BLACK);
    SymbolHelper.createSwatch(label, 48, 32);
    assertEquals("光交箱01", label.getText());
    SymbolHelper.createSwatchImages(new TextSymbol[] {label}, null, 48, 32, Color.WHITE);
    assertEquals("光交箱01", label.getText());
  }
}
