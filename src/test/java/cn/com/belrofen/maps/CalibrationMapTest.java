package cn.com.belrofen.maps;

import static cn.com.belrofen.maps.MapsTesting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.widget.TextView;

import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.view.activity.gis.other.ResourceCheckPointActivity;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.vpipe.R;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job: a position is picked for a resource (calibration): on the map near the device, or the device's own. */
@RunWith(RobolectricTestRunner.class)
public class CalibrationMapTest {

	private ResourceMapActivity map;

	@Before
	public void setUp() {
		signIn();
		Intent calibrate = new Intent(); // as a customer's detail asks for its position
		calibrate.putExtra("calibration", true);
		map = openLocated(ResourceMapActivity.class, calibrate);
		until(() -> map.amap.getMyLocation() != null);
	}

	@Test
	public void aPressNearTheDeviceIsTaken() {
		LatLng me = new LatLng(map.amap.getMyLocation().getLatitude(), map.amap.getMyLocation().getLongitude());
		Point at = map.amap.getProjection().toScreenLocation(me);
		longPress(map.mapView, at.x + 40, at.y + 40);
		LatLng picked = map.amap.getProjection().fromScreenLocation(new Point(at.x + 40, at.y + 40));
		assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
		assertEquals(picked.longitude, shadowOf(map).getResultIntent().getDoubleExtra("x", 0), 1e-9);
		assertEquals(picked.latitude, shadowOf(map).getResultIntent().getDoubleExtra("y", 0), 1e-9);
		assertTrue(map.isFinishing());
	}

	@Test
	public void aPressFarFromTheDeviceIsRefused() {
		map.amap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(36.70, 117.10), 16)); // some 9 km away
		longPress(map.mapView, 100, 100);
		assertFalse(map.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPressBeforeTheDeviceHasAFixIsIgnored() {
		map.amap.setMyLocationEnabled(false); // no fix on the map
		longPress(map.mapView, 100, 100);
		assertFalse(map.isFinishing());
	}

	@Test
	public void thePickerHandsBackTheDevicesPosition() {
		ResourceCheckPointActivity picker = open(ResourceCheckPointActivity.class, new Intent());
		until(() -> picker.findViewById(R.id.gis_gsl_x) != null); // its tabs come from a loading thread
		TextView lon = (TextView) picker.findViewById(R.id.gis_gsl_x);
		double x = GetLocationManager.currentLocationInfo().getLongitude();
		assertEquals(String.valueOf(x), lon.getText().toString());
		tap(picker.findViewById(R.id.gis_gsl_ok), 1, 1);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(x, shadowOf(picker).getResultIntent().getDoubleExtra("x", 0), 1e-9);
	}

	@Test
	public void thePickerHandsBackThePositionItsResetShows() {
		ResourceCheckPointActivity picker = open(ResourceCheckPointActivity.class, new Intent());
		until(() -> picker.findViewById(R.id.gis_gsl_x) != null);
		double before = GetLocationManager.currentLocationInfo().getLongitude();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(7)); // past the locating's interval
		locate(36.6575, 117.031); // the device has moved some 1 km
		until(() -> GetLocationManager.currentLocationInfo().getLongitude() != before);
		double x = GetLocationManager.currentLocationInfo().getLongitude();
		tap(picker.findViewById(R.id.gis_gsl_reset), 1, 1);
		assertEquals(String.valueOf(x), ((TextView) picker.findViewById(R.id.gis_gsl_x)).getText().toString());
		tap(picker.findViewById(R.id.gis_gsl_ok), 1, 1);
		assertEquals(x, shadowOf(picker).getResultIntent().getDoubleExtra("x", 0), 1e-9);
	}
}