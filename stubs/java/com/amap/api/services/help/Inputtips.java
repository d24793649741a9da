// Stand-in for the AMap search SDK (com.amap.api.services.help.Inputtips): suggestions for a typed text,
// taken from the platform's geocoder (android.location.Geocoder) since AMap's servers cannot be reached.
// The answer reaches the listener on the main thread: code 0 with the names found (maybe none), 27 when
// the geocoder fails.
package com.amap.api.services.help;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Inputtips {
	private final Geocoder geocoder;
	private final InputtipsListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	public Inputtips(Context context, InputtipsListener listener) {
		this.geocoder = new Geocoder(context);
		this.listener = listener;
	}

	public void requestInputtips(String keyword, String city) throws AMapException {
		if (keyword == null || keyword.trim().length() == 0) {
			throw new AMapException(AMapException.ERROR_INVALID_PARAMETER);
		}
		final List<Tip> tips = new ArrayList<Tip>();
		int code = 0;
		try {
			List<Address> list = geocoder.getFromLocationName(keyword, 10);
			if (list != null) {
				for (Address a : list) {
					String name = a.getFeatureName() != null ? a.getFeatureName() : a.getAddressLine(0);
					if (name != null) {
						tips.add(new Tip(name, a.getSubLocality()));
					}
				}
			}
		} catch (IOException e) {
			code = 27;
		}
		final int c = code;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetInputtips(tips, c);
			}
		});
	}

	public interface InputtipsListener {
		void onGetInputtips(List<Tip> tips, int rCode);
	}
}
