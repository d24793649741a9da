/*
 * Sets up the feedback page. After loading the layout, init() titles the header, shows its home
 * control and attaches the back and home listeners. Submission is left to OpinionCommitListener,
 * which receives this activity and the inherited remote field; this class keeps no state of its
 * own.
 */
package cn.com.belrofen.business.view.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.opinion.OpinionCommitListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

public class UserOpinionActivity extends PageActivity {
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_opinion);
		init();
	}

	private void init(){
		RelativeLayout headerBar = (RelativeLayout) findViewById(R.id.gis_title);
		TextView mText = (TextView) headerBar.findViewById(R.id.textCenter);
		TextView backButton = (TextView) headerBar.findViewById(R.id.imgvBack);
		ImageView logoutButton = (ImageView) headerBar.findViewById(R.id.imgvLast);

		Button commitButton = (Button) findViewById(R.id.gis_grf_commit);

		mText.setText(R.string.user_feedback);
		logoutButton.setVisibility(View.VISIBLE);
		logoutButton.setOnTouchListener(new HomeListener(this));
		backButton.setOnTouchListener(new BackListener(this));
		// The commit listener gets the inherited remote field as it stands when the page is
		// created.
		commitButton.setOnTouchListener(new OpinionCommitListener(this,remote));
	}
}
