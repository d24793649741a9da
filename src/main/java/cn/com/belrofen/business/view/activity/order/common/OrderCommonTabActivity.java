/*
 * Tab activity whose fragment factory passes each params map through BundleUtil.toMap and hands
 * the result to a new OrderCommonList.
 */
package cn.com.belrofen.business.view.activity.order.common;

import android.support.v4.app.Fragment;

import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.order.OrderFragmentTabActivity;

import java.util.Map;

public class OrderCommonTabActivity extends OrderFragmentTabActivity {

	@Override
	public Fragment createFragment(Map<String, Object> params) {
		return new OrderCommonList(BundleUtil.toMap(params));
	}

}
