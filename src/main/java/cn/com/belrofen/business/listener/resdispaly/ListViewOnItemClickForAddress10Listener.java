/*
 * On a row click it marks that row as selected in the adapter, reattaches the adapter and scrolls
 * to the row. It then builds a query bundle from the clicked row and starts a worker thread that
 * loads the next address level. The shared handler gets what 1 at once from the UI thread. It then
 * gets what 4 with the loaded rows or what 2 with an error text from the worker, so its owner
 * interprets all three codes.
 */
package cn.com.belrofen.business.listener.resdispaly;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.belrofen.business.adapter.resdisplay.ResourceDetailForAddress10Adapter;
import cn.com.belrofen.business.util.ITag;
import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.business.view.model.common.PagedResult;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description:10 级地址,加载11级地址 ()
 */
public class ListViewOnItemClickForAddress10Listener extends BaseOnItemClickListener {
	private Handler handler;
	/**
	 * The constructor replaces this empty list, and click positions index straight into it, so it
	 * must hold the adapter's rows in the same order.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ListView listview;

	private ResourceDetailForAddress10Adapter adapter;
	
	public ListViewOnItemClickForAddress10Listener(PageActivity act,
			List<Map<String, Object>> list, Handler handler, ListView listview,
			ResourceDetailForAddress10Adapter adapter) {
		super(act);
		this.list = list;
		this.handler = handler;
		this.listview = listview;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id,
			PageActivity act) throws Exception {
		adapter.setSelectedposition(position);
		// Setting the same adapter again rebuilds the visible rows so the new selected position is
		// drawn.
		listview.setAdapter(adapter);
		listview.setSelection(position);
		// Position is used as is, so the list is expected to have no header row.
		Map<String, Object> map = list.get(position);
		Bundle bundle = new Bundle();
		// The row's id becomes address11id and the level is fixed at "12". The login name is empty
		// when no user is signed in.
		bundle.putString("address11id", ValidateUtil.toString(map.get("id")));
		bundle.putString("hierarchy", "12");
		bundle.putString("loginname", act.getAgUser() != null ?act.getAgUser().getUser_Name() : "");
		// Queued before the thread starts, so the handler always sees what 1 before the thread's
		// result message.
		handler.sendEmptyMessage(1);
		new LoadAddress12sThread(bundle).start();
	}
	
	/**
	 * @Description:加载下级的地址
	 */
	class LoadAddress12sThread extends Thread {
		private Bundle bundle;
		/**
		 * Private, so only the enclosing listener creates these threads, each with its own bundle.
		 */
		private LoadAddress12sThread(Bundle bundle) {
			this.bundle = bundle;
		}
		@Override
		@SuppressWarnings("unchecked")
		public void run() {
			try {
				// Runs on the worker thread, so the blocking remote query stays off the UI thread;
				// 0 and 1000 are passed with the bundle as the query arguments.
				PagedResult presult = (PagedResult) PageActivity.remote.query("address", "", 0, 1000,
						bundle);
				List<Map<String, Object>> list_data = new ArrayList<Map<String, Object>>();
				// A non-null result posts a copy of the rows as what 4, and null posts what 2 with
				// a text. An exception is logged and also posts what 2 with a text.
				if (presult != null) {
					list_data.addAll((List<Map<String, Object>>) presult.getData());
					Message msg = new Message();
					msg.obj = list_data;
					msg.what = 4;
					handler.sendMessage(msg);
				}else{
					Message msg = new Message();
					msg.obj = "服务端请求12级地址没有返回数据，请检查网络是否正常";
					msg.what = 2;
					handler.sendMessage(msg);
				}
			} catch (Exception ex) {
				ITag.showError("ListViewOnItemClickForAddress10Listener.onItemClick", "数据请求失败", ex);
				Message msg = new Message();
				msg.obj = "数据请求失败";
				msg.what = 2;
				handler.sendMessage(msg);
			}
			// The thread was built without a Runnable, so Thread.run here does nothing further.
			super.run();
		}
	}

}
