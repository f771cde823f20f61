/*
 * Carries three type codes, a start and end time, two labels and two counts in final fields.
 * writeToParcel writes them under field ids 1 to 9 in declaration order, inside a header block.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelWriter;
import app.parcelling.ParcelableBase;

public class DataUsageInfo extends ParcelableBase {
    /**
     * Android reads this CREATOR to rebuild the object, so its field ids must agree with
     * writeToParcel.
     */
    public static final Parcelable.Creator<DataUsageInfo> CREATOR = new DataUsageInfoCreator();

    private final int typeA;
    private final int typeB;
    private final int typeC;
    private final long timeStart;
    private final long timeEnd;
    private final String labelA;
    private final String labelB;
    private final int countA;
    private final int countB;

    /**
     * Stores each argument as given, with no range checks and no check that timeStart comes before
     * timeEnd.
     */
    public DataUsageInfo(int typeA, int typeB, int typeC, long timeStart, long timeEnd, String labelA, String labelB, int countA, int countB) {
        this.typeA = typeA;
        this.typeB = typeB;
        this.typeC = typeC;
        this.timeStart = timeStart;
        this.timeEnd = timeEnd;
        this.labelA = labelA;
        this.labelB = labelB;
        this.countA = countA;
        this.countB = countB;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, typeA);
        ParcelWriter.writeInt(parcel, 2, typeB);
        ParcelWriter.writeInt(parcel, 3, typeC);
        ParcelWriter.writeLong(parcel, 4, timeStart);
        ParcelWriter.writeLong(parcel, 5, timeEnd);
        ParcelWriter.writeString(parcel, 6, labelA, false);
        ParcelWriter.writeString(parcel, 7, labelB, false);
        ParcelWriter.writeInt(parcel, 8, countA);
        ParcelWriter.writeInt(parcel, 9, countB);
        ParcelWriter.finishHeader(parcel, header);
    }
}
