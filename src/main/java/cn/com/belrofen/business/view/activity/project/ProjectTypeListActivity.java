/*
 * Shows a count for each of eight project categories and opens a per-category list when a row is
 * touched. onCreateActivity wires up views and listeners, then sends message 1 to
 * ProjectTypeListHandler. The handler shows a progress dialog and starts ProjectTypeListLoader on
 * the thread field; the loader fetches grouped counts remotely and posts them back. The handler
 * then writes each count through setTextnum. The category index 0 to 7 is the shared key: it is
 * both the number given to each ProjectTypeClickListener and the CATEGORY value that setTextnum
 * switches on.
 */
package cn.com.belrofen.business.view.activity.project;

import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.project.ProjectTypeClickListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * 工程分类列表
 * 
 */
public class ProjectTypeListActivity extends PageActivity {

	private RelativeLayout rl_title;
	private TextView text_back;
	private TextView text_title;
	/**
	 * Touchable rows, one per category; each pairs with the text_ field of the same suffix, which
	 * shows that category's count.
	 */
	private LinearLayout liner_cg;
	private LinearLayout liner_gj;
	private LinearLayout liner_yfg;
	private LinearLayout liner_sj;
	private LinearLayout liner_sb;
	private LinearLayout liner_jtkhywzy;
	private LinearLayout liner_xqjr;
	private LinearLayout liner_wylx;

	private TextView text_cg;
	private TextView text_gj;
	private TextView text_yfg;
	private TextView text_sj;
	private TextView text_sb;
	private TextView text_jtkhywzy;
	private TextView text_xqjr;
	private TextView text_wylx;

	/**
	 * Set in onCreateActivity before the loader thread can start, because the loader reads it for
	 * the domain lookup.
	 */
	ResourceQueryService service;

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may update views.
	 */
	Handler h = new ProjectTypeListHandler(this);
	/**
	 * A single Thread serves the activity's whole lifetime, and a Java Thread can be started only
	 * once, so message 1 must reach the handler only once per instance.
	 */
	Thread thread = new Thread(new ProjectTypeListLoader(this));

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		this.setContentView(R.layout.gis_project_type_list);
		service = serviceFactory.getResourceQueryService();
		this.initView();
		this.initListener();
		// Sent last so that the views and the service are ready when the loader's results arrive.
		h.sendEmptyMessage(1);
	}

	private void initView() {
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		liner_cg = (LinearLayout) this.findViewById(R.id.gis_project_cg);
		liner_gj = (LinearLayout) this.findViewById(R.id.gis_project_gj);
		liner_yfg = (LinearLayout) this.findViewById(R.id.gis_project_yfg);
		liner_sj = (LinearLayout) this.findViewById(R.id.gis_project_sj);
		liner_sb = (LinearLayout) this.findViewById(R.id.gis_project_sb);
		liner_jtkhywzy = (LinearLayout) this
				.findViewById(R.id.gis_project_jtkhywzy);
		liner_xqjr = (LinearLayout) this.findViewById(R.id.gis_project_xqjr);
		liner_wylx = (LinearLayout) this.findViewById(R.id.gis_project_wylx);
		text_cg = (TextView) this.findViewById(R.id.gis_project_cg_num);
		text_gj = (TextView) this.findViewById(R.id.gis_project_gj_num);
		text_yfg = (TextView) this.findViewById(R.id.gis_project_yfg_num);
		text_sj = (TextView) this.findViewById(R.id.gis_project_sj_num);
		text_sb = (TextView) this.findViewById(R.id.gis_project_sb_num);
		text_jtkhywzy = (TextView) this
				.findViewById(R.id.gis_project_jtkhywzy_num);
		text_xqjr = (TextView) this.findViewById(R.id.gis_project_xqjr_num);
		text_wylx = (TextView) this.findViewById(R.id.gis_project_wylx_num);
	}

	private void initListener() {
		text_title.setText(R.string.gis_project_mgr);
		text_back.setOnTouchListener(new BackListener(this));
		// Each index given here must match the CATEGORY value in the loaded rows, because
		// setTextnum uses the same numbers to pick the count field.
		liner_cg.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 0,
				getResourceStr(R.string.gis_project_cggc)));
		liner_gj.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 1,
				getResourceStr(R.string.gis_project_gjgc)));
		liner_yfg.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 2,
				getResourceStr(R.string.gis_project_yfggc)));
		liner_sj.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 3,
				getResourceStr(R.string.gis_project_sjgc)));
		liner_sb.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 4,
				getResourceStr(R.string.gis_project_sbgc)));
		liner_jtkhywzy.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 5,
				getResourceStr(R.string.gis_project_jtkhywzygc)));
		liner_xqjr.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 6,
				getResourceStr(R.string.gis_project_xqjrgc)));
		liner_wylx.setOnTouchListener(new ProjectTypeClickListener(
				ProjectTypeListActivity.this, 7,
				getResourceStr(R.string.gis_project_wylxgc)));

	}

	/**
	 * Writes one loaded count into the field for its category index. For example, a row with
	 * CATEGORY 3 and CATEGORY_NUM 12 sets text_sj to ValidateUtil.toString of 12. Any index
	 * outside 0 to 7 is ignored and changes nothing on screen.
	 */
	final void setTextnum(Object num, int category) {
		switch (category) {
		case 0:
			text_cg.setText(ValidateUtil.toString(num));
			break;
		case 1:
			text_gj.setText(ValidateUtil.toString(num));
			break;
		case 2:
			text_yfg.setText(ValidateUtil.toString(num));
			break;
		case 3:
			text_sj.setText(ValidateUtil.toString(num));
			break;
		case 4:
			text_sb.setText(ValidateUtil.toString(num));
			break;
		case 5:
			text_jtkhywzy.setText(ValidateUtil.toString(num));
			break;
		case 6:
			text_xqjr.setText(ValidateUtil.toString(num));
			break;
		case 7:
			text_wylx.setText(ValidateUtil.toString(num));
			break;

		}

	}
}
