/*
 * Search button for the cut-port dialog. Pressing shows the pressed background. Releasing restores
 * the background and queries the remote with the EditText text wrapped in percent signs. A
 * SimpleAdapter is built from the result rows and installed on the ListView. The Bundle given at
 * construction is changed in place by every search.
 */
package cn.com.belrofen.custom.listener;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.http.IRemote;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.List;

public class CustomDialogCutSearchListener implements View.OnTouchListener
{

	private SimpleAdapter adapter;
	private ListView listView;
	private Bundle ps;
	private EditText etInput;
	private IRemote remote;
	private String objectType;
	private Context context;

	/** Created while the listener is constructed, so it runs posts on the UI thread that builds the dialog. */
	private Handler handler = new Handler();

	public CustomDialogCutSearchListener(Context context, SimpleAdapter adapter, ListView listView, Bundle ps,
			EditText etInput, IRemote remote, String objectType)
	{
		this.adapter = adapter;
		this.listView = listView;
		this.ps = ps;
		this.etInput = etInput;
		this.remote = remote;
		this.objectType = objectType;
		this.context = context;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundResource(R.drawable.btn_blue_n_1);
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundResource(R.drawable.btn_blue_n);

				// The query runs on a worker thread; its adapter is set on the list through the
				// handler, on the UI thread.
				new Thread()
				{
					public void run()
					{
						try
						{
							// The adapter field is replaced before the post, so the posted
							// Runnable reads the newly built adapter.
							adapter = getListViewAdapter(ps, etInput, remote, objectType);
							handler.post(new Runnable()
							{
								public void run()
								{
									adapter.notifyDataSetChanged();

									listView.setAdapter(adapter);
								}
							});
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}.start();
				break;
		}

		// Returning true consumes every touch event, so the view's own click handling does not run
		// for this button.
		return true;
	}

	/** 取adapter */
	private SimpleAdapter getListViewAdapter(Bundle ps, EditText etInput, IRemote remote, String objectType)
			throws InterruptedException
	{
		List list = new ArrayList();
		// For input "abc" the name sent is "%abc%"; empty input gives "%%".
		String name = "%" + ValidateUtil.toString(etInput.getText()) + "%";
		// params refers to the same Bundle as ps, so the metacategory entry stays in the caller's
		// Bundle after the search.
		Bundle params = ps;
		params.putString("metacategory", "'com.gxlu.ngrm.equipment.LANPort'");
		// A null result leaves the list empty, so the ListView then shows no rows.
		PagedResult res = remote.query(objectType, name, 0, 40, params);
		if (res != null)
		{
			list.addAll(res.getData());
		}

		// Each row binds the map keys assemblename and id to the name and id TextViews of the row
		// layout.
		SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.gis_cutport_list_item, new String[] {
				"assemblename", "id" }, new int[] { R.id.gis_gcli_name, R.id.gis_gcli_id });

		return adapter;
	}
}
