package com.esri.android.action;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

/**
 * Custom view class to display an identify result. Sets each property of the
 * result in a TextView and displays the key-value pair as name : value.
 */
public class IdentifyResultView extends TableLayout {

	private com.esri.core.tasks.identify.IdentifyResult a;

	public IdentifyResultView(Context context) {
		super(context);
	}

	/**
	 * 
	 * @param context the current context
	 * @param result the identify result to display
	 */
	public IdentifyResultView(Context context, com.esri.core.tasks.identify.IdentifyResult result) {
		this(context);
		this.a = result;

		// set the views if the result isn't null
		if (result != null)
			this.a();
	}

	/**
	 * Sets the identify result this view should display
	 */
	public void setResult(com.esri.core.tasks.identify.IdentifyResult result) {
		this.removeAllViews();
		this.a = result;
		if (result != null)
			this.a();
	}

	/**
	 * Adds a row to the table for each property of the identify result
	 */
	private void a() {

		this.a("Layer ID", String.valueOf(this.a.getLayerId()));
		this.a("Layer Name", this.a.getLayerName());
		this.a("Value",
				this.a.getValue() == null ? ""
						: this.a.getValue().toString());
		this.a("Display field name", this.a.getDisplayFieldName());
		if (this.a.getGeometry() != null)
			this.a("Geometry", this.a.getGeometry().getType().name());
		else
			this.a("Geometry", "None");
		if (this.a.getAttributes() != null) {
			for (String key : this.a.getAttributes().keySet()) {
				this.a(
						key,
						this.a.getAttributes().get(key) == null ? ""
								: this.a.getAttributes().get(key)
										.toString());
			}
		}

	}

	/**
	 * Helper method which adds a row to this table layout
	 * 
	 * @param key
	 *            the property name
	 * @param value
	 *            the property value
	 */
	private void a(String key, String value) {
		TableRow row = new TableRow(this.getContext());

		TextView tv1 = new TextView(this.getContext());
		tv1.setGravity(Gravity.LEFT);
		tv1.setText(key);
		tv1.setTextColor(Color.WHITE);
		row.addView(tv1);

		TextView tv2 = new TextView(this.getContext());
		tv2.setGravity(Gravity.CENTER);
		tv2.setText(" : ");
		tv2.setTextColor(Color.WHITE);
		row.addView(tv2);

		TextView tv3 = new TextView(this.getContext());
		tv3.setGravity(Gravity.LEFT);
		tv3.setText(value);
		tv3.setTextColor(Color.WHITE);
		row.addView(tv3);

		this.addView(row);
	}
}
