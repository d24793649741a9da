/*
 * Renders fiber records as list rows with a checkbox, a title and extra attribute columns chosen
 * by a rule list. Each rule in showList names a record key; the first rule fills the title, and
 * each later rule fills the TextView whose id the rule gives, creating one plus a separator line
 * when the row lacks it. Checked positions live in selectMap, and toggling a box redraws the list
 * so every row rereads it. A feedback badge shows the record's feedback flag and is hidden unless
 * the hosting activity was started with "isorder" true.
 */
package cn.com.belrofen.business.adapter.resdisplay;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belrofen.business.util.ValidateUtil;
import cn.com.belrofen.frame.base.activity.PageActivity;
import cn.com.belrofen.frame.base.adapter.INetgeoBaseAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResourceFiberListAdapter extends INetgeoBaseAdapter
{
	private ViewHolder holder;
	private int mResource;
	private LayoutInflater mLayoutInflater;
	/**
	 * Display rules in column order; each needs "resource_attr_en" for the record key and, from
	 * the second rule on, "id" for the target view.
	 */
	private List<Map<String, Object>> showList;
	/**
	 * Holds only checked positions, mapped to true; an absent key means unchecked, so unchecking
	 * removes the entry.
	 */
	Map<Integer,Boolean> selectMap;
	/**
	 * Holds this adapter's latest row view per position, so the rows go with the adapter and its
	 * page.
	 */
	public List<View> listViews = new ArrayList<View>();
	public ResourceFiberListAdapter(PageActivity act,List<Map<String, Object>> list,int mResource ,List<Map<String, Object>>  showList) {
		super(list, act);
		this.mResource =mResource;
		mLayoutInflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showList =showList;
		selectMap = new HashMap<Integer,Boolean>();
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent, final PageActivity act) {
		// A new holder and view are made on each call, so convertView is never reused and the
		// holder field only refers to the latest row.
		holder = new ViewHolder();
		convertView = mLayoutInflater.inflate(mResource, parent,false);
		holder.t_valueName = (TextView) convertView.findViewById(R.id.gis_list_item_title_value);
		holder.t_isfeedBack = (TextView) convertView.findViewById(R.id.gis_list_item_title_feedback);
		holder.t_attr1 = (TextView) convertView.findViewById(R.id.gis_list_item_attr1);
		holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.gis_include_list_condition);
		holder.checked=(CheckBox)convertView.findViewById(R.id.gis_gili_checkbox);
		// Example: after position 2 is clicked, selectMap holds 2 -> true, flag is false and the
		// box renders checked.
		boolean flag = selectMap.get(i) == null;	
		holder.checked.setChecked(!flag);
		holder.checked.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selectMap.get(i)== null){
					selectMap.put(i, true);
				}else{
				 selectMap.remove(i);	
				}
				// Redrawing makes each visible row rebuild from selectMap, keeping the boxes in
				// step with it.
				notifyDataSetChanged();
			}
		});
		Map<String, Object> map = list.get(i);
	    
		// The checkbox label is the record's "no" value.
		holder.checked.setText(toString(map.get("no")));
		
		for (int k = 0; k < showList.size();k++) {
			Map<String, Object> showRuleInfo = showList.get(k);
			String value = ValidateUtil.toString(showRuleInfo.get("resource_attr_en"));
			// Stays empty when the rule has no key, so that column shows a blank.
			String valueName = "";
			//判断传输系统为空，并且状态为在用、占用的，传输系统取comments字段的值
			
			if (!"".equals(value)) {
				if (value.equals("transystemname") 
						&& ValidateUtil.toString(map.get("transystemname")).equals("")
						&& (ValidateUtil.toString(map.get("inService")).equals("在用") 
								|| ValidateUtil.toString(map.get("inService")).equals("占用")))
				{
					valueName = ValidateUtil.toString(map.get("comments"));
				} else 
				{
					// Any other case reads the rule's key straight from the record; for a missing
					// transmission system in any other status this shows empty text.
					valueName = ValidateUtil.toString(map.get(value));
				}
			}
			switch (k) {
			case 0:
				// 资源名称
				holder.t_valueName.setText(valueName);
				break;
			default:
				// When this id is not above zero, the new view below gets no id, so later lookups
				// by id will not find it.
				int id = ValidateUtil.toInt(showRuleInfo.get("id"));
				TextView t = (TextView) convertView.findViewById(id);
				if (t == null) {
					t = new TextView(act);
					// New columns copy the template attribute view's layout params so they line up
					// with it.
					t.setLayoutParams(holder.t_attr1.getLayoutParams());
					t.setText(valueName);
					if (value.equals("inService")) {
						setTextColor(valueName, t);
					}
					if (id > 0)
						t.setId(id);
					holder.linearLayout.addView(t);
					// Each created column is followed by a one-pixel separator from createLine.
					holder.linearLayout.addView(createLine());

				} else {
					t.setText(valueName);
					
					if (value.equals("inService")) {
						setTextColor(valueName, t);
					}
				}
			}
		}
		
		// Hidden only when "isorder" is missing or false; the badge is still styled below either
		// way.
		if(!act.getIntent().getBooleanExtra("isorder", false)){
			holder.t_isfeedBack.setVisibility(View.GONE);	
		}
		
		// A flag converting to 1 shows the green feedback badge; any other value, including a
		// missing one, shows the red badge.
		if (1 == ValidateUtil.toInt(map.get("isfeedback"))) {
			holder.t_isfeedBack.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_is_feedback));
			holder.t_isfeedBack.setText(R.string.list_item_is_feedback);
			holder.t_isfeedBack.setTextColor(act.getResources().getColor(R.color.green));
		} else {
			holder.t_isfeedBack.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.gis_not_feedback));
			holder.t_isfeedBack.setText(R.string.list_item_not_feedback);
			holder.t_isfeedBack.setTextColor(act.getResources().getColor(R.color.red));
		}
		// Stores the row at its position; a position past the end is appended, so indexes equal
		// positions only while rows first appear in order from 0.
		if (i < listViews.size()) {
			listViews.set(i, convertView);
		} else {
			listViews.add(convertView);
		}
		return convertView;
	}

	private View createLine() {
		View line = new View(act);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		line.setLayoutParams(layoutParams);
		line.setBackgroundResource(R.color.gray_weak);
		return line;
	}

	/**
	 * Picks the text color by exact status value: one value green, the two in-use values blue, one
	 * orange and one red; any other status keeps the current color.
	 */
	private TextView setTextColor(String valueName, TextView t) {
		if (valueName.equals("空闲"))
			t.setTextColor(Color.GREEN);
		else if (valueName.equals("在用") || valueName.equals("占用"))
			t.setTextColor(Color.BLUE);
		else if (valueName.equals("临时占用"))
			t.setTextColor(Color.rgb(0xff, 0xa5, 0));
		else if (valueName.equals("损坏"))
			t.setTextColor(Color.RED);
		return null;

	}

	private class ViewHolder {
		CheckBox checked;
		TextView t_valueName;
		TextView t_attr1;
		TextView t_isfeedBack;
		LinearLayout linearLayout;
	}
}
