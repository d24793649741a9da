/*
 * Fills the account page with the logged-in user's details. Name, phone and company come straight
 * from the AgUser returned by getAgUser(). The city and area ids are converted to ints and looked
 * up through the resource query service to get readable names. The header gets a title, a back
 * control and a home control that is made visible here.
 */
package cn.com.belrofen.business.view.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Map;

/**
 * 账户
 */
public class UserInfoActivity extends PageActivity {

	private ResourceQueryService service;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_user_info);
		// Set before init(), because getDomain and getRegion both query through it.
		service = serviceFactory.getResourceQueryService();
		init();
	}

	private void init(){
		RelativeLayout headerBar = (RelativeLayout) findViewById(R.id.gis_title);
		TextView mText = (TextView) headerBar.findViewById(R.id.textCenter);
		TextView backButton = (TextView) headerBar.findViewById(R.id.imgvBack);
		ImageView logoutButton = (ImageView) headerBar.findViewById(R.id.imgvLast);

		TextView name = (TextView) findViewById(R.id.isp_auto_name);
		TextView phone = (TextView) findViewById(R.id.isp_auto_phone);
		TextView company = (TextView) findViewById(R.id.isp_auto_company);

		TextView domain = (TextView) findViewById(R.id.isp_auto_domain);
		TextView region = (TextView) findViewById(R.id.isp_auto_region);

		AgUser agUser = getAgUser();
		name.setText(agUser.getUser_Name());
		phone.setText(agUser.getUser_Phonenum());
		company.setText(agUser.getBehalf_Company());
		// The id string is turned into an int by ValidateUtil.toInt before the lookup, so the
		// query takes a numeric code.
		domain.setText(getDomain(ValidateUtil.toInt(agUser.getUser_Cityid())));
		region.setText(getRegion(ValidateUtil.toInt(agUser.getUser_Areaid())));
		mText.setText(R.string.user_info);
		logoutButton.setVisibility(View.VISIBLE);
		logoutButton.setOnTouchListener(new HomeListener(this));
		backButton.setOnTouchListener(new BackListener(this));
	}

	/**
	 * Looks up the "gisdomain" entry for code and returns its "name" value as a string; when the
	 * query returns null the result is the empty string, so the text view is left blank.
	 */
	private String getDomain(int code){
		String item = "";
		Map<String,Object> result = service.query("gisdomain",code);
		if(result != null)
			item = ValidateUtil.toString(result.get("name"));
		return item;
	}

	/**
	 * Same lookup against "gisregion", but reads the "namecn" value; gives the empty string when
	 * nothing is found.
	 */
	private String getRegion(int code){
		String item = "";
		Map<String,Object> result = service.query("gisregion",code);
		if(result != null)
			item = ValidateUtil.toString(result.get("namecn"));
		return item;
	}
}
