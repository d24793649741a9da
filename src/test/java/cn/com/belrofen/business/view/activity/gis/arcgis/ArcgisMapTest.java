package cn.com.belrofen.business.view.activity.gis.arcgis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.belrofen.business.listener.resdispaly.ResourceDetailLocateListener;
import cn.com.belrofen.business.view.activity.other.UserInfoActivity;
import cn.com.belrofen.business.view.activity.resdisplay.fragment.ResourceDetailTabActivity;
import cn.com.belrofen.core.App;
import cn.com.belrofen.vpipe.R;

import com.esri.android.map.GraphicsLayer;
import com.esri.android.map.Layer;
import com.esri.core.geometry.Point;
import com.esri.core.geometry.Polygon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The ArcGIS map, opened from a resource's detail: layers of the page config, locating, identify, access query. */
@RunWith(RobolectricTestRunner.class)
public class ArcgisMapTest {

	@Before
	public void signIn() {
		App.prepare();
		App.signedInOfDomain();
	}

	/** Opens the map as the detail's locate button does for the resource. */
	private static ArcGISActivity locate(String resourceJson) throws Exception {
		UserInfoActivity detail = App.open(UserInfoActivity.class, null);
		new ResourceDetailLocateListener(detail, new Bundle(), resourceJson).onTouch(null,
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0), detail);
		ArcGISActivity map = App.follow(detail, ArcGISActivity.class);
		App.until(() -> map.map.getSpatialReference() != null);
		return map;
	}

	private static String[] items(AlertDialog d) {
		ListView list = d.getListView();
		String[] out = new String[list.getAdapter().getCount()];
		for (int i = 0; i < out.length; i++) out[i] = String.valueOf(list.getAdapter().getItem(i));
		return out;
	}

	@Test
	public void theMenuRowLocatesTheDeviceAndATapIdentifiesASite() throws Exception {
		App.locate(36.653, 117.023);
		ArcGISActivity a = App.launch(ArcGISActivity.class, App.fromMenu(ArcGISActivity.class, "GIS地图"));
		App.until(() -> a.map.getSpatialReference() != null);
		Layer[] layers = a.map.getLayers();
		GraphicsLayer located = (GraphicsLayer) layers[layers.length - 1];
		assertEquals(2, located.getGraphicCount()); // the device's point and its 300 m circle
		assertEquals(117.0289, a.map.getCenter().getX(), 1e-4); // the device, in GCJ-02 as the location SDK gives it
		Point screen = a.map.toScreenPoint(new Point(117.023, 36.653));
		a.map.getOnSingleTapListener().onSingleTap((float) screen.getX(), (float) screen.getY());
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("局站:历下局站3", items(ShadowAlertDialog.getLatestAlertDialog())[0]);
	}

	@Test
	public void locatesTheSiteAndATapOnItOpensItsDetail() throws Exception {
		ArcGISActivity a = locate("{\"objectType\":\"site_sh\",\"id\":3,\"name\":\"历下局站3\",\"geox\":\"117.023\",\"geoy\":\"36.653\"}");
		// base map, highlights, the three resource layers of the config, the located point's layer
		Layer[] layers = a.map.getLayers();
		assertEquals(6, layers.length);
		assertEquals("局站", layers[2].getName());
		assertTrue(layers[2].isVisible());
		assertFalse(layers[4].isVisible()); // 管道段: hidden by the config
		assertEquals(117.023, a.map.getCenter().getX(), 1e-9);
		assertEquals(36.653, a.map.getCenter().getY(), 1e-9);
		GraphicsLayer located = (GraphicsLayer) layers[5];
		assertEquals(2, located.getGraphicCount()); // the point and its 300 m circle
		assertTrue(located.getGraphic(located.getGraphicIds()[1]).getGeometry() instanceof Polygon);

		Point screen = a.map.toScreenPoint(a.map.getCenter());
		a.map.getOnSingleTapListener().onSingleTap((float) screen.getX(), (float) screen.getY());
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog found = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("局站:历下局站3", items(found)[0]);
		assertEquals(1, items(found).length); // the manhole 45 m away is no hit
		assertEquals(1, a.hilightLayer.getGraphicCount());
		shadowOf(found).clickOnItem(0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ResourceDetailTabActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("site", detail.getStringExtra("resource_type"));
		assertEquals(3L, detail.getSerializableExtra("id"));
	}

	/** The GIS地图 row's map: a box drawn round a manhole finds it, and the manhole picked opens its detail. */
	@Test
	public void aManholeFoundInABoxOpensItsDetail() {
		Intent row = App.menuRow("12", "GIS地图", "arcgis");
		row.putExtra("_config", "cn/com/belrofen/business/view/arcgis/MapViewModule.xml");
		MapViewActivity a = App.open(MapViewActivity.class, row);
		App.until(() -> a.map.getSpatialReference() != null);
		shadowOf(a).clickMenuItem(3); // 框选
		Point well = a.map.toScreenPoint(new Point(117.0235, 36.653)); // 经十路人井3
		long t = android.os.SystemClock.uptimeMillis();
		float[][] drag = {{-20, -20}, {0, 0}, {20, 20}, {20, 20}};
		for (int i = 0; i < drag.length; i++) {
			a.map.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
					(float) well.getX() + drag[i][0], (float) well.getY() + drag[i][1], 0));
		}
		App.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		int found = java.util.Arrays.asList(items(ShadowAlertDialog.getLatestAlertDialog())).indexOf("人井:经十路人井3");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(found);
		ResourceDetailTabActivity detail = App.follow(a, ResourceDetailTabActivity.class);
		App.until(() -> App.texts(detail.findViewById(R.id.gis_list_item)).contains("RJ-003"));
	}

	@Test
	public void aManholeAsksForTheAccessDistanceAndListsTheSitesInItsBuffer() throws Exception {
		ArcGISActivity a = locate("{\"objectType\":\"well\",\"id\":3}");
		assertEquals(117.0235, a.map.getCenter().getX(), 1e-9); // found by its id in the well layer
		AlertDialog distance = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("500", ((EditText) shadowOf(distance).getView()).getText().toString());
		distance.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog layers = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new String[] {"局站", "人井"}, items(layers));
		assertTrue(a.hilightLayer.getGraphic(a.hilightLayer.getGraphicIds()[0]).getGeometry() instanceof Polygon);
		shadowOf(layers).clickOnItem(0);
		AlertDialog sites = ShadowAlertDialog.getLatestAlertDialog();
		// the sites within 500 m (Web Mercator) of the manhole, with their distances, in the layer's order
		assertArrayEquals(new String[] {"局站:历下局站1 - 距离:393.02", "局站:历下局站2 - 距离:217.11",
				"局站:历下局站3 - 距离:55.66", "局站:历下局站4 - 距离:149.50", "局站:历下局站5 - 距离:323.88"}, items(sites));
		assertEquals(11, a.hilightLayer.getGraphicCount()); // the buffer, and each site with its label
		shadowOf(sites).clickOnItem(2);
		assertEquals(12, a.hilightLayer.getGraphicCount());
	}
}
