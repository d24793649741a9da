/*
 * Receives action-tagged IPC callbacks from the shared service and passes each success or failure,
 * with its action name, to the bridge's result listener. The callback is skipped when no listener
 * is set.
 */
package app.share.platform;

import android.os.RemoteException;

import app.share.ipc.ShareCallbackWithAction;

class ResultCallbackAdapter extends ShareCallbackWithAction.ShareCallbackWithActionStub {

	final PlatformBridge platform;

	ResultCallbackAdapter(PlatformBridge bridge) {
		platform = bridge;
	}

	@Override
	public void onSuccess(String action, String result) throws RemoteException {
		if (platform.resultListener != null) {
			platform.resultListener.onSuccess(action, result);
		}
	}

	@Override
	public void onFailure(String action, String errMsg) throws RemoteException {
		if (platform.resultListener != null) {
			platform.resultListener.onError(action, errMsg);
		}
	}

}
