/*
 * Rebuilds a DataUsageInfo from one tagged parcel object, reading fields by id until the end the
 * header gives and passing the nine values to the constructor in field order.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcelling.ParcelReader;

/**
 * Reads the fields DataUsageInfo.writeToParcel writes. Unknown ids are skipped; a label that was
 * null is not written and reads back as null.
 */
public class DataUsageInfoCreator implements Parcelable.Creator<DataUsageInfo> {

    @Override
    public DataUsageInfo createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        int typeA = 0;
        int typeB = 0;
        int typeC = 0;
        // The two times are 8-byte fields read with readLong; reading them with readInt would
        // leave the position mid-value and misread every later id.
        long timeStart = 0;
        long timeEnd = 0;
        // Labels start null so that a field of length 0, or one never written, ends as null, just
        // as the int and long fields default to 0.
        String labelA = null;
        String labelB = null;
        int countA = 0;
        int countB = 0;
        // Duplicate ids are not rejected: a later occurrence overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    typeA = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    typeB = ParcelReader.readInt(parcel);
                    break;
                case 3:
                    typeC = ParcelReader.readInt(parcel);
                    break;
                case 4:
                    timeStart = ParcelReader.readLong(parcel);
                    break;
                case 5:
                    timeEnd = ParcelReader.readLong(parcel);
                    break;
                case 6:
                    labelA = ParcelReader.readString(parcel);
                    break;
                case 7:
                    labelB = ParcelReader.readString(parcel);
                    break;
                case 8:
                    countA = ParcelReader.readInt(parcel);
                    break;
                case 9:
                    countB = ParcelReader.readInt(parcel);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        // Arguments follow field ids 1 to 9.
        return new DataUsageInfo(typeA, typeB, typeC, timeStart, timeEnd, labelA, labelB, countA, countB);
    }

    @Override
    public DataUsageInfo[] newArray(int size) {
        return new DataUsageInfo[size];
    }
}
