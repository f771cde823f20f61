/*
 * Pairs a name with a version number and gives the pair value equality. It is written to a Parcel
 * as field 1 for the version and field 2 for the name.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import app.parcelling.ParcelWriter;
import app.parcelling.ParcelableBase;

public class FeatureVersion extends ParcelableBase {
    public static final Parcelable.Creator<FeatureVersion> CREATOR = new FeatureVersionCreator();
    public final String name;
    public final int version;

    public FeatureVersion(int version, String name) {
        this.version = version;
        this.name = name;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof FeatureVersion)) {
            return false;
        }
        FeatureVersion other = (FeatureVersion) obj;
        // Objects.equals treats two null names as equal, so (1, null) equals (1, null).
        return other.version == version && Objects.equals(other.name, name);
    }

    @Override
    public final int hashCode() {
        // Hashes on the version alone, which stays consistent with equals. For example, (3, "a")
        // and (3, "b") share hash 3 but are not equal.
        return this.version;
    }

    @Override
    public final String toString() {
        // For example, version 3 with name "x" prints as "3:x".
        return this.version + ":" + this.name;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int header = ParcelWriter.beginHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, this.version);
        ParcelWriter.writeString(parcel, 2, this.name, false);
        ParcelWriter.finishHeader(parcel, header);
    }
}
