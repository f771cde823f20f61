/*
 * Rebuilds a SettingsParcel from a tagged parcel object, reading its six fields by id up to the
 * end the header gives.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelReader;

/**
 * Reads the fields SettingsParcel.writeToParcel writes, the nested config through its own
 * creator. A config or array that was null reads back as null.
 */
public class SettingsParcelCreator implements Parcelable.Creator<SettingsParcel> {

    @Override
    public SettingsParcel createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        ConnectionConfig settings = null;
        boolean enabledFlag = false;
        boolean activeFlag = false;
        int[] idsA = null;
        // countValue is a plain int field and is not compared with the length of either array.
        int countValue = 0;
        int[] idsB = null;
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    // readParcelable reads the field length and, when it is not 0, lets
                    // ConnectionConfig.CREATOR read the nested object from the current position.
                    settings = ParcelReader.readParcelable(parcel, ConnectionConfig.CREATOR);
                    break;
                case 2:
                    enabledFlag = ParcelReader.readBoolean(parcel);
                    break;
                case 3:
                    activeFlag = ParcelReader.readBoolean(parcel);
                    break;
                case 4:
                    // The id arrays are read by createIntArray, which reads a count and then that
                    // many ints; a field of length 0 gives null rather than an empty array.
                    idsA = ParcelReader.readIntArray(parcel);
                    break;
                case 5:
                    countValue = ParcelReader.readInt(parcel);
                    break;
                case 6:
                    idsB = ParcelReader.readIntArray(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new SettingsParcel(settings, enabledFlag, activeFlag, idsA, countValue, idsB);
    }

    @Override
    public SettingsParcel[] newArray(int size) {
        return new SettingsParcel[size];
    }
}
