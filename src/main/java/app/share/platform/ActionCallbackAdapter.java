/*
 * Receives the shared service's callbacks over IPC and hands each error message or JSON result to
 * the bridge's current action listener. It drops the callback when no listener is set.
 */
package app.share.platform;

import android.os.RemoteException;

import app.share.ipc.ShareCallback;

class ActionCallbackAdapter extends ShareCallback.ShareCallbackStub {

	final PlatformBridge platform;

	ActionCallbackAdapter(PlatformBridge bridge) {
		this.platform = bridge;
	}

	@Override
	public void onFailure(String errMsg) throws RemoteException {
		if (this.platform.actionListener != null)
			this.platform.actionListener.onError(errMsg);
	}

	@Override
	public void onSuccess(String json) throws RemoteException {
		if (this.platform.actionListener != null)
			this.platform.actionListener.onSuccess(json);
	}
}
