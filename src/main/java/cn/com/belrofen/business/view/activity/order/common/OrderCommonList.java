/*
 * Order list fragment whose adapter is built from an order mode that is read from the app
 * properties and decrypted, plus the status value carried in its construction bundle.
 */
package cn.com.belrofen.business.view.activity.order.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.BaseAdapter;

import cn.com.belrofen.business.adapter.order.common.OrderListAdapter;
import cn.com.belrofen.business.util.Crypt;
import cn.com.belrofen.business.util.HttpUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.activity.order.OrderFragmentList;
import cn.com.belrofen.frame.base.activity.PageActivity;

@SuppressLint("ValidFragment")
public class OrderCommonList extends OrderFragmentList {

	public OrderCommonList(Bundle ps) {
		super(ps);
	}

	@Override
	public BaseAdapter setListAdapter() {
		// 从配置文件读取并解密工单模式
		this.ordermodel = ValidateUtil.toBoolean(Crypt.getProperty(ValidateUtil.toString(HttpUtil.openProperties(getActivity()).get("inetgeo.ordermodel"))));
		// The host activity must be a PageActivity or this cast fails; status comes from the
		// bundle that was given to the constructor.
		return new OrderListAdapter(this.data, (PageActivity) getActivity(), currentUpdate, this.ordermodel, isdownload, ValidateUtil.toInt(ps.get("status")));
	}
}
