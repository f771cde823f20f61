package app.parcelling;

import android.os.Parcelable;

/**
 * Base of the parcels in app.parcel. None of them holds a file descriptor, so describeContents is
 * always 0 and subclasses only write their fields.
 */
public abstract class ParcelableBase implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }
}
