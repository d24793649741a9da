/*
 * Runs on the UI thread. It appends the popup, even if it is already listed, notifies listeners
 * and refreshes the pages. It then makes the popup's edit mode changes toggle pager swiping.
 */
package com.esri.android.map.popup;

class ShowPopupTask implements Runnable {

	final Popup popup;
	final PopupPager pager;

	ShowPopupTask(PopupPager pager, Popup popup) {
		this.pager = pager;
		this.popup = popup;
	}

	@Override
	public void run() {
		pager.adapter.addPopup(popup);
		if(!pager.listeners.isEmpty()) {
			for(PopupPager.PagerListener listener:pager.listeners) {
				listener.onPopupShown(popup);
			}
		}
		pager.adapter.notifyDataSetChanged();
		popup.setEditListener(new PopupEditModeCallback(this));
	}

}
