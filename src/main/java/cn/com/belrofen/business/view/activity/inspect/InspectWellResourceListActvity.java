/*
 * Shows a paged list of well inspection records gathered by the signed-in user, and opens the
 * photo screen for a tapped row. init builds the adapter over the shared data list and adds the
 * loading footer. It then gives the scroll listener and loadDataRunnable to an
 * AsyncLoadDataHandler, and invokeJob starts the first load. doLoadData queries the remote
 * "wellinspect_sh" service at the handler's current start and page size, records the total, and
 * appends the rows to data on the UI thread. The click listener reads rows from that same list, so
 * positions match what the adapter shows.
 */
package cn.com.belrofen.business.view.activity.inspect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.inspect.InspectWellResourceListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.handle.common.AsyncLoadDataHandler;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InspectWellResourceListActvity extends PageActivity {

	private ListView list_view;
	
	private InspectWellResourceListAdapter adapter;
	
	private View moreView;
	
	private AsyncLoadDataHandler loadHandler;
	
	/**
	 * Handed to the load handler, and read back through loadHandler.getPageSize() for each query,
	 * so one value sets both the paging step and the request size.
	 */
	private int pageSize = 20;
	
	/**
	 * The adapter is built over this exact list instance, so new rows must be appended to it in
	 * place for the list view to see them.
	 */
	List<Map<String,Object>> data = new ArrayList<Map<String,Object>>();
	
	private Runnable loadDataRunnable = new Runnable() {
		public void run() {
			doLoadData();
		}
	};
	
	
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_search_fbinfo);
		// Inflated with no parent because it is only used as the list footer shown while a page
		// loads.
		moreView = getLayoutInflater().inflate(R.layout.gis_resource_loading, null);
		init();
	}

	private void init() {
		adapter = new InspectWellResourceListAdapter(this, data);
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
		TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
		ImageView imgvLast = (ImageView) title.findViewById(R.id.imgvLast);
		TextView imgvBack = (TextView) title.findViewById(R.id.imgvBack);
		list_view = (ListView) findViewById(R.id.gis_gsf_searchfb);
		// The footer goes in before setAdapter, as older ListView versions require. It is added as
		// not selectable, so it never acts as a data row.
		list_view.addFooterView(moreView,null,false);
		list_view.setAdapter(adapter);
		
		textCenter.setText("人井整治核查信息");
		
		imgvLast.setVisibility(View.VISIBLE);
		imgvLast.setOnTouchListener(new HomeListener(this));
		imgvBack.setOnTouchListener(new BackListener(this));
		
		
		// Gets the runnable to run for each page, the adapter and footer to update, and the page
		// size, and drives further pages from scroll events.
		loadHandler = new AsyncLoadDataHandler("searchList_thread", loadDataRunnable, adapter, moreView, 0, 0,pageSize);
		
    	list_view.setOnScrollListener(loadHandler.getAsyncLoadDataScrollListener());
    	list_view.setOnItemClickListener(onitemcl);
    	
    	loadHandler.invokeJob();
	}
	
	private List<Map<String,Object>> getDataByService()
    {
    	Bundle params = new Bundle();
    	
    	// Limits the query to records gathered under the current user's account.
    	params.putString("gatherman", getAgUser().getUser_Account());
    	
    	try
		{
    		PagedResult pagereult  = remote.query("wellinspect_sh", "",loadHandler.getCurrentStart(),loadHandler.getPageSize(), params);
    	
	    	if (pagereult != null)
	    	{
	    		// Stores the server's total row count so the handler can tell when no further page
	    		// exists.
	    		loadHandler.setTotal(pagereult.getTotal());
	    	
	    		if (data == null)
	    			data = new ArrayList<Map<String,Object>>();
	    		
	    		final List<Map<String,Object>> page = pagereult.getData();
	    		// the rows join the list on the list's thread, ahead of the load's end notice
	    		runOnUiThread(new Runnable() {
	    			public void run() {
	    				data.addAll(page);
	    			}
	    		});
	    	}
	    	
		} 
		catch (InterruptedException e) 
		{
			showDialog("系统错误", e.getMessage());
		}
		
    	// doLoadData ignores this return value; callers rely on the shared list instead.
    	return data;
    }
	
	final void doLoadData()
	{		
		getDataByService();				
	}
	
	
	AdapterView.OnItemClickListener onitemcl = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The list has no header and the footer sits after all rows, so position indexes data
			// directly.
			Map<String,Object> object = data.get(position);
			
			Intent intent = new Intent();
			
			// Passed as a string extra; the photo screen reads it from getExtras and converts it
			// back to a long.
			intent.putExtra("id", ValidateUtil.toString(object.get("id")));
			
			startPage(new Page(InspectWellResourcePicsAcivity.class.getName(), null), intent);
		}
	
	};

}
