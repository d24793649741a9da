/*
 * Holds an exception so QueryWorkOrderActivity can post it to its handler and show it later with
 * showError.
 */
package cn.com.belrofen.business.view.activity.pf;

class ShowErrorRunnable implements Runnable {
	
	final QueryWorkOrderActivity activity;
	private final Exception error;
	
	 ShowErrorRunnable(QueryWorkOrderActivity activity, Exception error) {
		super();
		this.activity = activity;
		this.error = error;
	}


	@Override
	public void run() {
		activity.showError(error);
	}

}
