/*
 * Binds fiber scheduling orders to rows that show code, creator, title, order type and creation
 * time. Child views are found once per inflated row and cached in a ViewHolder stored as the
 * view's tag, so recycled rows skip the lookups. A recycled row still carries the previous item's
 * listeners. For that reason, the return-order button and the optic area both get new listeners,
 * built from this row's map, on every call.
 */
package cn.com.belrofen.business.adapter.order.fiberscheduler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderOnClickListener;
import cn.com.belrofen.business.listener.order.fiberscheduler.FSOrderReturnOrderOnClickListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.activity.order.fiberscheduler.FiberSchedulerOpticListForSDActivity;
import cn.com.belrofen.custom.control.CustomDownBtn;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

/**
 * 光纤自动调度订单适配
 */
public class FiberSchedulerOrderListAdapter extends INetgeoBaseAdapter {
	
	public FiberSchedulerOrderListAdapter(List<Map<String, Object>> list, PageActivity activity) {
		super(list, activity);
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup, final PageActivity activity) {
		
		final ViewHolder viewHolder;
		
		// A null view means the list has nothing to recycle; only then is the row inflated and its
		// views looked up.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.gis_fs_order_item, null);
			viewHolder = new ViewHolder();
			viewHolder.orderCode = (TextView) view.findViewById(R.id.gis_fs_order_code);
			viewHolder.creator = (TextView) view.findViewById(R.id.gis_fs_order_creator);
			viewHolder.title = (TextView) view.findViewById(R.id.gis_fs_order_title);
			viewHolder.ordertypename = (TextView) view.findViewById(R.id.gis_fs_order_ordertypename);
			viewHolder.createtime = (TextView) view.findViewById(R.id.gis_fs_order_createtime);
			viewHolder.returnorder = (CustomDownBtn) view.findViewById(R.id.gis_fs_order_returnorder);
			viewHolder.orderOptic = (LinearLayout) view.findViewById(R.id.gis_fs_order_optic);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		Map<String, Object> map = list.get(i);
		
		viewHolder.orderCode.setText(toString(map.get("code")));
		viewHolder.creator.setText(toString(map.get("name")));
		viewHolder.title.setText(toString(map.get("title")));
		viewHolder.ordertypename.setText(toString(map.get("ordertypecnname")));
		viewHolder.createtime.setText(toString(map.get("creationtime")));
		
		viewHolder.returnorder.setText(R.string.gis_fs_order_returnorder_txt);
		// The row position rides on the button as an Integer tag.
		viewHolder.returnorder.setTag(Integer.valueOf(i));	//下拉按钮设置
		viewHolder.returnorder.setOnClickListener(new FSOrderReturnOrderOnClickListener(activity, BundleUtil.toMap(map)));	//退单
		
		//光纤自动调度按钮
		viewHolder.orderOptic.setOnClickListener(new FSOrderOnClickListener(activity, FiberSchedulerOpticListForSDActivity.class.getName(), BundleUtil.toMap(map)));
		return view;
	}
	
	/**
	 * Holds the looked-up child views of one row, so they are found only once per inflation.
	 */
	final private class ViewHolder{
		TextView orderCode;										// 订单ID
		TextView creator;										// 派单人
		TextView title;											// 标题
		TextView ordertypename;									// 订单类型
		TextView createtime;									// 创建时间
		CustomDownBtn returnorder;								// 退单
		LinearLayout orderOptic;								// 光纤调度
	}
}
