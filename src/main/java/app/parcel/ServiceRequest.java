/*
 * Collects the parameters of a service request. The constructor swaps null scopes, features and
 * extras for empty values, and for apiVersion below 2 it turns the binder into an account. Writing
 * to a Parcel is handed to ServiceRequestCreator.write.
 */
package app.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.parcelling.ParcelableBase;

public class ServiceRequest extends ParcelableBase {
    public static final Parcelable.Creator<ServiceRequest> CREATOR = new ServiceRequestCreator();
    /**
     * These zero-length arrays are shared by every instance that passed null. Having no elements,
     * they carry nothing from one request to another.
     */
    static final Scope[] EMPTY_SCOPES = new Scope[0];
    static final FeatureVersion[] EMPTY_FEATURES = new FeatureVersion[0];
    final int apiVersion;
    String packageName;
    final int serviceType;
    IBinder binder;
    Account account;
    Scope[] scopes;
    Bundle extras;
    FeatureVersion[] features;
    FeatureVersion[] featuresExtra;
    final boolean hasExtra;
    final int flags;
    boolean boolFlag;
    private final String attributionTag;
    final int serviceVersion;

    ServiceRequest(int apiVersion, int serviceType, int serviceVersion, String packageName, IBinder binder, Scope[] scopes,
                   Bundle extras, Account account, FeatureVersion[] features, FeatureVersion[] featuresExtra, boolean hasExtra,
                   int flags, boolean boolFlag, String attributionTag) {
        if (scopes == null) {
            scopes = ServiceRequest.EMPTY_SCOPES;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        if (features == null) {
            features = ServiceRequest.EMPTY_FEATURES;
        }
        if (featuresExtra == null) {
            featuresExtra = ServiceRequest.EMPTY_FEATURES;
        }
        this.apiVersion = apiVersion;
        this.serviceType = serviceType;
        this.serviceVersion = serviceVersion;
        // A name equal to this literal is stored as the literal itself, so the field holds the
        // constant's reference.
        if ("com.google.android.gms".equals(packageName)) {
            this.packageName = "com.google.android.gms";
        } else {
            this.packageName = packageName;
        }
        // Below version 2, a non-null binder is converted to an Account and the binder field stays
        // null. The account argument is ignored, and a null binder gives a null account.
        if (apiVersion < 2) {
            this.account = ((binder != null) ? AccountAccessor.toAccount(AccountProvider.Stub.asInterface(binder)) : null);
        } else {
            this.binder = binder;
            this.account = account;
        }
        this.scopes = scopes;
        this.extras = extras;
        this.features = features;
        this.featuresExtra = featuresExtra;
        this.hasExtra = hasExtra;
        this.flags = flags;
        this.boolFlag = boolFlag;
        this.attributionTag = attributionTag;
    }

    public final String getAttributionTag() {
        return this.attributionTag;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        ServiceRequestCreator.write(this, parcel, flags);
    }
}
