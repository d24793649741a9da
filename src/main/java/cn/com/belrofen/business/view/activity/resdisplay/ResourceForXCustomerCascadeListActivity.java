/*
 * Shows a paged list of records related to a resource, queried from the "xcustomer" object by the
 * name and type passed in the launching intent's extras. init builds the adapter, the loading
 * footer and an AsyncLoadDataHandler, then hands the handler's scroll listener to the list and
 * calls invokeJob to start the first load. The handler runs loadDataRunnable, which reaches
 * getDataByService. That method picks the query statements from the type, fetches the page at the
 * handler's current start, sets the handler's total and adds the rows to the shared data list.
 */
package cn.com.belrofen.business.view.activity.resdisplay;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceListForXCustomerCascadeAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.BundleUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 描述：资源相关联信息列表
 */
public class ResourceForXCustomerCascadeListActivity extends PageActivity {

	private ResourceListForXCustomerCascadeAdapter adapter;	//资源列表适配器
	private List<Map<String, Object>> data;			//用于存储获取的资源列表
	private int pageSize = 20;
	private ListView list_view;
	private Bundle bd;
	private View moreView;
	private AsyncLoadDataHandler loadHandler;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_search_fbinfo);
		data = new ArrayList<Map<String, Object>>();
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		Bundle extras = getIntent().getExtras();
		bd = extras;
		init();
	}

	private void init() {
		adapter = new ResourceListForXCustomerCascadeAdapter(this, data);
		RelativeLayout relate_title = (RelativeLayout) this.findViewById(R.id.gis_title);
		TextView textCenter = (TextView) relate_title.findViewById(R.id.textCenter);
		ImageView imgvLast = (ImageView) relate_title.findViewById(R.id.imgvLast) ;
		TextView textBack = (TextView) relate_title.findViewById(R.id.imgvBack);
		list_view = (ListView) this.findViewById(R.id.gis_gsf_searchfb);
		// The footer is marked not selectable and is added before setAdapter, which older ListView
		// versions require when a footer is used.
		list_view.addFooterView(moreView, null, false);
		list_view.setAdapter(adapter);
		textCenter.setText("资源相关联信息");
		imgvLast.setVisibility(View.VISIBLE);
		imgvLast.setOnTouchListener(new HomeListener(this)) ;
		textBack.setOnTouchListener(new BackListener(this)) ;
		// The handler gets the same adapter and footer the list uses, plus a page size of 20; it
		// then owns the paging start and total.
		loadHandler = new AsyncLoadDataHandler("searchList_thread", loadDataRunnable, adapter, moreView, 0, 0, pageSize);
		list_view.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
		// Triggers the first page load; later pages come through the scroll listener set just
		// above.
		loadHandler.invokeJob();
	}
	  
	/**
	 * 后台线程，请求数据库，获取列表
	 */
	private Runnable loadDataRunnable = new Runnable() {
		public void run() {
			doLoadData();
		}
	};

	/**
	 * 获取数据
	 */
	private List<Map<String, Object>> getDataByService() {
		try {
			String name = bd.getString("name");
			String type = bd.getString("type");
			int termType= bd.getInt("termtype");
			Bundle extras = BundleUtil.makeBundleParams("objectType", "xcustomer", "name",
					name);
			// Types are matched by substring in the order site, cableterm, resourcepoint. A type
			// containing both "site" and "cableterm" therefore uses the site statements. If none
			// match, no statement keys are set. A null type throws here, and only
			// InterruptedException is caught below.
			if(type.indexOf("site") > -1 ){
				extras.putString("_SELECT_STATEMENT", "selectsitecascadebyname");
				extras.putString("_COUNT_STATEMENT", "selectsitecascadebynamecount");
			}else if(type.indexOf("cableterm") > -1 ){
				// Bundle.getInt returns 0 when "termtype" is absent, so a missing value still
				// passes this test and is sent as 0; only negative values are left out.
				if(termType > -1){
					extras.putInt("termtype", termType);
				}
				extras.putString("_SELECT_STATEMENT", "selectcabletermcascadebyname");
				extras.putString("_COUNT_STATEMENT", "selectcabletermcascadebynamecount");
			}else if(type.indexOf("resourcepoint") > -1 ){
				extras.putString("_SELECT_STATEMENT", "selectrpcascadebyname");
				extras.putString("_COUNT_STATEMENT", "selectrpcascadebynamecount");
			}
			
			PagedResult rp = remote.query("xcustomer", "",
					loadHandler.getCurrentStart(), loadHandler.getPageSize(),
					extras);
			// A null result leaves both the handler's total and the list unchanged.
			if (rp != null) {
				loadHandler.setTotal(rp.getTotal());
				if(data == null){
					data = new ArrayList<Map<String, Object>>();
				}
				// Appends to the existing list, so each page adds to the rows already shown. The
				// page joins it on the UI thread, together with the notice the list needs.
				showRows(data, rp.getData(), adapter);
			}
		} catch (InterruptedException e) {
			this.showDialog("系统错误", e.getMessage());
		}
		// Returns the list instance that the adapter was built with, unless it was null and
		// recreated above.
		return data;
	}

	/**
	 * The result is assigned back to data, so the field keeps pointing at the list that
	 * getDataByService filled.
	 */
	final void doLoadData() {
		data = this.getDataByService();
	}	
}
