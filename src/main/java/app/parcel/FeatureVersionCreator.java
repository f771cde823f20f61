/*
 * Rebuilds one FeatureVersion from a tagged parcel object; ServiceRequestCreator reads arrays of
 * FeatureVersion as its fields 9 and 10.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelReader;

/**
 * Reads the version (field 1) and name (field 2) FeatureVersion.writeToParcel writes.
 */
public class FeatureVersionCreator implements Parcelable.Creator<FeatureVersion> {

    @Override
    public FeatureVersion createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int version = 0;
        String name = null;
        // Fields are matched by id, so a field with any other id is skipped by its length, and a
        // name that never arrives stays null.
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    version = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    name = ParcelReader.readString(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new FeatureVersion(version, name);
    }

    @Override
    public FeatureVersion[] newArray(int size) {
        return new FeatureVersion[size];
    }
}
