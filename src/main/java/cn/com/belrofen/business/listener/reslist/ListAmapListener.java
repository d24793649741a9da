/*
 * Sends every row currently in a resource list to ResourceMapActivity when its button is released.
 * On release it closes the popup and copies each non-null adapter row into a list. Each row is
 * first tagged with the resource type id from the launching intent, and known termtype names
 * become numeric codes. It then picks a map type code from the intent's resource_type and starts
 * the map page with both.
 */
package cn.com.belrofen.business.listener.reslist;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.belrofen.business.dialog.UserPopupWindow;
import cn.com.belrofen.business.view.activity.gis.sydedex.ResourceMapActivity;
import cn.com.belrofen.business.view.model.common.Page;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnTouchListener;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 列表展示地图
 * 
 *
 */
public class ListAmapListener extends BaseOnTouchListener {

	/**
	 * 定义
	 */
	private ListView listView;
	private PopupWindow pw;
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();
	private Bundle params;

	/**
	 * @param activity
	 */
	public ListAmapListener(PageActivity activity,ListView listView,PopupWindow pw) {
		super(activity);
		// Extras are read from the activity's launching intent once, at construction, so the
		// resourcetypeid and resource_type used on release are those of that intent.
		this.params = activity.getIntent().getExtras();
		this.pw = pw;
		this.listView = listView;
	}

	/* (non-Javadoc)
	 * @see cn.com.belrofen.frame.base.listener.BaseOnTouchListener#onTouch(android.view.View, android.view.MotionEvent, cn.com.belrofen.frame.base.activity.PageActivity)
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event, PageActivity act)
			throws Exception {
		switch (event.getAction()) {
			    case MotionEvent.ACTION_DOWN:
					view.setBackgroundColor(act.getResources().getColor(R.color.blue_dark));
					break;
				case MotionEvent.ACTION_UP:
					view.setBackgroundColor(act.getResources().getColor(R.color.blue));
					UserPopupWindow.dismissPw(pw);
					for (int i = 0 ; i < listView.getAdapter().getCount(); i++) {
						@SuppressWarnings("unchecked")
						HashMap<String, Object> map = (HashMap<String, Object>) listView.getAdapter().getItem(i);
						if (map != null) {
							// The adapter's own row map is edited in place, so the adapter's data
							// also carries these keys afterwards.
							map.put("resourcetypeid", act.toString(params.get("resourcetypeid")));
							// A termtype of 光交接箱 becomes 1 and 光分纤箱 becomes 2, and any other value
							// is left unchanged.
							if (act.toString(map.get("termtype")).equals("光交接箱")) {
								map.put("termtype", 1);
							} else if (act.toString(map.get("termtype")).equals("光分纤箱")) {
								map.put("termtype", 2);
							}
							data.add(map);
						}
					}
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("list", data);
					// xcustomer gives type 6 and prodins gives 8. Anything else, including a
					// missing value, gives 2.
					if ("xcustomer".equals(act.toString(params.get("resource_type")))) {
						bundle.putInt("type", 6);
					} else if("prodins".equals(act.toString(params.get("resource_type")))){
						bundle.putInt("type", 8);
					} else {
						bundle.putInt("type", 2);
					}
					intent.putExtras(bundle);
					act.startPage(new Page(ResourceMapActivity.class.getName(),null), intent);
					break;
		}
		return true;
	}

}
