/*
 * Defines a Binder interface with one call, getStatus, that returns a String, laid out like
 * generated AIDL code. Stub is the service side: it registers itself under DESCRIPTOR, and
 * onTransact checks the interface token, runs getStatus and writes the result into the reply.
 * asInterface returns the local object when the binder is in the same process and otherwise wraps
 * it in Proxy2. Proxy2 writes the token, calls transact with the same code and reads back the
 * exception status and the string.
 */
package app.printer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPrinterService extends IInterface {
    public static abstract class Stub extends Binder implements
            IPrinterService {
        /**
         * Proxy2 and onTransact must agree on this string, because enforceInterface rejects calls
         * whose token differs.
         */
        private static final String DESCRIPTOR = "Example.IxvodorPrinterHelper.IService";
        /**
         * Equals IBinder.FIRST_CALL_TRANSACTION; a code changed on only one side would fall
         * through to the default branch.
         */
        static final int TRANSACTION_getStatus = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IPrinterService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IPrinterService)) {
                return (IPrinterService) iin;
            }
            return new Proxy2(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Descriptor queries are answered without checking a token.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getStatus();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy2 implements
                IPrinterService {
            private IBinder remote;

            Proxy2(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public String getStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getStatus, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels come from the shared pool and are recycled in finally, even
                    // when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    String getStatus() throws RemoteException;
}
