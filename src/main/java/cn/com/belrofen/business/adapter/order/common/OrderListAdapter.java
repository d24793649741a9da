/*
 * Binds one order row of a list in the same way as the plain order list, with three extra coverage
 * counts shown in a block that is always visible. Each row takes task fields from an order map and
 * shows a commit button and a detail/download button, both only when status is 1. The download
 * button's look comes first from the orderModel and isdownload flags, then from the per-order
 * state in currentUpdate, keyed by "ordercode". Views are inflated once and cached in a ViewHolder
 * held in the row's tag, so each bind sets every value and listener again.
 */
package cn.com.belrofen.business.adapter.order.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.order.OrderFinshListener;
import cn.com.belrofen.business.listener.order.OrderListItemDownloadListener;
import cn.com.belrofen.business.listener.order.OrderSearchInfoListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.custom.control.CustomDownBtn;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 订单列表
 * 
 */
public class OrderListAdapter extends INetgeoBaseAdapter {

	private boolean orderModel;
	// 是否正常下载-运行过查询订单
	private boolean isdownload;
	// 页面传过来的 0为草稿，1为订单
	private int status = 0;
	/**
	 * Download state per order code: 1 means in progress, 2 means succeeded, and any other value
	 * means failed. The same reference is kept from the caller and passed to every download
	 * listener.
	 */
	private HashMap<String, Object> currentUpdate;

