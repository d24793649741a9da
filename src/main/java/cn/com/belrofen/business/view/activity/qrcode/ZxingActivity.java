/*
 * When created, passes itself to the ZxingService's decodeAndStartPage and sets no layout of its
 * own.
 */
package cn.com.belrofen.business.view.activity.qrcode;

import android.os.Bundle;

import cn.com.belrofen.business.factory.ServiceFactory;
import cn.com.belrofen.frame.base.activity.PageActivity;

/**
 * 扫码后页面跳转
 * 
 */
public class ZxingActivity extends PageActivity {

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		ServiceFactory.getInstance(this).getZxingService().decodeAndStartPage(this);
	}
}
