/*
 * Lists the current user's customer check orders one page at a time. init sets up the title bar
 * and a ListView with a loading footer. It builds a SimpleAdapter over the shared data list,
 * attaches the AsyncLoadDataHandler's scroll listener to the list and starts the handler's first
 * job. Each run of doLoadData queries "zqcheckorder" with the user's account as "recipient", using
 * the handler's current start and page size. It then records the reported total in the handler and
 * adds the page to the list. Tapping a row is handled by CustomOrderListItemListener, which is
 * given the adapter.
 */
package cn.com.belrofen.business.view.activity.order.custom;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.listener.order.custom.CustomOrderListItemListener;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomOrderActivity extends PageActivity {

	private ListView listView;
	
	private SimpleAdapter adapter;
	
	/**
	 * Created in the constructor so that the adapter built in init binds to this same list object;
	 * doLoadData adds each page to it.
	 */
	private List<Map<String, Object>> data;
	
	/**
	 * Page size handed to the handler; doLoadData reads the size back from the handler rather than
	 * from this field.
	 */
	private int pageSize = 20;
	
	private AsyncLoadDataHandler loadHandler;
	
	private View moreView;
	
	private RelativeLayout linear_title;
	
	public CustomOrderActivity(){
		data = new ArrayList<Map<String, Object>>();
	}
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_resource_general);
		init();
	}

	private void init() {
		
		linear_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		final TextView textCenter = (TextView) linear_title.findViewById(R.id.textCenter);
		final TextView backImageView = (TextView) linear_title
				.findViewById(R.id.imgvBack);
		
		ImageView homeBack = (ImageView) linear_title.findViewById(R.id.imgvLast);
		homeBack.setOnTouchListener(new HomeListener(this));
		homeBack.setVisibility(View.VISIBLE);
		
		backImageView.setOnTouchListener(new BackListener(this));
		textCenter.setText("全量政企客户网络资源核查");
		
		listView = (ListView) this.findViewById(R.id.gis_grg_project_list);
		
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null); 
		// The footer is added as a non-selectable view, and the same view is passed to the load
		// handler below.
		listView.addFooterView(moreView, null, false);
		
		// The row map keys name, code, distributeddate and distributeduser fill the four text
		// views, paired in the same order.
		adapter = new SimpleAdapter(CustomOrderActivity.this, data, R.layout.gis_customer_order_item, 
				new String[]{"name", "code", "distributeddate", "distributeduser"}, 
				new int[]{R.id.gis_gsfi_name, R.id.gis_gsfi_code, R.id.gis_gsfi_distributeddate, R.id.gis_gsfi_distributeduser});
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CustomOrderListItemListener(this, adapter));
		
		// Must be built after the adapter and footer exist, since it takes both, together with
		// loadDataRunnable.
		loadHandler = new AsyncLoadDataHandler("projectlist_thread",
				loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		listView.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		// Starts the first load; doLoadData relies on loadHandler already being assigned when the
		// runnable runs.
		loadHandler.invokeJob();
		
	}
	
	private Runnable loadDataRunnable = new Runnable() {
		@Override
		public void run() {
			doLoadData();
		}
	};
	
	/**
	 * Queries the page the handler currently points at. A null result and a total of 0 lead to the
	 * same no-orders notice. An InterruptedException is not rethrown; it shows a network-error
	 * dialog that carries its message.
	 */
	final void doLoadData() {
		try{
			Bundle configBundle = makeBundleParams("recipient", getAgUser().getUser_Account());
			
			PagedResult pr = this.remote.query("zqcheckorder", "", 
					loadHandler.getCurrentStart(), 
					loadHandler.getPageSize(), 
					configBundle);
			if(pr != null) {
				loadHandler.setTotal(pr.getTotal());
				if(data == null) {
					data = new ArrayList<Map<String,Object>>();
				}
				// The page joins the adapter's list on the UI thread, together with the notice the
				// list needs.
				showRows(data, pr.getData(), adapter);
				
				// A non-null result with total 0 still passes its rows to showRows before the
				// notice appears.
				if(pr.getTotal() == 0) {
					showDialog("提示信息", "您当前没有需要处理的工单！");
				}
			}
			else {
				showDialog("提示信息", "您当前没有需要处理的工单！");
			}
		}catch(InterruptedException e) {
			showDialog("错误信息", "网络连接错误:" + e.getMessage());
		}
	}
}
