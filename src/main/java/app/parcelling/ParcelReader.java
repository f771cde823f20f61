package app.parcelling;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Reads what ParcelWriter writes. A creator calls readHeader, then while the data position is
 * before the returned end, reads a field id and the value of that id, or skipField for an unknown
 * one. A field of length 0 reads as null.
 */
public final class ParcelReader {

    private ParcelReader() {
    }

    /**
     * Reads a length and returns the position where that object or field ends.
     */
    public static int readHeader(Parcel parcel) {
        int length = parcel.readInt();
        return parcel.dataPosition() + length;
    }

    public static int readFieldId(Parcel parcel) {
        return parcel.readInt();
    }

    public static void skipField(Parcel parcel) {
        parcel.setDataPosition(readHeader(parcel));
    }

    // Reads the field's length and tells whether a value follows.
    private static boolean hasValue(Parcel parcel) {
        return readHeader(parcel) != parcel.dataPosition();
    }

    public static int readInt(Parcel parcel) {
        parcel.readInt();
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel) {
        return readInt(parcel) != 0;
    }

    public static long readLong(Parcel parcel) {
        parcel.readInt();
        return parcel.readLong();
    }

    public static String readString(Parcel parcel) {
        return hasValue(parcel) ? parcel.readString() : null;
    }

    public static <T> ArrayList<T> readTypedList(Parcel parcel, Parcelable.Creator<T> creator) {
        return hasValue(parcel) ? parcel.createTypedArrayList(creator) : null;
    }

    public static <T> T[] readTypedArray(Parcel parcel, Parcelable.Creator<T> creator) {
        return hasValue(parcel) ? parcel.createTypedArray(creator) : null;
    }

    public static <T> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        return hasValue(parcel) ? creator.createFromParcel(parcel) : null;
    }

    public static int[] readIntArray(Parcel parcel) {
        return hasValue(parcel) ? parcel.createIntArray() : null;
    }

    public static Bundle readBundle(Parcel parcel) {
        return hasValue(parcel) ? parcel.readBundle() : null;
    }

    public static IBinder readIBinder(Parcel parcel) {
        return hasValue(parcel) ? parcel.readStrongBinder() : null;
    }
}
