/*
 * Makes the dialog's list behave as single choice. A tap clears the shared selected map, toggles
 * the tapped row's check box, and redraws through the adapter.
 */
package cn.com.belrofen.custom.listener;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import cn.com.belrofen.custom.adapter.CustomDialogCutPortAdapter;
import cn.com.belrofen.vpipe.R;

import java.util.HashMap;

public class CustomDialogCutListViewListener implements AdapterView.OnItemClickListener
{

	private HashMap<Integer, Boolean> selected = null;
	private CustomDialogCutPortAdapter adapter;

	public CustomDialogCutListViewListener(HashMap<Integer, Boolean> selected, CustomDialogCutPortAdapter adapter)
	{
		this.selected = selected;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Clearing first means at most one position is stored; tapping an already checked row
		// leaves the map empty and unchecks it.
		selected.clear();
		CheckBox check = (CheckBox) view.findViewById(R.id.gis_gcli_select_checked);
		if (check.isChecked())
		{
			check.setChecked(false);
		}
		else
		{
			selected.put(position, true);
			check.setChecked(true);
		}
		adapter.notifyDataSetChanged();
	}
}
