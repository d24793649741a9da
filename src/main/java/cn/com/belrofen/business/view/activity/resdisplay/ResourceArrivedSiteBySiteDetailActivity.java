/*
 * Shows the detail of one site reached from a point, using only values the launching intent
 * carries in its extras, with no network call. onCreateActivity sets the layout and stores the
 * extras before init runs. It must, because init looks up views in that layout and copies each
 * extra, through the inherited toString, into its text view.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * 资源点到点范围内其他站址显示详细
 * 
 * 
 */
public class ResourceArrivedSiteBySiteDetailActivity extends PageActivity {

	private RelativeLayout rl_title;
	private TextView text_back;// 返回
	private TextView text_title;// 标题
	private Bundle params;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_arrvied_sitebysite_detail);
		this.params = this.getIntent().getExtras();
		this.init();
	}

	private void init() {
		this.rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		this.text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		this.text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		// The header uses the same string resource as the cable-section detail screen.
		this.text_title.setText(R.string.gis_arrived_iste_detail);
		this.text_back.setOnTouchListener(new BackListener(this));

		TextView roomname = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_roomname);
		TextView tositename = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_tositename);
		TextView csshtname = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_csshtname);
		TextView csdigcode = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_csdigcode);
		TextView csrate = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_csrate);
		TextView fibernum = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_fibernum);

		TextView cslengths = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_cslength);

		TextView csfiberlengths = (TextView) this
				.findViewById(R.id.gis_arrived_sitebysite_fiberlength);

		// The keys "roomname", "sitename", "csshtname" and "fibernum" match the columns of the
		// list screen's site rows; the cable-section detail reads "css" and "fibers" instead.
		roomname.setText(toString(params.get("roomname")));
		tositename.setText(toString(params.get("sitename")));
		csshtname.setText(toString(params.get("csshtname")));
		csdigcode.setText(toString(params.get("csdigcode")));
		csrate.setText(toString(params.get("csrate")));
		fibernum.setText(toString(params.get("fibernum")));

		// The total cable and fibre lengths have no column in the list row, so they appear only on
		// this screen.
		cslengths.setText(toString(params.get("totalcslength")));
		csfiberlengths.setText(toString(params.get("totalcsfiberlength")));
	}
}
