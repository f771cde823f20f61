/*
 * Holds an id, two flags and two limits in final fields and writes them into a Parcel as one
 * header-framed block. Reading back goes through the registered CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelWriter;
import app.parcelling.ParcelableBase;

public class ConnectionConfig extends ParcelableBase {
    /**
     * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ConnectionConfig> CREATOR = new ConnectionConfigCreator();

    private final int configId;
    private final boolean enabledFlag;
    private final boolean activeFlag;
    private final int limitA;
    private final int limitB;

    public int getLimitA() {
        return limitA;
    }


    public int getLimitB() {
        return limitB;
    }


    public ConnectionConfig(int configId, boolean enabledFlag, boolean activeFlag, int limitA, int limitB) {
        this.configId = configId;
        this.enabledFlag = enabledFlag;
        this.activeFlag = activeFlag;
        this.limitA = limitA;
        this.limitB = limitB;
    }

    public boolean isEnabledFlag() {
        return enabledFlag;
    }


    public boolean isActiveFlag() {
        return activeFlag;
    }


    public int getConfigId() {
        return configId;
    }


    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field ids 1 to 5 must match ConnectionConfigCreator, the creator this class registers.
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, getConfigId());
        ParcelWriter.writeBoolean(parcel, 2, isEnabledFlag());
        ParcelWriter.writeBoolean(parcel, 3, isActiveFlag());
        ParcelWriter.writeInt(parcel, 4, getLimitA());
        ParcelWriter.writeInt(parcel, 5, getLimitB());
        // finishHeader is given the value beginHeader returned, which closes the block the five
        // field writes went into.
        ParcelWriter.finishHeader(parcel, header);
    }
}
