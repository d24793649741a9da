/*
 * Keeps the shared Const.checkedlist in step with check boxes. The tag of each box is its value
 * and its text is its label. Checking adds a {label, value} map unless an entry with the same
 * value is already present. Unchecking removes every entry whose value matches.
 */
package cn.com.belrofen.custom.listener;

import android.widget.CompoundButton;

import cn.com.belrofen.business.constant.Const;
import cn.com.belrofen.frame.base.activity.PageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonCheckBoxListener implements CompoundButton.OnCheckedChangeListener
{
	private PageActivity act;
	private Map<String, Object> currentmap;
	public CommonCheckBoxListener(PageActivity act, Map<String, Object> currentmap)
	{
		this.act = act;
		this.currentmap = currentmap;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		boolean isequal = false;

		String value = act.toString(buttonView.getTag());
		String label = act.toString(buttonView.getText());

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("label", label);
		map.put("value", value);

		if (isChecked)
		{
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tmpmap : Const.checkedlist)
			{
				// Duplicates are judged by the value string alone, so two boxes with equal tags
				// but different labels share one entry.
				if (tmpmap.get("value").toString().equals(map.get("value").toString()))
				{
					isequal = true;
					break;
				}
			}
			if (isequal == false)
			{
				Const.checkedlist.add(map);
			}

		}
		else
		{
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tmp : Const.checkedlist)
			{
				if (tmp.get("value").toString().equals(map.get("value").toString()))
				{
					list.add(tmp);
				}
			}
			// Matches are gathered in a separate list and removed afterwards, because removing
			// inside the for-each over checkedlist would throw ConcurrentModificationException.
			Const.checkedlist.removeAll(list);
		}
	}
}
