/*
 * Background job that performs one confirmed feedback submission. It checks the network, lets the
 * listener write the feedback records, and marks the order-task resource as status 1 when a task
 * code exists. It then stores success or the exception message on the listener.
 */
package cn.com.belrofen.business.listener.feedback;

import android.os.Message;

import cn.com.belrofen.business.util.NetworkDetector;
import cn.com.belrofen.business.util.ValidateUtil;

import java.util.List;
import java.util.Map;

class FeedbackSubmitRunnable implements Runnable {
	final ResourceFeedbackCommitListener listener;
	private final List data;
	private final Map resource;
	private final int type;

	FeedbackSubmitRunnable(ResourceFeedbackCommitListener listener, List data, Map resource, int type) {
		this.listener = listener;
		this.data = data;
		this.resource = resource;
		this.type = type;
	}

	@Override
	public void run() {
		try {
			final String orderTaskCode = ValidateUtil.toString(listener.bundle.get("taskcode"));
			boolean existNetwork = NetworkDetector.detector(listener.act);
			listener.existsNetwork(data, resource, type, existNetwork);
			if(ValidateUtil.notEmpty(orderTaskCode)) {
				listener.updateOrderResourceStatus(orderTaskCode,
						ValidateUtil.toString(listener.bundle.get("resourcetypeid")),
						ValidateUtil.toString(resource.get("id")), 1);
			}
			// Reached only when every call above returned without throwing.
			listener.isSuccess = true;
		} catch (Exception e) {
			listener.isSuccess = false;
			listener.error = e.getMessage();
		} finally {
			// The finally block always posts message 0, so the handler closes the dialog and
			// reports on failure as well as on success.
			Message msg = new Message();
			msg.what = 0;
			listener.feedbackHandler.sendMessage(msg);
		}
	}
}
