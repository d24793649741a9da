/*
 * Carries the status text and the grid-hiding flag to showStatusNow when showStatus posts from a
 * thread other than the main thread.
 */
package com.esri.android.map.popup;

class ShowStatusTask implements Runnable {
	final AttachmentsView owner;
	final String status;
	final boolean hideList;

	ShowStatusTask(AttachmentsView owner, String status, boolean hideList) {
		this.owner = owner;
		this.status = status;
		this.hideList = hideList;
	}

	@Override
	public void run() {
		owner.showStatusNow(status, hideList);
	}
}
