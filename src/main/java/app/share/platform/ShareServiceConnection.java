/*
 * Tracks the bridge's binding to the shared service. On connect it stores the proxy, registers
 * both IPC callbacks, and then notifies whichever listeners are set; on disconnect it clears the
 * proxy and the flag.
 */
package app.share.platform;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import app.share.ipc.ShareService;

class ShareServiceConnection implements ServiceConnection {
	final PlatformBridge bridge;

	ShareServiceConnection(PlatformBridge bridge) {
		this.bridge = bridge;
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder binder) {
		this.bridge.connected = true;
		this.bridge.shareService = ShareService.ShareServiceStub.asInterface(binder);
		try {
			// Registration comes before onConnected, so requests made inside that callback already
			// have callbacks in place. If registration throws, the listeners are never told about
			// the connection.
			this.bridge.shareService.registerCallback(this.bridge.actionCallback);
			this.bridge.shareService.registerCallbackWithAction(this.bridge.resultCallback);
			if (this.bridge.actionListener != null) {
				this.bridge.actionListener.onConnected();
			}
			if (this.bridge.resultListener != null) {
				this.bridge.resultListener.onConnected();
			}

		} catch (RemoteException remoteException) {
			remoteException.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		this.bridge.shareService = null;
		this.bridge.connected = false;
	}

}
