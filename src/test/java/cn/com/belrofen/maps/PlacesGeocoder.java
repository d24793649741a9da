package cn.com.belrofen.maps;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The device's geocoder in the map tests: it knows the places a test names (by address, and back by position). */
@Implements(Geocoder.class)
public class PlacesGeocoder {
	private static final Map<String, double[]> PLACES = new LinkedHashMap<String, double[]>();

	static void place(String address, double lat, double lon) {
		PLACES.put(address, new double[] { lat, lon });
	}

	static void forget() {
		PLACES.clear();
	}

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocationName(String name, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Map.Entry<String, double[]> e : PLACES.entrySet()) {
			if (e.getKey().contains(name) && found.size() < max) found.add(address(e.getKey(), e.getValue()));
		}
		return found;
	}

	@Implementation
	protected List<Address> getFromLocation(double lat, double lon, int max) {
		List<Address> found = new ArrayList<Address>();
		for (Map.Entry<String, double[]> e : PLACES.entrySet()) {
			if (Math.abs(e.getValue()[0] - lat) < 0.002 && Math.abs(e.getValue()[1] - lon) < 0.002 && found.size() < max)
				found.add(address(e.getKey(), e.getValue()));
		}
		return found;
	}

	private static Address address(String line, double[] p) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setLocality("济南市");
		a.setLatitude(p[0]);
		a.setLongitude(p[1]);
		return a;
	}
}
