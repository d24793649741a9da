/*
 * Fills a text field from a picked list row and closes the dialog holding the list. The row's name
 * becomes the text and its id becomes the view's tag.
 */
package cn.com.belrofen.business.listener.reslist;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.listener.BaseOnItemClickListener;

import java.util.List;
import java.util.Map;

/**
 * 光交接箱选中
 * 
 *
 */
public class ResourceFiberSelectItemForFaillocateListener extends
		BaseOnItemClickListener {

	/**
	 * 定义
	 */
	private TextView text;
	private List<Map<String, Object>> data;

	/**
	 * @param activity
	 * @param data
	 */
	public ResourceFiberSelectItemForFaillocateListener(
			PageActivity activity,List<Map<String, Object>> data,TextView view) {
		super(activity);
		this.text = view;
		this.data = data;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id, PageActivity act) {
		// position indexes data directly, so data must hold the rows in the same order as the
		// adapter shown in the dialog.
		Map<String, Object> map = data.get(position);
		text.setText(ValidateUtil.toString(map.get("name")));
		text.setTag(ValidateUtil.toString(map.get("id")));
		act.hideDialog();
	}

}
