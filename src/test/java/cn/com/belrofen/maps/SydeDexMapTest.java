package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.PopupMenu;

import cn.com.belrofen.business.view.sydedex.SydeDexActivity;
import cn.com.belrofen.business.view.sydedex.overitem.OverItemResourceList;
import cn.com.belrofen.business.view.sydedex.route.SearchRoute;
import cn.com.belrofen.vpipe.R;

import com.sydedex.mapapi.core.GeoPoint;
import com.sydedex.mapapi.core.OverlayItem;
import com.sydedex.mapapi.map.MapView;
import com.sydedex.mapapi.map.Overlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: the sydedex map, from the menu, centres on the device once its fix arrives, shows the sites near it on request and plans the way to one. */
@RunWith(RobolectricTestRunner.class)
public class SydeDexMapTest {

	@Before
	public void setUp() {
		signIn();
	}

	@Test
	public void showsTheSitesNearTheDeviceAndTheWayToOne() {
		SydeDexActivity map = launch(SydeDexActivity.class, fromMenu(SydeDexActivity.class, "周边地图"));
		MapView mapView = (MapView) map.findViewById(R.id.sydedexView);
		locate(36.651, 117.021); // the device's fix arrives while the screen is open
		GeoPoint me = mapView.getMapCenter();
		assertEquals(36651315, me.getLatitudeE6(), 2); // the device's position, in GCJ-02 as the SDK gives it

		Menu menu = new PopupMenu(map, mapView).getMenu();
		map.onCreateOptionsMenu(menu);
		MenuItem sites = null;
		for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).getTitle().equals("站点")) sites = menu.getItem(i);
		map.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, sites);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing()); // the query runs off the UI thread, its progress showing meanwhile
		until(() -> !progress.isShowing());
		OverItemResourceList found = null;
		for (Overlay o : mapView.getOverlays()) if (o instanceof OverItemResourceList) found = (OverItemResourceList) o;
		assertEquals(7, found.size()); // the sites within 1000 m
		OverlayItem farthest = found.getItem(found.size() - 1);
		assertEquals(15, mapView.getZoomLevel()); // the shipped sydedex.zoom

		// the map is drawn, each site's marker tapped: its own name shows; the way to the farthest is planned
		mapView.draw(new Canvas(Bitmap.createBitmap(mapView.getWidth(), mapView.getHeight(), Bitmap.Config.ARGB_8888)));
		for (int i = 0; i < found.size(); i++) {
			Point at = mapView.getProjection().toPixels(found.getItem(i).getPoint(), null);
			tap(mapView, at.x, at.y - 5);
			assertEquals(found.getItem(i).getTitle(), text(map, R.id.sydedex_dialog_info_address));
		}
		map.findViewById(R.id.sydedex_dialog_info_navigation_tv).performClick();
		SearchRoute.RouteOverlay route = null;
		for (Overlay o : mapView.getOverlays()) if (o instanceof SearchRoute.RouteOverlay) route = (SearchRoute.RouteOverlay) o;
		assertEquals(farthest.getPoint(), route.getTo());
		assertEquals(36651315, route.getFrom().getLatitudeE6(), 2);
	}
}
