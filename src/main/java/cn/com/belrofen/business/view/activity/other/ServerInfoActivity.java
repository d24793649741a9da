/*
 * Shows the server-info page: on creation it loads the layout, takes the resource query service
 * from the inherited service factory, then wires the header and the server list. The rows returned
 * for "ag_server_info" feed a ServerAdapter on the list view. That same adapter instance goes to
 * the commit listener, so the listener works on whatever the list holds. The cancel and back
 * controls get listeners built only from the activity.
 */
package cn.com.belrofen.business.view.activity.other;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.belrofen.business.adapter.set.ServerAdapter;
import cn.com.belrofen.business.listener.common.BackListener;
import cn.com.belrofen.business.listener.other.ServerInfoCancelListener;
import cn.com.belrofen.business.listener.other.ServerInfoCommitListeners;
import cn.com.belrofen.business.service.common.ResourceQueryService;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.vpipe.R;

import java.util.List;
import java.util.Map;

public class ServerInfoActivity extends PageActivity {

	private ResourceQueryService service;

	@Override
	protected void onCreateActivity(Bundle savedInstanceState) {
		setContentView(R.layout.gis_server_info);
		// Assigned before init(), which queries through this field.
		service = serviceFactory.getResourceQueryService();
		init();
	}

	private void init(){
		RelativeLayout headerBar = (RelativeLayout) findViewById(R.id.gis_title);
		TextView backButton = (TextView) headerBar.findViewById(R.id.imgvBack);
		TextView mText = (TextView) headerBar.findViewById(R.id.textCenter);
		
		backButton.setOnTouchListener(new BackListener(this));
		mText.setText(R.string.server_info);
		
		Button commitButton = (Button) findViewById(R.id.gis_grf_commit);
		Button cancelButton = (Button) findViewById(R.id.gis_grf_cancel);
		ListView serverList = (ListView) findViewById(R.id.gis_gsi_list_server);

		// Queried once each time the page is created; nothing in this class reloads the list
		// afterwards.
		List<Map<String,Object>> list = service.query("ag_server_info");

		ServerAdapter adapter = new ServerAdapter(list,this);
		serverList.setAdapter(adapter);

		commitButton.setOnTouchListener(new ServerInfoCommitListeners(this,adapter));
		cancelButton.setOnTouchListener(new ServerInfoCancelListener(this));
	}
}
