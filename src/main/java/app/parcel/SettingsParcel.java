/*
 * Wraps a ConnectionConfig with two flags, two id arrays and a count. writeToParcel writes them
 * under field ids 1 to 6, nesting the config as field 1.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelWriter;
import app.parcelling.ParcelableBase;

public class SettingsParcel extends ParcelableBase {
    public static final Parcelable.Creator<SettingsParcel> CREATOR = new SettingsParcelCreator();

    private final ConnectionConfig settings;
    private final boolean enabledFlag;
    private final boolean activeFlag;
    /**
     * The arrays are kept and returned by reference, so a caller that changes an array returned by
     * a getter changes this object's contents too.
     */
    private final int[] idsA;
    private final int countValue;
    private final int[] idsB;

    public boolean isEnabledFlag() {
        return enabledFlag;
    }

    public boolean isActiveFlag() {
        return activeFlag;
    }

    public int[] getIdsA() {
        return idsA;
    }

    public int[] getIdsB() {
        return idsB;
    }

    public int getCountValue() {
        return countValue;
    }

    /**
     * Stores every argument unchecked, so settings and either array may be null.
     */
    public SettingsParcel(ConnectionConfig settings, boolean enabledFlag, boolean activeFlag, int[] idsA, int countValue,
                          int[] idsB) {
        this.settings = settings;
        this.enabledFlag = enabledFlag;
        this.activeFlag = activeFlag;
        this.idsA = idsA;
        this.countValue = countValue;
        this.idsB = idsB;
    }

    public final ConnectionConfig getSettings() {
        return settings;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        // The outer flags are passed on to the nested ConnectionConfig's write, and false is
        // passed as the last argument as with the other writes.
        ParcelWriter.writeParcelable(parcel, 1, getSettings(), flags, false);
        ParcelWriter.writeBoolean(parcel, 2, isEnabledFlag());
        ParcelWriter.writeBoolean(parcel, 3, isActiveFlag());
        ParcelWriter.writeIntArray(parcel, 4, getIdsA(), false);
        ParcelWriter.writeInt(parcel, 5, getCountValue());
        ParcelWriter.writeIntArray(parcel, 6, getIdsB(), false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
