/*
 * Holds a count and a list of DataUsageInfo items, writing the count as field 1 and the list as
 * typed field 2.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.parcelling.ParcelWriter;
import app.parcelling.ParcelableBase;

public class ItemList extends ParcelableBase {
    public static final Parcelable.Creator<ItemList> CREATOR = new ItemListCreator();

    private final int itemCount;
    /**
     * Not final, and it may be null until addItem creates an ArrayList.
     */
    private List items;

    public final int getItemCount() {
        return this.itemCount;
    }

    public final List getItems() {
        return this.items;
    }

    /**
     * The count is stored separately from the list and addItem never changes it. For example, new
     * ItemList(0, null) followed by one addItem still reports 0.
     */
    public ItemList(int itemCount, List list) {
        this.itemCount = itemCount;
        this.items = list;
    }

    public final void addItem(DataUsageInfo item) {
        if (this.items == null) {
            this.items = new ArrayList();
        }
        this.items.add(item);
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, getItemCount());
        ParcelWriter.writeTypedList(parcel, 2, getItems(), false);
        ParcelWriter.finishHeader(parcel, header);
    }

}
