package app.share.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Interface of the platform app's share service (action droid.app.hp.api.share.ShareService).
 */
public interface ShareService extends IInterface {

	public void registerCallback(ShareCallback callback) throws RemoteException;

	public void registerCallbackWithAction(ShareCallbackWithAction callback) throws RemoteException;

	public void request(String action, String param) throws RemoteException;

	public void startSession(String json) throws RemoteException;

	public void recordModuleUse(String logmsg) throws RemoteException;

	public void shareContent(String action, String dstPkg, String dstClass, String jsonPara, String cb) throws RemoteException;

	public void shareText(String action, String dstPkg, String dstClass, String jsonPara) throws RemoteException;

	public boolean isAvailable(String action) throws RemoteException;

	public static abstract class ShareServiceStub extends Binder implements ShareService {
		private static final String DESCRIPTOR = "droid.app.hp.api.share.IShareService";

		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_registerCallbackWithAction = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_request = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_startSession = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_recordModuleUse = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_shareContent = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_shareText = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_isAvailable = IBinder.FIRST_CALL_TRANSACTION + 7;

		public ShareServiceStub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ShareService asInterface(IBinder obj) {
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ShareService)
				return (ShareService) iin;
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == INTERFACE_TRANSACTION) {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			if (code < TRANSACTION_registerCallback || code > TRANSACTION_isAvailable)
				return super.onTransact(code, data, reply, flags);
			data.enforceInterface(DESCRIPTOR);
			boolean available = false;
			switch (code) {
			case TRANSACTION_registerCallback:
				registerCallback(ShareCallback.ShareCallbackStub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_registerCallbackWithAction:
				registerCallbackWithAction(ShareCallbackWithAction.ShareCallbackWithActionStub.asInterface(data.readStrongBinder()));
				break;
			case TRANSACTION_request:
				request(data.readString(), data.readString());
				break;
			case TRANSACTION_startSession:
				startSession(data.readString());
				break;
			case TRANSACTION_recordModuleUse:
				recordModuleUse(data.readString());
				break;
			case TRANSACTION_shareContent:
				shareContent(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
				break;
			case TRANSACTION_shareText:
				shareText(data.readString(), data.readString(), data.readString(), data.readString());
				break;
			default:
				available = isAvailable(data.readString());
			}
			reply.writeNoException();
			if (code == TRANSACTION_isAvailable)
				reply.writeInt(available ? 1 : 0);
			return true;
		}

		/**
		 * One call of string arguments on a remote binder; returns the reply, read past its
		 * exception header, for the caller to read a result from and recycle.
		 */
		static Parcel call(IBinder remote, String descriptor, int code, String... args) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(descriptor);
				for (String arg : args)
					data.writeString(arg);
				remote.transact(code, data, reply, 0);
				reply.readException();
				return reply;
			} finally {
				data.recycle();
			}
		}

		static void callBinder(IBinder remote, int code, IInterface callback) throws RemoteException {
			Parcel data = Parcel.obtain();
			Parcel reply = Parcel.obtain();
			try {
				data.writeInterfaceToken(DESCRIPTOR);
				data.writeStrongBinder(callback != null ? callback.asBinder() : null);
				remote.transact(code, data, reply, 0);
				reply.readException();
			} finally {
				reply.recycle();
				data.recycle();
			}
		}

		private static class Proxy implements ShareService {
			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			public IBinder asBinder() {
				return remote;
			}

			public void registerCallback(ShareCallback callback) throws RemoteException {
				callBinder(remote, TRANSACTION_registerCallback, callback);
			}

			public void registerCallbackWithAction(ShareCallbackWithAction callback) throws RemoteException {
				callBinder(remote, TRANSACTION_registerCallbackWithAction, callback);
			}

			public void request(String action, String param) throws RemoteException {
				call(remote, DESCRIPTOR, TRANSACTION_request, action, param).recycle();
			}

			public void startSession(String json) throws RemoteException {
				call(remote, DESCRIPTOR, TRANSACTION_startSession, json).recycle();
			}

			public void recordModuleUse(String logmsg) throws RemoteException {
				call(remote, DESCRIPTOR, TRANSACTION_recordModuleUse, logmsg).recycle();
			}

			public void shareContent(String action, String dstPkg, String dstClass, String jsonPara, String cb) throws RemoteException {
				call(remote, DESCRIPTOR, TRANSACTION_shareContent, action, dstPkg, dstClass, jsonPara, cb).recycle();
			}

			public void shareText(String action, String dstPkg, String dstClass, String jsonPara) throws RemoteException {
				call(remote, DESCRIPTOR, TRANSACTION_shareText, action, dstPkg, dstClass, jsonPara).recycle();
			}

			public boolean isAvailable(String action) throws RemoteException {
				Parcel reply = call(remote, DESCRIPTOR, TRANSACTION_isAvailable, action);
				try {
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
				}
			}
		}
	}
}
