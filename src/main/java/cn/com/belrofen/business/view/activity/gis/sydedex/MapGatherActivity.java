/*
 * Shows the map gather screen. After the base class calls onCreateActivity, the gis_map_gather
 * layout is set and init wires the title bar: a centred title, a back control handled by
 * BackListener and a visible home icon handled by HomeListener.
 */
package cn.com.belrofen.business.view.activity.gis.sydedex;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class MapGatherActivity extends PageActivity {
	private ListView list_view;

	protected void onCreateActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.gis_map_gather);
		this.init();
	}

	/**
	 * The title-bar views are looked up inside gis_rl_title, so setContentView must run first.
	 */
	private void init() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.gis_rl_title);
		TextView tvCenter = (TextView) rl.findViewById(R.id.textCenter);
		TextView tvBack = (TextView) rl.findViewById(R.id.imgvBack);
		list_view = (ListView) findViewById(R.id.listView);
		ImageView imgvLast = (ImageView) rl.findViewById(R.id.imgvLast);

		// Touch listeners, not click listeners, drive both the home and back controls.
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvLast.setVisibility(View.VISIBLE);

		tvCenter.setText(R.string.user_map_gather);
		tvBack.setOnTouchListener(new BackListener(this));
	}
}
