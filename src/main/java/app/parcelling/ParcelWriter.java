package app.parcelling;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Writes the app's field-tagged parcel format. An object is an int length followed by its fields;
 * each field is its int id, an int length and the value, so ParcelReader can skip ids it does not
 * know. A null value is left out, or written with length 0 when writeNull is set.
 */
public final class ParcelWriter {

    private ParcelWriter() {
    }

    /**
     * Writes a length placeholder and returns where the object's fields start, for finishHeader.
     */
    public static int beginHeader(Parcel parcel) {
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    /**
     * Fills the placeholder written by beginHeader with the number of bytes written since.
     */
    public static void finishHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static int beginField(Parcel parcel, int id) {
        parcel.writeInt(id);
        return beginHeader(parcel);
    }

    // Returns false when the value is null, after writing an empty field if writeNull asks for one.
    private static boolean beginValue(Parcel parcel, int id, Object value, boolean writeNull) {
        if (value == null && writeNull) {
            finishHeader(parcel, beginField(parcel, id));
        }
        return value != null;
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt(id);
        parcel.writeInt(4);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    public static void writeLong(Parcel parcel, int id, long value) {
        parcel.writeInt(id);
        parcel.writeInt(8);
        parcel.writeLong(value);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            parcel.writeString(value);
            finishHeader(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeTypedList(Parcel parcel, int id, List<T> value, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            parcel.writeTypedList(value);
            finishHeader(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            parcel.writeTypedArray(value, flags);
            finishHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            value.writeToParcel(parcel, flags);
            finishHeader(parcel, start);
        }
    }

    public static void writeIntArray(Parcel parcel, int id, int[] value, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            parcel.writeIntArray(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeBundle(Parcel parcel, int id, Bundle value, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            parcel.writeBundle(value);
            finishHeader(parcel, start);
        }
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder value, boolean writeNull) {
        if (beginValue(parcel, id, value, writeNull)) {
            int start = beginField(parcel, id);
            parcel.writeStrongBinder(value);
            finishHeader(parcel, start);
        }
    }
}
