package app.parcel;

import android.accounts.Account;
import android.os.RemoteException;
import android.util.Log;

/**
 * Turns the binder form of an account back into an Account.
 */
final class AccountAccessor {

    private AccountAccessor() {
    }

    /**
     * Asks the provider for its account. A null provider, or one whose process fails the call,
     * gives null.
     */
    static Account toAccount(AccountProvider provider) {
        if (provider != null) {
            try {
                return provider.getAccount();
            } catch (RemoteException e) {
                Log.w("AccountAccessor", "Remote account provider failed", e);
            }
        }
        return null;
    }
}
