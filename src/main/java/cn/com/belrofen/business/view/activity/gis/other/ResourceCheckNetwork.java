/*
 * Shows the current GPS fix as text, longitude in x and latitude in y, and lets the user confirm
 * it or read it again. Coordinates come from GetLocationManager and are read once in init. The ok
 * button gets a ResourceCheckPointListener built from those values. If there is no fix at init,
 * both fields stay empty and ok has no touch listener until a reset finds a fix.
 */
package cn.com.belrofen.business.view.activity.gis.other;

import android.location.Location;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.belrofen.business.listener.resmap.ResourceCheckPointListener;
import cn.com.belrofen.business.location.GetLocationManager;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.fragment.BaseFragment;
import cn.com.belrofen.vpipe.R;

public class ResourceCheckNetwork extends BaseFragment {

	TextView x;
	TextView y;
	
	@Override
	public int setLayoutId() {
		return R.layout.gis_select_latlng_network;
	}

	@Override
	public void init(Bundle savedInstanceState) {
		x = (TextView)contentView.findViewById(R.id.gis_gsl_x);
		y = (TextView)contentView.findViewById(R.id.gis_gsl_y);
		
		Location currentInfo = GetLocationManager.currentLocationInfo(act);
		if (currentInfo != null) {
			x.setText(ValidateUtil.toString(currentInfo.getLongitude()));
			y.setText(ValidateUtil.toString(currentInfo.getLatitude()));
		}
		
		// Declared final so the anonymous reset listener can replace ok's touch listener.
		final Button ok = (Button)contentView.findViewById(R.id.gis_gsl_ok);
		Button reset = (Button)contentView.findViewById(R.id.gis_gsl_reset);
		// The listener keeps the coordinates read at init; reset below refreshes the displayed
		// text and hands ok a listener with the refreshed coordinates.
		if (currentInfo != null) {
			ok.setOnTouchListener(new ResourceCheckPointListener(act, currentInfo.getLongitude(), currentInfo.getLatitude()));
		}
		reset.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only down and up are handled; a cancelled gesture never reaches the up branch,
				// so the button keeps its pressed background.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						v.setBackgroundResource(R.drawable.gis_button_gray_dark);
						break;
					case MotionEvent.ACTION_UP:
						v.setBackgroundResource(R.drawable.gis_button_gray);
						// A null fix leaves both the displayed text and ok's current listener as
						// they were.
						Location currentInfo = GetLocationManager.currentLocationInfo(act);
						if (currentInfo != null) {
							x.setText(ValidateUtil.toString(currentInfo.getLongitude()));
							y.setText(ValidateUtil.toString(currentInfo.getLatitude()));
							ok.setOnTouchListener(new ResourceCheckPointListener(act, currentInfo.getLongitude(), currentInfo.getLatitude()));
						}
						break;
				}
				// Returning true for every event claims the whole gesture, which is what makes the
				// up event arrive after the down.
				return true;
			}
		});
	}

}