	public OrderListAdapter(List<Map<String, Object>> list,
			PageActivity activity,
			HashMap<String, Object> currentUpdate, boolean orderModel,
			boolean isdownload, int status) {
		super(list, activity);
		this.currentUpdate = currentUpdate;
		this.orderModel = orderModel;
		this.isdownload = isdownload;
		this.status = status;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent,
			final PageActivity activity) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.gis_order_item, null);
			holder = new ViewHolder();
			holder.orderName = (TextView) convertView
					.findViewById(R.id.gis_order_code);
			holder.comnum = (TextView) convertView
					.findViewById(R.id.gis_order_comnum);
			holder.total = (TextView) convertView
					.findViewById(R.id.gis_order_total);
			holder.rate = (TextView) convertView
					.findViewById(R.id.gis_order_rate);
			holder.startDate = (TextView) convertView
					.findViewById(R.id.gis_order_startdate);
			holder.endDate = (TextView) convertView
					.findViewById(R.id.gis_order_enddate);
			holder.orderDownLoad = (CustomDownBtn) convertView
					.findViewById(R.id.gis_goi_download);
			holder.receipt = (CustomDownBtn) convertView
					.findViewById(R.id.gis_goi_receipt);
			holder.orderInfo = (LinearLayout) convertView
					.findViewById(R.id.gis_order_info);
			holder.fbContent = (LinearLayout) convertView
					.findViewById(R.id.gis_goi_fieldcount);
			holder.fbfieldcount = (TextView) convertView
					.findViewById(R.id.gis_order_fbcount);
			holder.fbtotal = (TextView) convertView
					.findViewById(R.id.gis_order_fbtotal);
			holder.fbrate = (TextView) convertView
					.findViewById(R.id.gis_order_fbrate);
			// The extra block is switched on once, when the row is inflated, and nothing here
			// hides it again, so every row shows the three counts.
			holder.fbContent.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every setter below runs on each bind, whether the view is new or recycled, so no value
		// from a previous row is left behind.
		final Map<String, Object> order = this.list.get(position);
		holder.orderName.setText(toString(order.get("taskname")));// 任务名称
		holder.comnum.setText(toString(order.get("checks")));
		holder.total.setText(toString(order.get("total")));// 总期数
		holder.startDate.setText(toString(order.get("createdate")));// 开始时间
		holder.endDate.setText(toString(order.get("taskdate")));;// 计划收货日期
		holder.rate.setText(toString(order.get("rate")));// 完成率
		
		// The three extra counts come from the keys "fbfieldcount", "fieldcount" and "fbrate".
		holder.fbfieldcount.setText(toString(order.get("fbfieldcount")));//域内覆播点位
		holder.fbtotal.setText(toString(order.get("fieldcount")));//域内点位
		holder.fbrate.setText(toString(order.get("fbrate")));//采样率
		/**
		 * 显示提交单据
		 */
		holder.receipt.setBackgroundResource(R.drawable.gis_button_red);
		holder.receipt.setText(R.string.order_commit);
		// A fresh listener is made per bind, and setOnClickListener replaces the previous one, so
		// the button always acts on the order currently shown.
		OrderFinshListener orderFinishListener = new OrderFinshListener(
				activity, BundleUtil.toMap(order));
		holder.receipt.setOnClickListener(orderFinishListener);

		holder.receipt.setVisibility(status == 1 ? View.VISIBLE : View.GONE);// 正在执行的显示提交，草稿不显示提交

		/**
		 * 订单明细
		 */
		holder.orderDownLoad.setVisibility(status == 1 ? View.VISIBLE : View.GONE);// 正在执行的显示订单详情，草稿不显示
		// This is the label before the state override. Without orderModel it is always the detail
		// text. With orderModel it is the detail text only when isdownload is set, otherwise the
		// failure text.
		holder.orderDownLoad.setText(orderModel ? (isdownload ? R.string.order_detail
				: R.string.order_donw_fail)
				// 初装不判断下载
				: R.string.order_detail);// 初装模式
		// The row position is rewritten on each bind, so a recycled button carries the position it
		// now displays.
		holder.orderDownLoad.setTag(position);
		OrderListItemDownloadListener listener_download = new OrderListItemDownloadListener(
				activity, order, currentUpdate, holder.orderDownLoad);
		holder.orderDownLoad.setOnClickListener(listener_download);
		OrderSearchInfoListener orderSearchListener = new OrderSearchInfoListener(
				activity, BundleUtil.toMap(order));
		holder.orderInfo.setOnClickListener(orderSearchListener);
		// 控件回显处理
		String ordercode = ValidateUtil
				.toString(order.get("ordercode"));
		// Example: with currentUpdate {"B7": 2} and an order whose ordercode is "B7", the bar is
		// hidden, the label reads as detail and the background turns blue. Any value other than 1
		// or 2 gives the red failure look.
		if (currentUpdate.containsKey(ordercode)) {
			// 1 下载中，2 下载成功，其他 下载失败
			int flag = ValidateUtil.toInt(currentUpdate.get(ordercode));
			if (flag == 1) {
				holder.orderDownLoad.setBarVisible(View.VISIBLE);
				holder.orderDownLoad.setText(R.string.order_download);
				holder.orderDownLoad
						.setBackgroundResource(R.drawable.gis_button_red);
			} else if (flag == 2) {
				holder.orderDownLoad.setBarVisible(View.GONE);
				holder.orderDownLoad.setText(R.string.order_detail);// 下载成功显示订单详情
				holder.orderDownLoad
						.setBackgroundResource(R.drawable.gis_button_blue);
			} else {
				holder.orderDownLoad
						.setBackgroundResource(R.drawable.gis_button_red);
				holder.orderDownLoad.setBarVisible(View.GONE);
				holder.orderDownLoad.setText(R.string.order_donw_fail);// 下载失败显示下载失败
			}
		} else {
			// With no entry for the order, the bar is hidden and the background forced to blue
			// rather than to the layout default. The label chosen above is kept.
			holder.orderDownLoad.setBarVisible(View.GONE);
			holder.orderDownLoad
					.setBackgroundResource(R.drawable.gis_button_blue);
		}
		return convertView;
	}

	private final class ViewHolder {
		TextView orderName;
		TextView startDate;
		TextView endDate;
		TextView comnum;
		TextView total;
		TextView rate;
		CustomDownBtn orderDownLoad;
		CustomDownBtn receipt;
		LinearLayout orderInfo;
		LinearLayout fbContent;//增加占位动员
		TextView fbfieldcount;//占位数
		TextView fbtotal;//总占位
		TextView fbrate;//占位率
	}
}
