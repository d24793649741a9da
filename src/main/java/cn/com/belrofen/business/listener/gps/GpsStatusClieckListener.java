/*
 * Handles a click on the GPS checkbox: when the click leaves it checked, the label switches to the
 * gis_gps_open string and AppInfo.openSet is called with the page and 1, while unchecking does
 * nothing here.
 */
package cn.com.belrofen.business.listener.gps;

import android.view.View;
import android.widget.CheckBox;

import cn.com.belrofen.frame.application.AppInfo;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseViewOnClickLinstener;
import cn.com.belrofen.vpipe.R;

public class GpsStatusClieckListener extends BaseViewOnClickLinstener {

	public GpsStatusClieckListener(PageActivity act) {
		super(act);
	}

	@Override
	public void onClick(View v, PageActivity act) throws Exception {
		CheckBox check = (CheckBox)v;
		if(check.isChecked()){
			check.setText(R.string.gis_gps_open);
			AppInfo.openSet(act, 1);
		}
	}
}
