/*
 * Shows the inspection photos of one well whose id arrives in the intent extras. onCreateActivity
 * keeps the extras in bd, binds the adapter to list, and then calls initPicData. For an id above
 * zero, initPicData shows a progress dialog and starts a thread running downloadpicr. That thread
 * queries "wellinspectpics_sh" for the well's first ten rows and posts them as message 1 to
 * downloadpich. The handler hides the dialog, appends the rows to list on the main thread, and
 * refreshes the adapter.
 */
package cn.com.belrofen.business.view.activity.inspect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.resdisplay.InspectWellResourceQueryPicsListAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InspectWellResourcePicsAcivity extends PageActivity {

	private ListView listview;
	
	InspectWellResourceQueryPicsListAdapter adapter;
	
	List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
	
	Bundle bd;
	
	/**
	 * Created on the main thread, so both cases run there: what 0 opens the progress dialog, and
	 * what 1 closes it and applies the fetched rows.
	 */
	Handler downloadpich=new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==0){
				showProgressDialog("加载照片...");
			}else if(msg.what==1){
				hideDialog();
				if(msg.obj!=null){
					list.addAll((List<Map<String, Object>>)msg.obj);
				}
				adapter.notifyDataSetChanged();
			}
		}};
	
	Runnable downloadpicr=new Runnable(){
		public void run() {
			PagedResult result;
			// Stays null when the query fails or returns no rows, so message 1 still closes the
			// dialog but leaves the list unchanged.
			Object data=null;
			try {
				// Start 0 and size 10 fetch only the first ten photo rows; no further pages are
				// requested.
				result = getRemote().query("wellinspectpics_sh", "", 0, 10, makeBundleParams("wellid", Long.valueOf(ValidateUtil.toLong(bd.get("id")))));
				if(result!=null&&result.getData().size()>0)
				{
					data=result.getData();
				}				
			} catch (InterruptedException e) {
				ITag.showErrorLog("InspectWellResourcePicsAcivity--downloadpicr", e.getMessage());
			}

			// Sent after the try block, so it is sent even after an InterruptedException and the
			// dialog does not stay open.
			Message message=new Message();
			message.obj=data;
			message.what=1;
			downloadpich.sendMessage(message);
		}};	
			
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_inspect_resource_well_query_pics);
		// Must be set before initPicData runs, because both the id check and the worker thread
		// read bd.
		bd= getIntent().getExtras();
		initTitle();
		initContentUI();
		initPicData();
	}

	
	private void initContentUI(){
		
		listview=(ListView)findViewById(R.id.picslistView);
		
		adapter=new InspectWellResourceQueryPicsListAdapter(this, list, R.layout.gis_inspect_resource_well_query_pics_item);
		
		listview.setAdapter(adapter);
		
	}
	
	
	private void initPicData(){
		 // An id that converts to zero or less skips the load entirely, and no dialog is shown.
		 if(ValidateUtil.toLong(bd.get("id"))>0){
			 downloadpich.sendEmptyMessage(0);
			 new Thread(downloadpicr).start();
		 }
	}
	
	
	private void initTitle()
	{
		RelativeLayout title = (RelativeLayout) findViewById(R.id.gis_title);
		
		TextView textCenter = (TextView) title.findViewById(R.id.textCenter);
		
		TextView imgvBack = (TextView) title.findViewById(R.id.imgvBack);

		ImageView imgvLast = (ImageView) title.findViewById(R.id.imgvLast);
		
		imgvLast.setOnTouchListener(new HomeListener(this));
		
		textCenter.setText("人井核查图片查看");
		
		imgvBack.setOnTouchListener(new BackListener(this));
		
		
	}
	

}
