/*
 * Rebuilds all rows of the attribute view whenever an observed adapter reports a change.
 */
package com.esri.android.map.popup;

import android.database.DataSetObserver;

class PanelDataObserver extends DataSetObserver {
	final AttributeView owner;

	PanelDataObserver(AttributeView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onChanged() {
		owner.refresh();
	}
}
