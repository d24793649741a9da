/*
 * Runs clearStatusNow from a posted task so a status change made off the main thread takes effect
 * on it.
 */
package com.esri.android.map.popup;

class ClearStatusTask implements Runnable {
	final AttachmentsView owner;
	final boolean showList;

	ClearStatusTask(AttachmentsView owner, boolean showList) {
		this.owner = owner;
		this.showList = showList;
	}

	@Override
	public void run() {
		owner.clearStatusNow(showList);
	}
}
