package app.parcel;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * An account handed over as a binder, the form ServiceRequest reads below api version 2. Written
 * the way AIDL would generate it for a single getAccount call.
 */
public interface AccountProvider extends IInterface {

    Account getAccount() throws RemoteException;

    abstract class Stub extends Binder implements AccountProvider {
        private static final String DESCRIPTOR = "app.parcel.AccountProvider";
        static final int TRANSACTION_getAccount = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object for a binder of this process, else a proxy that calls through
         * the binder. A null binder gives null.
         */
        public static AccountProvider asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof AccountProvider) {
                return (AccountProvider) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_getAccount) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Account account = getAccount();
            reply.writeNoException();
            // A flag then the account, as writeTypedObject does from api 23 on.
            if (account != null) {
                reply.writeInt(1);
                account.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
            return true;
        }

        private static class Proxy implements AccountProvider {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Account getAccount() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getAccount, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0 ? Account.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
