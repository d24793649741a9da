/*
 * Runs on the UI thread. It moves the pager to the given page, and the select flag is passed as
 * the smooth-scroll argument.
 */
package com.esri.android.map.popup;

class SelectPopupTask implements Runnable {

	final int index;
	final boolean select;
	final PopupPager pager;

	SelectPopupTask(PopupPager pager, int index, boolean select) {
		this.pager = pager;
		this.index = index;
		this.select = select;
	}

	@Override
	public void run() {
		pager.view.setCurrentPopup(index, select);
	}

}
