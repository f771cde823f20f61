/*
 * Rebuilds a ConnectionConfig from one tagged parcel object: the header gives the end position,
 * fields are matched by id in any order, and the collected values go to the constructor once the
 * end is reached.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelReader;

/**
 * Reads the fields ConnectionConfig.writeToParcel writes. Unknown ids are skipped and missing ones
 * keep 0 or false.
 */
public class ConnectionConfigCreator implements Parcelable.Creator<ConnectionConfig> {

    @Override
    public ConnectionConfig createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int configId = 0;
        boolean enabledFlag = false;
        boolean activeFlag = false;
        int limitA = 0;
        int limitB = 0;
        // Each case must consume its whole field so that the next read lands on an id; for
        // example, a parcel holding only configId 7 has length 12 (id, length 4, value), so one
        // pass reaches end and the limits stay 0.
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    configId = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    enabledFlag = ParcelReader.readBoolean(parcel);
                    break;
                case 3:
                    activeFlag = ParcelReader.readBoolean(parcel);
                    break;
                case 4:
                    limitA = ParcelReader.readInt(parcel);
                    break;
                case 5:
                    limitB = ParcelReader.readInt(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new ConnectionConfig(configId, enabledFlag, activeFlag, limitA, limitB);
    }

    @Override
    public ConnectionConfig[] newArray(int size) {
        return new ConnectionConfig[size];
    }
}
