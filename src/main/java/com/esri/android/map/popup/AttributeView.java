/*
 * Shows a popup's attributes as a vertical stack of rows taken from either a read-only adapter or
 * an edit adapter, chosen by the edit mode flag. Each refresh removes all rows, then asks the
 * active adapter to prepare and return one view per position. A single observer is registered on
 * both adapters, so a change notice from either one rebuilds the rows. Updated attributes, change
 * detection and validation all come from the edit adapter.
 */
package com.esri.android.map.popup;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.LinearLayout;

import com.esri.core.map.popup.PopupInfo;

import java.util.Map;

/**
 * Subclass of LinearLayout, filters and displays attributes and their
 * corresponding values.
 */
public class AttributeView extends LinearLayout implements AttributeUpdates, EditableView, Refreshable, Validatable {
	private AttributeAdapter readOnlyAdapter;
	private AttributeAdapter editAdapter;
	/**
	 * Because this observer is shared, a notice from the inactive adapter also rebuilds the rows
	 * from the active one.
	 */
	private DataSetObserver observer = new PanelDataObserver(this);
	private boolean editMode = false;
	Popup attributes;

	/**
	 * Constructor, sets up layout and binds view to model.
	 * 
	 * @param context
	 *            Container activity
	 * @param model
	 *            Model to be displayed
	 */
	public AttributeView(Context context, Popup model) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		LayoutParams p = generateDefaultLayoutParams();
		// Margins are 10 pixels above and below, with no density conversion.
		p.setMargins(0, 10, 0, 10);
		setLayoutParams(p);
		this.attributes = model;

		PopupInfo info = this.attributes.layer;
		// A missing layer, a null description, or the text "null" in any case gives the plain
		// field list. Any other description tries the web view, and falls back to the list if
		// building it throws.
		if ((info == null) || (info.getDescription() == null) || (info.getDescription().equalsIgnoreCase("null"))) {
			setReadOnlyAdapter(new PopupContentAdapter(context, model));
		} else {
			try {
				setReadOnlyAdapter(new PopupWebView(context, model));
			} catch (Exception e) {
				e.printStackTrace();
				setReadOnlyAdapter(new PopupContentAdapter(context, model));
			}
		}
		setEditAdapter(new FieldEditorAdapter(context, model));

	}

	public AttributeAdapter getReadOnlyAdapter() {
		return readOnlyAdapter;
	}

	public void setReadOnlyAdapter(AttributeAdapter readOnlyAdapter) {
		// The old adapter is unregistered so its notices no longer trigger rebuilds.
		if (this.readOnlyAdapter != null) {
			this.readOnlyAdapter.unregisterDataSetObserver(observer);
		}
		this.readOnlyAdapter = readOnlyAdapter;
		this.readOnlyAdapter.registerDataSetObserver(observer);
		// Rows are rebuilt only when the new adapter is the one currently shown.
		if (!editMode) {
			refresh();
		}
	}

	public AttributeAdapter getEditAdapter() {
		return editAdapter;
	}

	public void setEditAdapter(AttributeAdapter editAdapter) {
		if (this.editAdapter != null) {
			this.editAdapter.unregisterDataSetObserver(observer);
		}
		this.editAdapter = editAdapter;
		this.editAdapter.registerDataSetObserver(observer);
		if (editMode) {
			refresh();
		}
	}

	@Override
	public void refresh() {
		removeAllViews();
		AttributeAdapter adapter = editMode ? editAdapter : readOnlyAdapter;
		// prepareRows runs before any getView call, as the adapter contract requires.
		adapter.prepareRows();

		View row;
		for (int i = 0; i < adapter.getCount(); i++) {
			row = adapter.getView(i, null, this);
			// Positions that return no view are skipped.
			if (row != null) {
				addView(row);
			}
		}
	}

	@Override
	public void setEditMode(boolean editable) {
		// Setting the same mode again does not rebuild the rows.
		if (this.editMode != editable) {
			this.editMode = editable;
			refresh();
		}
	}

	@Override
	public Map<String, Object> getUpdatedAttributes() {
		return editAdapter != null ? editAdapter.getUpdatedValues() : null;
	}

	@Override
	public boolean hasChanges() {
		return editAdapter != null ? editAdapter.hasUpdatedValues() : false;
	}

	@Override
	public boolean isValid() {
		// Read-only mode always counts as valid. In edit mode, the edit adapter must implement
		// Validatable or the cast fails.
		return editMode && editAdapter != null ? ((Validatable) editAdapter).isValid() : true;
	}

}
