/*
 * Rebuilds an ItemList from a tagged parcel object, with the elements of field 2 read through
 * DataUsageInfo.CREATOR.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import app.parcelling.ParcelReader;

/**
 * Reads the count (field 1) and the DataUsageInfo items (field 2) ItemList.writeToParcel writes.
 * A list that was null reads back as null.
 */
public class ItemListCreator implements Parcelable.Creator<ItemList> {

    @Override
    public ItemList createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        // itemCount is read from its own field and is not taken from the list size, so the two
        // reach the constructor separately.
        int itemCount = 0;
        List items = null;
        while (parcel.dataPosition() < end) {
            switch (ParcelReader.readFieldId(parcel)) {
                case 1:
                    itemCount = ParcelReader.readInt(parcel);
                    break;
                case 2:
                    // createTypedArrayList reads the element count and then each element after it.
                    items = ParcelReader.readTypedList(parcel, DataUsageInfo.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel);
            }
        }
        return new ItemList(itemCount, items);
    }

    @Override
    public ItemList[] newArray(int size) {
        return new ItemList[size];
    }
}
