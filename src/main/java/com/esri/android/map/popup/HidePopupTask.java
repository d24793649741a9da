/*
 * Runs on the UI thread. It removes one popup from the pager's list, calls onPopupHidden on every
 * listener, then refreshes the pages.
 */
package com.esri.android.map.popup;

class HidePopupTask implements Runnable {

	final Popup popup;
	final PopupPager pager;

	HidePopupTask(PopupPager pager, Popup popup) {
		this.pager = pager;
		this.popup = popup;
	}

	@Override
	public void run() {
		pager.adapter.removePopup(popup);
		if(!pager.listeners.isEmpty()) {
			for(PopupPager.PagerListener listener:pager.listeners) {
				listener.onPopupHidden(popup);
			}
		}
		pager.adapter.notifyDataSetChanged();
	}

}
