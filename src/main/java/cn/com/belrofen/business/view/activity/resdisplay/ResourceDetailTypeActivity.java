/*
 * Offers type choices for one resource, built from a JSON "resourceinfo" extra. init parses that
 * extra into a map and wires the header's home and back controls. It then passes the activity, the
 * extras, the link container, the map and the inherited orderModel to
 * AutoCreateDetail.autoCreateLink.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 资源类型选择
 * 
 * 
 */
public class ResourceDetailTypeActivity extends PageActivity {
	private ImageView imageSet;// 设置
	private RelativeLayout rl_title;
	private TextView text_back;// 返回
	private TextView text_title;// 标题
	private Bundle bundle;// 数据

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_detail_type);
		this.bundle = this.getIntent().getExtras();
		this.init();
	}

	private void init() {
		// The extra is read with get rather than getString, so ValidateUtil.toString receives
		// whatever object is stored before the JSON is parsed.
		Map<String, Object> data = JsonUtil.toMap(ValidateUtil
				.toString(bundle.get("resourceinfo")));
		rl_title = (RelativeLayout) findViewById(R.id.gis_title);
		text_back = (TextView) rl_title.findViewById(R.id.imgvBack);
		imageSet = (ImageView) rl_title.findViewById(R.id.imgvLast);
		text_title = (TextView) rl_title.findViewById(R.id.textCenter);
		LinearLayout linkLayout = (LinearLayout) findViewById(R.id.gis_rd_list_link);
		text_title.setText("资源类型选择");
		// The home icon is made visible here before HomeListener is attached to it.
		imageSet.setVisibility(View.VISIBLE);
		imageSet.setOnTouchListener(new HomeListener(this));
		text_back.setOnTouchListener(new BackListener(this));
		AutoCreateDetail.autoCreateLink(this, bundle, linkLayout, data,
				orderModel);
	}

}
