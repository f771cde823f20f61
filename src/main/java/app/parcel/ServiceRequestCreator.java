/*
 * Converts a ServiceRequest to and from the tagged parcel format: write lays out fields 1 to 14
 * inside one header, and createFromParcel gathers them by id into locals and calls the
 * constructor.
 */
package app.parcel;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import app.parcelling.ParcelReader;
import app.parcelling.ParcelWriter;

/**
 * Writes and reads ServiceRequest, fields 1 to 14 in constructor order. Reading goes through the
 * constructor, so below api version 2 the binder read back becomes the account.
 */
public class ServiceRequestCreator implements Parcelable.Creator<ServiceRequest> {

    /**
     * The flags are passed on to the nested Parcelable writes for the scopes, the account and the
     * feature arrays.
     */
    static void write(ServiceRequest request, Parcel parcel, int flags) {
        // The header must be finished last, after every field, because finishHeader measures the
        // bytes written since this point and then moves the position back to the end.
        int header = ParcelWriter.beginHeader(parcel);
        // Primitive fields are written every time, with length 4; the object fields below pass
        // false for writeNull, so a null one is left out and the reader keeps its null default.
        ParcelWriter.writeInt(parcel, 1, request.apiVersion);
        ParcelWriter.writeInt(parcel, 2, request.serviceType);
        ParcelWriter.writeInt(parcel, 3, request.serviceVersion);
        ParcelWriter.writeString(parcel, 4, request.packageName, false);
        ParcelWriter.writeIBinder(parcel, 5, request.binder, false);
        ParcelWriter.writeTypedArray(parcel, 6, request.scopes, flags, false);
        ParcelWriter.writeBundle(parcel, 7, request.extras, false);
        ParcelWriter.writeParcelable(parcel, 8, request.account, flags, false);
        ParcelWriter.writeTypedArray(parcel, 9, request.features, flags, false);
        ParcelWriter.writeTypedArray(parcel, 10, request.featuresExtra, flags, false);
        ParcelWriter.writeBoolean(parcel, 11, request.hasExtra);
        ParcelWriter.writeInt(parcel, 12, request.flags);
        ParcelWriter.writeBoolean(parcel, 13, request.boolFlag);
        // The tag is taken through getAttributionTag rather than a field.
        ParcelWriter.writeString(parcel, 14, request.getAttributionTag(), false);
        ParcelWriter.finishHeader(parcel, header);
    }

    @Override
    public ServiceRequest createFromParcel(Parcel parcel) {
        // end marks where this request's fields stop, so any bytes after it in the parcel are left
        // for the caller.
        int end = ParcelReader.readHeader(parcel);
        int apiVersion = 0;
        int serviceType = 0;
        int serviceVersion = 0;
        String packageName = null;
        IBinder binder = null;
        Scope[] scopes = null;
        Bundle extras = null;
        Account account = null;
        FeatureVersion[] features = null;
        FeatureVersion[] featuresExtra = null;
        boolean hasExtra = false;
        int flags = 0;
        boolean boolFlag = false;
        String attributionTag = null;
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    apiVersion = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    serviceType = ParcelReader.readInt(parcel);
                    break;
                case 3:
                    serviceVersion = ParcelReader.readInt(parcel);
                    break;
                case 4:
                    packageName = ParcelReader.readString(parcel);
                    break;
                case 5:
                    // Fields 5 and 8 are read independently; both may be present, and the
                    // constructor receives each as it was read.
                    binder = ParcelReader.readIBinder(parcel);
                    break;
                case 6:
                    scopes = ParcelReader.readTypedArray(parcel, Scope.CREATOR);
                    break;
                case 7:
                    extras = ParcelReader.readBundle(parcel);
                    break;
                case 8:
                    // The account is nested in its own Parcelable form; readParcelable calls
                    // Account.CREATOR right after the field length.
                    account = ParcelReader.readParcelable(parcel, Account.CREATOR);
                    break;
                case 9:
                    features = ParcelReader.readTypedArray(parcel, FeatureVersion.CREATOR);
                    break;
                case 10:
                    featuresExtra = ParcelReader.readTypedArray(parcel, FeatureVersion.CREATOR);
                    break;
                case 11:
                    hasExtra = ParcelReader.readBoolean(parcel);
                    break;
                case 12:
                    flags = ParcelReader.readInt(parcel);
                    break;
                case 13:
                    boolFlag = ParcelReader.readBoolean(parcel);
                    break;
                case 14:
                    attributionTag = ParcelReader.readString(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        // Arguments go in field order 1 to 14, the same order write uses, so swapping two
        // same-typed neighbours such as hasExtra and boolFlag would go unnoticed.
        return new ServiceRequest(apiVersion, serviceType, serviceVersion, packageName, binder, scopes, extras, account,
                features, featuresExtra, hasExtra, flags, boolFlag, attributionTag);
    }

    @Override
    public ServiceRequest[] newArray(int size) {
        return new ServiceRequest[size];
    }
}
