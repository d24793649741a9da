/*
 * Disables pager swiping while the popup is in edit mode and re-enables it on exit.
 */
package com.esri.android.map.popup;

class PopupEditModeCallback implements Popup.EditModeListener {
	final ShowPopupTask task;

	PopupEditModeCallback(ShowPopupTask task) {
		this.task = task;
	}
	@Override
	public void onEditModeChanged(boolean isEditing) {
		task.pager.view.pager.setSwipeEnabled(!isEditing);
	}
}
