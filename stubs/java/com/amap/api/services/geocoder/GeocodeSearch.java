// Stand-in for the AMap search SDK (com.amap.api.services.geocoder.GeocodeSearch). AMap's servers cannot be
// reached, so addresses and points are looked up with the platform's geocoder (android.location.Geocoder);
// nothing is made up: no hit gives an empty answer, a geocoder failure gives code 27 (network error).
// Asynchronous answers reach the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	public static final String GPS = "gps";

	private final Geocoder geocoder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public GeocodeSearch(Context context) {
		geocoder = new Geocoder(context);
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
		if (query == null || query.getPoint() == null) {
			throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
		}
		try {
			List<Address> list = geocoder.getFromLocation(query.getPoint().getLatitude(), query.getPoint().getLongitude(), 1);
			if (list == null || list.isEmpty()) {
				return new RegeocodeAddress(null, null);
			}
			return new RegeocodeAddress(format(list.get(0)), list.get(0).getLocality());
		} catch (IOException e) {
			throw new AMapException(AMapException.ERROR_IO);
		}
	}

	public List<GeocodeAddress> getFromLocationName(GeocodeQuery query) throws AMapException {
		if (query == null || query.getLocationName() == null || query.getLocationName().trim().length() == 0) {
			throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
		}
		try {
			List<GeocodeAddress> found = new ArrayList<GeocodeAddress>();
			List<Address> list = geocoder.getFromLocationName(query.getLocationName(), 10);
			if (list != null) {
				for (Address a : list) {
					if (a.hasLatitude() && a.hasLongitude()) {
						found.add(new GeocodeAddress(format(a), new LatLonPoint(a.getLatitude(), a.getLongitude())));
					}
				}
			}
			return found;
		} catch (IOException e) {
			throw new AMapException(AMapException.ERROR_IO);
		}
	}

	public void getFromLocationAsyn(final RegeocodeQuery query) {
		RegeocodeResult result = null;
		int code = 0;
		try {
			result = new RegeocodeResult(query, getFromLocation(query));
		} catch (AMapException e) {
			code = e.getErrorCode();
		}
		final RegeocodeResult r = result;
		final int c = code;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(r, c);
				}
			}
		});
	}

	public void getFromLocationNameAsyn(final GeocodeQuery query) {
		GeocodeResult result = null;
		int code = 0;
		try {
			result = new GeocodeResult(query, getFromLocationName(query));
		} catch (AMapException e) {
			code = e.getErrorCode();
		}
		final GeocodeResult r = result;
		final int c = code;
		main.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGeocodeSearched(r, c);
				}
			}
		});
	}

	/** The platform's address as one line: its first address line, else its parts from province down. */
	static String format(Address a) {
		if (a.getMaxAddressLineIndex() >= 0 && a.getAddressLine(0) != null) {
			return a.getAddressLine(0);
		}
		StringBuilder sb = new StringBuilder();
		for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare(), a.getFeatureName() }) {
			if (part != null) {
				sb.append(part);
			}
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
