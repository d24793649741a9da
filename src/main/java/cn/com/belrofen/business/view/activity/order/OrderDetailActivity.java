/*
 * Shows the detail form of one work order. onCreateActivity sets up the title bar, shows a
 * progress dialog and starts a background thread. That thread stamps the order's start time on the
 * server, loads the order and stores it in mapData and as JSON in data. It then posts message 0 to
 * msgHandler, which runs init on the main thread to look up the resource type and build the form
 * through AutoCreateDetail. Any failure in the thread posts message 2 with a text to show. mapData
 * also feeds the popup opened from the title bar's user-menu button.
 */
package cn.com.belrofen.business.view.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.CommonOpenPageListener;
import cn.com.belrofen.business.service.order.OrderResourceService;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.util.JsonUtil;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.auto.detail.AutoCreateDetail;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * @功能描述：工单详细信息表
 * */
public class OrderDetailActivity extends PageActivity {
	/**
	 * Filled by initTitle, which runs before the loader thread starts because that thread reads
	 * orderid from it.
	 */
	Bundle extras;
	RelativeLayout rl_title;//标题栏
	public LinearLayout linear_item,linear_link;
	PopupWindow pw;
	private OrderResourceService service;
	private Map<String, Object> resourceInfo =new HashMap<String, Object>(); 
	
	/**
	 * Written by the background thread and read on the main thread. Until that thread finishes it
	 * is the empty map, so a popup opened early gets no order fields.
	 */
	Map<String, Object> mapData=new HashMap<String, Object>();
	/**
	 * JSON form of mapData, handed to the detail builder under the key "resourceinfo".
	 */
	String data;
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_order_detail);
		service = serviceFactory.getOrderResourceService();
		initTitle();
		//加载数据
		showProgressDialog("");
		// Network and database work run off the main thread, and the form is built only after
		// msgHandler gets message 0.
		new Thread(this.run).start();
	}
	
	final void init() throws InterruptedException{
		ScrollView scroll=(ScrollView)findViewById(R.id.gis_rd_scroll);
		scroll.setLayoutParams(params);
		//查询资源类型
		resourceInfo = getResourceType(ValidateUtil.toString(extras.get("resource_type")));
		//加载详细信息
		linear_item = (LinearLayout)findViewById(R.id.gis_list_item);
		linear_link = (LinearLayout)findViewById(R.id.gis_rd_list_link);
		// Collects the resource type id and name, the order id, the hierarchy and the order JSON
		// as the inputs AutoCreateDetail reads.
		Bundle pb=new  Bundle();
		pb.putString("resourcetypeid", ValidateUtil.toString(resourceInfo.get("id")));
		pb.putInt("orderid", ValidateUtil.toInt(extras.get("orderid")));
		pb.putString("hierachy", ValidateUtil.toString(extras.get("hierachy")));
		pb.putString("resourcetype", ValidateUtil.toString(resourceInfo.get("resource_type")));
		pb.putString("resourceinfo", data);
		AutoCreateDetail.autoCreateDetail(this,pb,linear_item);
		//加载关联列表
		linear_link.setOnTouchListener(new CommonOpenPageListener(this,Integer.valueOf(0),Integer.valueOf(0),OrderResourceTabListActivity.class.getName(),extras));
	}
	/**
	 * 初始设置标题栏
	 * */
	private void initTitle() {
		extras = getIntent().getExtras();
		rl_title=(RelativeLayout)findViewById(R.id.gis_title);
		TextView text_title = (TextView)rl_title.findViewById(R.id.textCenter);
		TextView imgvBack = (TextView)rl_title.findViewById(R.id.imgvBack);
		ImageView imgvLast = (ImageView)rl_title.findViewById(R.id.imgvLast);
		imgvLast.setOnTouchListener(touchListener);
		imgvLast.setVisibility(View.VISIBLE);
		imgvLast.setBackgroundResource(R.drawable.gis_user_meun);
		text_title.setText(R.string.order_detail_info);
		imgvBack.setOnTouchListener(new BackListener(this));
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.gis_user_meun_down);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.gis_user_meun);
				if(pw != null && pw.isShowing()){
					UserPopupWindow.dismissPw(pw);
				}else{
					// The order map is turned into a Bundle by BundleUtil.toMap so the popup can
					// show order-specific entries.
					pw = UserPopupWindow.showPopupWindowByOrderDetail(OrderDetailActivity.this, rl_title,BundleUtil.toMap(mapData));
				}
				break;
			default:
				break;
			}
			return true;
		}
	};
	
	/**条件查询所需的资源
	 * */
	private Map<String, Object> getResourceType(String resource_type){
		Bundle ps=new Bundle();
		ps.putString("resource_type", resource_type);
		//本地数据库查询资源类型
		List<Map<String, Object>> allResourceType=service.query("AG_RESOURCETYPE", ps);
		// Only the first matching type row is used. An empty result makes get(0) throw, which
		// reaches msgHandler's general catch and shows a system-error dialog.
		return allResourceType.get(0);
	}
	
	final Map<String, Object> getOrderInfo(int orderid)throws Exception{
		Map<String, Object> datas=new HashMap<String, Object>();
		// orderModel is inherited. When true, the order is read from the local AG_ORDER table.
		// Otherwise the remote record is fetched and round-tripped through JSON to get a plain
		// Map.
		if(orderModel){
			datas=service.queryById("AG_ORDER", orderid);//本地库查询对应工单信息
		}else{
			String json= JsonUtil.toJson(remote.find("agorder",orderid));
			datas=JsonUtil.toMap(json);
		}
		return datas;
	}
	
	/**
	 * 后台更新工单开始时间并加载工单信息
	 * */
	private Runnable run=new Runnable() {
		@Override
		public void run() {
			try {
				// The start time is written first, formatted as yyyy-MM-dd HH:mm:ss, and only then
				// is the order read.
				remote.update("agorder", BundleUtil.makeBundleParams("id",ValidateUtil.toString(extras.get("orderid")),
						"startdate",ValidateUtil.toDate(new Date(),"yyyy-MM-dd HH:mm:ss")));
				mapData=getOrderInfo(ValidateUtil.toInt(extras.get("orderid")));
				data=JsonUtil.toJson(mapData);
				msgHandler.sendEmptyMessage(0);
			} catch (Exception e) {
				// Any failure, including the update, skips the load and posts message 2 with a
				// network or missing-order notice.
				msgHandler.sendMessage(msgHandler.obtainMessage(2, "网络链接失败或没有该工单信息..."));
			}  
		}
	};
	
	Handler msgHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				try {
					// The progress dialog is hidden only after init completes without an
					// exception.
					init();
					hideDialog();
				} catch (InterruptedException e) {
					showDialog("网络错误","服务端请求错误:"+e.getMessage());
				} catch (Exception e) {
					showDialog("系统异常", e.getMessage());
				}
			}else if(msg.what == 2){
				hideDialog();
				showDialog("提示信息",ValidateUtil.toString(msg.obj));
			}
		}
	};
}
