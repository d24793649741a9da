/*
 * Binder IPC contract for querying a shared region by caller, group and key. Stub is the service
 * side: a subclass implements the three methods, and onTransact unpacks each call by its
 * transaction code. Proxy2 is the client side; it writes arguments into a Parcel in the same order
 * and blocks on transact. Both ends rely on the same DESCRIPTOR token, the three consecutive codes
 * and an identical write/read order.
 */
package app.util.remote;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISharedRegion extends IInterface {

	/**
	 * 取共享区服务
	 */
	public String callService(String serviceCaller, String groupID, String key)
			throws RemoteException;

	/**
	 * 判断是否有group权限
	 */
	public boolean hasAccess(String serviceCaller, String groupID, String key)
			throws RemoteException;

	/**
	 * 判断group是否打开
	 */
	public boolean isGroupOpen(String groupID) throws RemoteException;

	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends android.os.Binder implements
			ISharedRegion {
		/**
		 * Interface token that the proxy writes and enforceInterface checks, so it must be the
		 * same in both processes. It equals the intent action the client binds with.
		 */
		private static final java.lang.String DESCRIPTOR = "droid.app.hp.api.aidl.remoteservice.ISharedRegion";
		/**
		 * Codes are positional, so both processes must number the three methods the same way.
		 */
		static final int TRANSACTION_callService = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_hasAccess = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_isGroupOpen = (IBinder.FIRST_CALL_TRANSACTION + 2);

		public Stub() {
			// Registers this object under DESCRIPTOR so that queryLocalInterface finds it for
			// callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an ISharedRegion interface, generating a
		 * proxy if needed.
		 */
		public static ISharedRegion asInterface(android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// Within the same process the binder is the Stub itself and is returned directly, with
			// no parceling. Otherwise a proxy wraps the remote binder.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ISharedRegion))) {
				return (ISharedRegion) iin;
			}
			return new Proxy2(obj);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_callService: {
				// A parcel whose token differs from DESCRIPTOR is rejected with a
				// SecurityException.
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				// Arguments are read in the order the proxy writes them: caller, group, key.
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				String _arg2;
				_arg2 = data.readString();
				java.lang.String _result = this.callService(_arg0, _arg1, _arg2);
				// The no-exception status goes before the result so that the proxy's readException
				// reads it first.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_hasAccess: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				String _arg1;
				_arg1 = data.readString();
				String _arg2;
				_arg2 = data.readString();
				boolean _result = this.hasAccess(_arg0, _arg1, _arg2);
				reply.writeNoException();
				// Booleans cross as an int, 1 for true and 0 for false; the proxy treats any
				// nonzero value as true.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_isGroupOpen: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0;
				_arg0 = data.readString();
				boolean _result = this.isGroupOpen(_arg0);
				reply.writeNoException();
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy2 implements ISharedRegion {
			private android.os.IBinder remote;

			Proxy2(android.os.IBinder remote) {
				this.remote = remote;
			}

			@Override
			public android.os.IBinder asBinder() {
				return remote;
			}

			public java.lang.String getDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public java.lang.String callService(String serviceCaller,
					String groupID, String key) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serviceCaller);
					_data.writeString(groupID);
					_data.writeString(key);
					// Flag 0 makes this a blocking two-way call, so the thread waits for the
					// service's reply.
					remote.transact(Stub.TRANSACTION_callService, _data, _reply, 0);
					// Rethrows any exception the service wrote into the reply, before the result
					// is read.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					// Both parcels go back to the pool even when transact or reading throws.
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean hasAccess(String serviceCaller, String groupID,
					String key) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serviceCaller);
					_data.writeString(groupID);
					_data.writeString(key);
					remote.transact(Stub.TRANSACTION_hasAccess, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public boolean isGroupOpen(String groupID)
					throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(groupID);
					remote.transact(Stub.TRANSACTION_isGroupOpen, _data, _reply, 0);
					_reply.readException();
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

		}

	}
}
