/*
 * Handles the Yes/No answer of the warning dialog shown when a feature type change would overwrite
 * field values. Yes commits the pending type change and records the new position in the owning
 * spinner listener. No puts the spinner back on the item it last recorded.
 */
package com.esri.android.map.popup;

import android.content.DialogInterface;

import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureType;

class FeatureTypeDialogListener implements DialogInterface.OnClickListener {

	final FeatureTypeSpinnerListener owner;
	final int position;
	final EditTemplate[] templates;
	final FeatureType featureType;
	final Object item;

	FeatureTypeDialogListener(final FeatureTypeSpinnerListener _owner, final int _position,
			final EditTemplate[] _templates, final FeatureType _featureType, final Object _item) {
		owner = _owner;
		position = _position;
		templates = _templates;
		featureType = _featureType;
		item = _item;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			owner.owner.applyRequiredState(owner.spinner, false);
			owner.selectedIndex = position;
			owner.owner.applyEdit(templates[0], featureType, owner.layer, item, true);
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			// A recorded index of -1 means no item was selected, so the first item is used
			// instead. Setting the spinner back to the recorded index makes the spinner listener
			// see an unchanged position, so it does nothing.
			if (owner.selectedIndex == -1)
				owner.selectedIndex = 0;
			owner.spinner.setSelection(owner.selectedIndex);
			break;
		}

	}

}
