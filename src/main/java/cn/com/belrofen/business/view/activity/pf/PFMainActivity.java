/*
 * Builds the current user's job menu and opens the work-order query for the chosen job. The user's
 * comma-separated job ids and job names are split in parallel, and each non-empty id becomes a
 * Module that targets QueryWorkOrderActivity, takes its name from the same index and carries the
 * id as its description. initUi binds those modules to a list whose rows come from the inner
 * adapter; a tap puts the module's description into the launching intent as "jobId" and starts the
 * module's page. Back asks for confirmation before exiting the application.
 */
package cn.com.belrofen.business.view.activity.pf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.common.HomeListener;
import cn.com.belrofen.business.view.model.common.Module;
import cn.com.belrofen.business.view.model.db.AgUser;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;

public class PFMainActivity extends PageActivity {
	/**
	 * Icons are chosen by job position; any position past the last entry reuses the first icon.
	 */
	private int[] icons = new int[]{R.drawable.gis_order,R.drawable.gis_query,R.drawable.gis_resource,R.drawable.gis_set_normal,R.drawable.gis_resourcemap};

	/**
	 * Filled in onCreateActivity and read by index from both the adapter and the click listener,
	 * so list positions and module indices always match.
	 */
	List<Module> modules ;
	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_pf_main);
		initTitle();
		modules = new ArrayList<Module>();
		String[] jobid = null;
		
		AgUser u = getContext().getAgUser();
		if(u.getUser_pf_jobid()!=null)
			jobid = u.getUser_pf_jobid().split(",");
		
		String[] jobname = null;
		if(u.getUser_pf_jobname()!=null)
			jobname = u.getUser_pf_jobname().split(",");
		System.out.println("jobid:"+jobid);
		// Returning here skips initUi, so with no job ids the list gets no adapter and stays
		// empty.
		if(jobid==null||jobid.length<=0)
			return;
		for (int i = 0; i < jobid.length; i++) {
			// Empty ids are skipped, but i still advances, so names and icons stay aligned to the
			// original positions. For example, "a,,b" yields modules for indexes 0 and 2, named
			// jobname[0] and jobname[2]. String.split drops trailing empty entries, so "a,b,"
			// gives only two ids.
			if(jobid[i]==null||jobid[i].equals(""))
				continue;
			Module m = new Module(
					QueryWorkOrderActivity.class.getName(), null);
			// The names must be listed in the same order as the ids, because both arrays are read
			// with the same index.
			m.setName(jobname[i]);
			m.setDescription(jobid[i]);
			// The drawable resource id is stored as a "0x"-prefixed hex string, which is what
			// getBitmap receives in the adapter.
			if(i<icons.length)
				m.setIcon("0x"+Integer.toHexString(icons[i]));
			else
				m.setIcon("0x"+Integer.toHexString(icons[0]));
			modules.add(m);
		}
		initUi();
	}

	private void initTitle() {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.gis_title);
		TextView titleText = (TextView) relativeLayout
				.findViewById(R.id.textCenter);
		TextView titleLeft = (TextView) relativeLayout
				.findViewById(R.id.imgvBack);
		ImageView titleRight = (ImageView) relativeLayout
				.findViewById(R.id.imgvLast);
		titleRight.setOnTouchListener(new HomeListener(this));
		titleRight.setVisibility(View.VISIBLE);
		titleText.setText(R.string.pf_main_job_list);
		titleLeft.setOnTouchListener(new BackListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		hideProgressing();
	}

	@Override
	public void onBackPressed() {
		// Confirming exits the whole application through the context, not just this activity.
		showDialog("提示", "确定要退出程序吗?", new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				getContext().getApplication().exit();
				return true;
			}

		});
	}

	void initUi() {
		ListView gridView = (ListView) findViewById(R.id.gridview);
		gridView.setAdapter(new ItemAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// The click position indexes modules directly because the adapter serves that same
				// list.
				final Module obj = modules.get(position);
				try {

					// The launching intent is reused, so its existing extras reach the next page
					// along with jobId.
					Intent intent = getIntent();
					
					intent.putExtra("jobId", obj.getDescription());

					showProgressing("","正在查询,请稍候");
					startPage(obj,intent);

				} catch (Exception e) {
					e.printStackTrace();
					showError(e);
				}
			}
		});

	}

	class ItemAdapter extends BaseAdapter {
		public int getCount() {
			return modules.size();
		}

		public Object getItem(int position) {
			return modules.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row is built on every call without reusing convertView. The icon is scaled to
		 * 96x96 and the text comes from the module's toString. If the module icon does not load,
		 * "module.png" is tried; if that also fails, the row shows no image.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			Module obj = modules.get(position);
			ImageView image = new ImageView(PFMainActivity.this);
			Bitmap b = PFMainActivity.this.getBitmap(obj.getIcon());
			if(b==null)
				b = PFMainActivity.this.getBitmap("module.png");			
			if(b!=null)
				image.setImageBitmap(Bitmap.createScaledBitmap(b,96,96,true));
			TextView t = new TextView(PFMainActivity.this);
			t.setText("" + obj);
			LinearLayout layout = new LinearLayout(PFMainActivity.this);
			layout.addView(image);
			layout.addView(t);
			return layout;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
       // Items get ids 1 and 3, which onOptionsItemSelected switches on.
       menu.add(0,1,1, "检查新版本");
       menu.add(1,3,3, "退出");
       return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem mi) {

		
		// Id 3 finishes this activity. Any other id falls to default, and the method still reports
		// the selection as handled.
		switch (mi.getItemId()) {
		case 3:
			
			this.finish();
			break;
		default:
			break;
		}
		return true;
	}
}
