/*
 * Supplies spinner rows for a list of identify results, one TextView per result. The constructor
 * stores the context used to build new rows and the result list, substituting an empty list for
 * null. getView titles each row with the result's display-field attribute when the attributes
 * contain that key, else the layer name, and getDropDownView reuses it with larger, taller text.
 * All rows share a single view type, and registered observers are not kept, so later changes to
 * the list are not announced to the spinner.
 */
package com.esri.android.action;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom SpinnerAdapter to populate the list of identify results
 * 
 */
public class IdentifyResultSpinnerAdapter implements SpinnerAdapter {

	Context b;
	/**
	 * Held by reference as passed in; the spinner's details task reads this list directly by the
	 * clicked position.
	 */
	List<com.esri.core.tasks.identify.IdentifyResult> a;

	/**
	 * 
	 * @param context
	 *            the current context
	 * @param results
	 *            the list of identify results to be displayed
	 */
	public IdentifyResultSpinnerAdapter(Context context, List<com.esri.core.tasks.identify.IdentifyResult> results) {
		if (context == null)
			throw new IllegalArgumentException("The mContext cannot be null");
		this.b = context;
		if (results != null)
			this.a = results;
		else
			this.a = new ArrayList<com.esri.core.tasks.identify.IdentifyResult>();
	}

	public int getCount() {
		return this.a.size();
	}

	public Object getItem(int index) {
		return this.a.get(index).getLayerName();
	}

	public long getItemId(int index) {
		// The position itself serves as the id, so ids shift whenever the list changes.
		return index;
	}

	public View getView(int index, View convertView, ViewGroup parent) {

		com.esri.core.tasks.identify.IdentifyResult result = this.a.get(index);
		String itemTitle = null;
		// For example, if the display field is NAME and the attributes hold a NAME entry, the row
		// shows that value; otherwise it falls back to the layer name.
		if (result.getAttributes().containsKey(result.getDisplayFieldName())) {
			itemTitle = (String) result.getAttributes().get(
					result.getDisplayFieldName());
		} else {
			itemTitle = result.getLayerName();
		}

		TextView tv;
		// Re-use the convertView if possible
		if (convertView != null && convertView instanceof TextView)
			tv = (TextView) convertView;
		else
			tv = new TextView(this.b);
		tv.setText(itemTitle);
		// modify text view
		tv.setTextColor(Color.BLACK);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(params);
		tv.setGravity(Gravity.CENTER_VERTICAL);

		return tv;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isEmpty() {
		return false;

	}

	public void registerDataSetObserver(DataSetObserver arg0) {

	}

	public void unregisterDataSetObserver(DataSetObserver arg0) {

	}

	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// Builds on getView's black, full-width row, then enlarges the text to 20 and the height
		// to at least 50 for the open list.
		TextView tv = (TextView) this.getView(position, convertView, parent);
		tv.setTextSize(20);
		tv.setMinHeight(50);
		return tv;
	}

	public int getItemViewType(int position) {
		return 0;
	}

	public int getViewTypeCount() {
		return 1;
	}

}
