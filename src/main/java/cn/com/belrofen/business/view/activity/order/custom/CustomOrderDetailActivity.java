/*
 * Fills a detail screen from the launching intent's extras and wires the title bar's home and back
 * controls. Six text views take the code, name, distributeduser, checkstatus, auditstatus and
 * createdate values.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.custom.CustomOrderStartListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * Shows one order's fields from the launching intent. The button starts the order's resource flow,
 * passing its id and code.
 */
public class CustomOrderDetailActivity extends PageActivity{

	private RelativeLayout linear_title;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_custom_order_detail);
		init();
	}

	private void init(){
		// Relies on the intent carrying extras: getExtras returns null when there are none, and
		// the first get call below would then throw.
		Bundle recordData = this.getIntent().getExtras();;
		linear_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		
		final TextView textCenter = (TextView) linear_title.findViewById(R.id.textCenter);
		final TextView backImageView = (TextView) linear_title.findViewById(R.id.imgvBack);
		
		ImageView homeBack = (ImageView) linear_title.findViewById(R.id.imgvLast);
		homeBack.setOnTouchListener(new HomeListener(this));
		homeBack.setVisibility(View.VISIBLE);
		
		backImageView.setOnTouchListener(new BackListener(this));
		textCenter.setText("工单详情");
		
		TextView gcod_code = (TextView)findViewById(R.id.gis_gcod_code);
		TextView gcod_name = (TextView)findViewById(R.id.gis_gcod_name);
		TextView gcod_dis = (TextView)findViewById(R.id.gis_gcod_distributed);
		TextView gcod_chs = (TextView)findViewById(R.id.gis_gcod_checkstatus);
		TextView gcod_aus = (TextView)findViewById(R.id.gis_gcod_auditstatus);
		TextView gcod_cra = (TextView)findViewById(R.id.gis_gcod_createdate);
		Button gcod_cl = (Button)findViewById(R.id.gis_gcod_customer_list);
		
		// Each value is read by key with Bundle.get and converted by the inherited
		// toString(Object). A missing key yields null, so how an absent field is shown depends on
		// that helper.
		gcod_code.setText(toString(recordData.get("code")));
		gcod_name.setText(toString(recordData.get("name")));
		gcod_dis.setText(toString(recordData.get("distributeduser")));
		gcod_chs.setText(toString(recordData.get("checkstatus")));
		gcod_aus.setText(toString(recordData.get("auditstatus")));
		gcod_cra.setText(toString(recordData.get("createdate")));
		
		// The order's "id" is forwarded as "orderid", its code as the task code.
		Bundle bundle = makeBundleParams("orderid", toString(recordData.get("id")), "taskcode", toString(recordData.get("code")));
		// The start action is bound to a touch listener on the button, not to a click listener.
		gcod_cl.setOnTouchListener(new CustomOrderStartListener(this, bundle));
	}
}
