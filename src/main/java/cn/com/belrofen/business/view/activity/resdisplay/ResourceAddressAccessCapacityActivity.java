/*
 * Shows an address's access type, access speed and remaining capacity, read as strings from the
 * launching intent's extras. onCreateActivity stores the extras first, then wires the title bar,
 * finds the three text views and only then fills them. The order matters: initTitle and initData
 * both read the stored extras, and initData writes into the views that initView looks up.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

/**
 * 资源查看详细界面
 * 
 * 
 */
public class ResourceAddressAccessCapacityActivity extends PageActivity {

	private Bundle extras;// 传递的参数

	private TextView accessType;// 接入类型

	private TextView speed;// 接入速率

	private TextView num;// 剩余容量

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call, since every lookup below searches
		// this layout.
		setContentView(R.layout.gis_resource_detail_4capacity);
		extras = this.getIntent().getExtras();
		initTitle();// 初始化标题
		initView();// 初始化组件
		initData();// 初始化数据
	}

	private void initData() {
		accessType.setText(extras.getString("accesstype"));
		speed.setText(extras.getString("speed"));
		num.setText(extras.getString("freecapacity"));
	}

	private void initView() {
		accessType = (TextView) findViewById(R.id.gis_address_capacity_accesstype);
		speed = (TextView) findViewById(R.id.gis_address_capacity_speed);
		num = (TextView) findViewById(R.id.gis_address_capacity_num);
	}

	private void initTitle() {
		RelativeLayout title = (RelativeLayout) findViewById(R.id.list_address_capacity_title);
		TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView) title.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView) title.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(new HomeListener(this));
		// A "title" extra of "X" makes the header read "X 查询结果"; without it the header reads just
		// "查询结果".
		textCenter.setText(extras.getString("title") != null ? (extras.getString("title") + " 查询结果")
				: "查询结果");
		imgvBack.setOnTouchListener(new BackListener(this));
	}

}
