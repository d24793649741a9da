package app.share.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback the platform app calls with the answer to a session request.
 */
public interface ShareCallback extends IInterface {

	public void onSuccess(String json) throws RemoteException;

	public void onFailure(String errMsg) throws RemoteException;

	public static abstract class ShareCallbackStub extends Binder implements ShareCallback {
		private static final String DESCRIPTOR = "droid.app.hp.api.share.IShareCallback";

		static final int TRANSACTION_onSuccess = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_onFailure = IBinder.FIRST_CALL_TRANSACTION + 1;

		public ShareCallbackStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ShareCallback asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ShareCallback)
				return (ShareCallback) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onSuccess:
				data.enforceInterface(DESCRIPTOR);
				onSuccess(data.readString());
				reply.writeNoException();
				return true;
			case TRANSACTION_onFailure:
				data.enforceInterface(DESCRIPTOR);
				onFailure(data.readString());
				reply.writeNoException();
				return true;
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements ShareCallback {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public void onSuccess(String json) throws RemoteException {
				ShareService.ShareServiceStub.call(remote, DESCRIPTOR, TRANSACTION_onSuccess, json).recycle();
			}

			public void onFailure(String errMsg) throws RemoteException {
				ShareService.ShareServiceStub.call(remote, DESCRIPTOR, TRANSACTION_onFailure, errMsg).recycle();
			}
		}
	}
}
