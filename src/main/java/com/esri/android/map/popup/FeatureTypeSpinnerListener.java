package com.esri.android.map.popup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.esri.android.map.ags.MapServiceInfo;
import com.esri.core.map.EditTemplate;
import com.esri.core.map.FeatureType;

class FeatureTypeSpinnerListener implements AdapterView.OnItemSelectedListener {

	final FieldEditorAdapter owner;
	final Spinner spinner;
	final MapServiceInfo layer;
	final String fieldName;
	/**
	 * Position of the last accepted selection. Selecting it again is ignored.
	 */
	int selectedIndex;
	private boolean skipFirstSelection;

	FeatureTypeSpinnerListener(final FieldEditorAdapter _owner, final Spinner _spinner, final MapServiceInfo _layer, final String _fieldName) {
		owner = _owner;
		spinner = _spinner;
		layer = _layer;
		fieldName = _fieldName;
		selectedIndex = spinner.getSelectedItemPosition();
		// A Spinner reports its initial selection when laid out, so that first call must not count
		// as a user change.
		skipFirstSelection = true;
	}

	public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
		//The first selection only records the initial position
		if (skipFirstSelection) {
			selectedIndex = position;
			skipFirstSelection = false;
		} else if (selectedIndex != position) { //If we are selecting a different item than the one that was previously selected, we continue
			// A field whose name equals the layer's service name is handled as the feature type
			// field.
			if (layer != null && fieldName.equals(layer.getTypeIdField())) {
				//If the field represents a feature type field, we process it differently and apply the matching template
				Object obj = spinner.getAdapter().getItem(position);
				String objString = (String) obj;
				FeatureType type = layer.getTypeByName(objString);
				// One-element array shared with the dialog listener. The slot stays null when no
				// template name matches the type name, ignoring case.
				EditTemplate[] templates = new EditTemplate[1];
				boolean hasErrors = false;
				if (type != null) {
					EditTemplate[] availableTemplates = type.getTemplates();
					//If the template exists, we pass it into applyEdit without committing the changes
					for (EditTemplate t : availableTemplates) {
						if (t.getName().equalsIgnoreCase(type.getTypeName())) {
							templates[0] = t;
							break;
						}
					}
					if (templates[0] != null) {
						// Trial application without commit. Its result decides whether the user
						// must confirm.
						hasErrors = owner.applyEdit(templates[0], type, layer, obj, false);
					}
				}
				FeatureTypeDialogListener dialogListener = new FeatureTypeDialogListener(this, position, templates, type, obj);
				if (hasErrors) {
					//If there are errors, we show the user a warning dialog about overwriting the fields
					AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
					String alertTitle = Popup.getLocalizedString("ags_changing_feature_type", "Changing Feature Type", owner.context);
					String alertMessage = Popup.getLocalizedString("ags_apply_feature_type_change", "You are changing the feature type, which may potentially overwrite some field values. Are you sure you want to do this?", owner.context);
					String yesString = Popup.getLocalizedString("ags_yes", "Yes", owner.context);
					String noString = Popup.getLocalizedString("ags_no", "No", owner.context);
					AlertDialog alert = builder.setTitle(alertTitle).setMessage(alertMessage).setPositiveButton(yesString, dialogListener).setNegativeButton(noString, dialogListener).show();
					// Outside touches cannot dismiss the dialog, so the choice goes through a
					// button or the key listener.
					alert.setCanceledOnTouchOutside(false);

					DialogInterface.OnKeyListener dialogOnKeyListener = new DialogKeyListener(this);
					alert.setOnKeyListener(dialogOnKeyListener);
				} else {
					//If there are no errors, we can just change the feature type and apply the changes to the feature
					owner.applyEdit(templates[0], type, layer, obj, true);
					selectedIndex = position;
				}
			} else {
				//For regular fields, we just apply the change and perform a callback
				owner.applyRequiredState(spinner, false);
				selectedIndex = position;
				// values holds the raw adapter item under the field name.
				owner.values.put(fieldName, spinner.getAdapter().getItem(position));
				if (owner.popupInfo.getViewListener() != null) {
					owner.popupInfo.getViewListener().onValueChanged();
				}
			}
		}
	}

	public void onNothingSelected(AdapterView<?> arg0) {
		//Ignore
	}

}
