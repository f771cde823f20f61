/*
 * Checks that each parcelable in app.parcel reads back from its CREATOR with the same field values
 * it wrote, and that reading consumes every byte written. The hand-built parcels use
 * ParcelWriter's header and field calls to test reader behaviour that a normal write would not
 * reach: unknown field ids are skipped, null written as an empty field reads back as null, and
 * below version 2 a ServiceRequest binder field is read as an account provider. roundTrip writes,
 * rewinds, reads and then compares through assertSameFields, which recurses by reflection.
 */
package app.parcel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.common.api.Scope;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.parcelling.ParcelWriter;

@RunWith(RobolectricTestRunner.class)
public class ParcelRoundTripTest {

    /**
     * Shared account, passed as a ServiceRequest argument and also returned by the provider binder
     * in the version-1 test.
     */
    private final Account account = new Account("user@example.com", "com.google");

    @Test
    public void eachParcelReadsBackWhatItWrote() throws Exception {
        ConnectionConfig config = new ConnectionConfig(9, true, false, 100, -1);
        // Long.MAX_VALUE and a negative int cover the range and sign of the fields, and null
        // beside "" in the second item checks that the two stay distinct after reading.
        DataUsageInfo info = new DataUsageInfo(1, 2, 3, 10L, Long.MAX_VALUE, "wifi", null, 7, -8);
        ItemList list = new ItemList(5, null);
        list.addItem(info);
        list.addItem(new DataUsageInfo(0, 0, 0, 0L, 0L, "", "mobile", 0, 0));
        Bundle extras = new Bundle();
        extras.putString("key", "value");
        IBinder binder = new Binder();

        roundTrip(config, ConnectionConfig.CREATOR);
        roundTrip(info, DataUsageInfo.CREATOR);
        roundTrip(new FeatureVersion(2, "auth"), FeatureVersion.CREATOR);
        roundTrip(new FeatureVersion(0, null), FeatureVersion.CREATOR);
        roundTrip(list, ItemList.CREATOR);
        // A null list and an empty list are both round-tripped, because assertSameFields tells
        // them apart: null needs a null copy, while an empty list needs a list of size zero.
        roundTrip(new ItemList(0, null), ItemList.CREATOR);
        roundTrip(new ItemList(0, new ArrayList()), ItemList.CREATOR);
        roundTrip(new SettingsParcel(config, true, true, new int[] {4, 5}, 3, new int[0]), SettingsParcel.CREATOR);
        roundTrip(new SettingsParcel(null, false, false, null, 0, null), SettingsParcel.CREATOR);
        ServiceRequest request = roundTrip(new ServiceRequest(6, 1, 2, "com.google.android.gms", binder,
                new Scope[] {new Scope("email")}, extras, account, new FeatureVersion[] {new FeatureVersion(1, "auth")},
                null, true, 4, true, "tag"), ServiceRequest.CREATOR);
        // assertSameFields skips Bundle fields, so the one extra is checked here by its key.
        assertEquals("value", request.extras.getString("key"));
        // Below version 2 the account argument is dropped, and without a binder there is none.
        request = roundTrip(new ServiceRequest(1, 1, 2, null, null, null, null, account, null, null, false, 0, false, null),
                ServiceRequest.CREATOR);
        assertNull(request.account);
        assertTrue(request.extras.isEmpty());
    }

    @Test
    public void readerSkipsFieldsItDoesNotKnow() {
        Parcel parcel = Parcel.obtain();
        // finishHeader takes the value beginHeader returned, so the pair must bracket every field
        // write of the object.
        int header = ParcelWriter.beginHeader(parcel);
        // Ids 9 and 10 are not fields FeatureVersion reads; placing them before and after ids 1
        // and 2 tests skipping on both sides of the known fields.
        ParcelWriter.writeIntArray(parcel, 9, new int[] {1, 2, 3}, false);
        ParcelWriter.writeInt(parcel, 1, 3);
        ParcelWriter.writeString(parcel, 2, "auth", false);
        ParcelWriter.writeLong(parcel, 10, 42L);
        ParcelWriter.finishHeader(parcel, header);
        parcel.setDataPosition(0);
        assertEquals(new FeatureVersion(3, "auth"), FeatureVersion.CREATOR.createFromParcel(parcel));
        // Ending exactly at dataSize shows the unknown fields' bytes were skipped rather than the
        // read stopping early.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void nullWrittenAsEmptyFieldReadsBackAsNull() {
        Parcel parcel = Parcel.obtain();
        int header = ParcelWriter.beginHeader(parcel);
        // The final true writes a null value as an empty field, which is what the reader must turn
        // back into null.
        ParcelWriter.writeParcelable(parcel, 1, null, 0, true);
        ParcelWriter.writeIntArray(parcel, 4, null, true);
        // Field 5, written after the two empty fields, still reads as 7, so the empty fields left
        // the read position aligned.
        ParcelWriter.writeInt(parcel, 5, 7);
        ParcelWriter.finishHeader(parcel, header);
        parcel.setDataPosition(0);
        SettingsParcel settings = SettingsParcel.CREATOR.createFromParcel(parcel);
        assertNull(settings.getSettings());
        assertNull(settings.getIdsA());
        assertEquals(7, settings.getCountValue());
    }

    @Test
    public void belowVersionTwoTheBinderIsReadAsItsAccount() {
        final AccountProvider.Stub provider = new AccountProvider.Stub() {
            @Override
            public Account getAccount() {
                return account;
            }
        };
        // No local interface, as with a binder from another process: the account comes through the proxy.
        IBinder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Forwards every transaction to the stub, while this Binder itself carries no
                // local interface, so the reader has to call getAccount through a proxy.
                return provider.onTransact(code, data, reply, flags);
            }
        };
        Parcel parcel = Parcel.obtain();
        int header = ParcelWriter.beginHeader(parcel);
        // Field 1 holds the version, here 1, below the version 2 at which the binder is kept as a
        // binder.
        ParcelWriter.writeInt(parcel, 1, 1);
        ParcelWriter.writeIBinder(parcel, 5, remote, false);
        ParcelWriter.finishHeader(parcel, header);
        parcel.setDataPosition(0);

        ServiceRequest request = ServiceRequest.CREATOR.createFromParcel(parcel);
        assertEquals(account, request.account);
        // Once the binder has been read as an account provider, the request keeps only the account
        // and no binder.
        assertNull(request.binder);
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) throws Exception {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        // Every written byte must have been read, so a reader that skips or over-reads a field
        // fails here.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        assertSameFields(value, copy);
        // newArray is checked for its length only, since the array holds nulls.
        assertEquals(3, creator.newArray(3).length);
        return copy;
    }

    // Field by field: most of these classes have neither getters nor equals. Bundles are checked by the caller.
    private static void assertSameFields(Object expected, Object actual) throws Exception {
        // Lists are compared element by element, so the items inside ItemList go through the same
        // field-by-field check.
        if (expected instanceof List) {
            List<?> list = (List<?>) expected;
            assertEquals(list.size(), ((List<?>) actual).size());
            for (int i = 0; i < list.size(); i++) {
                assertSameFields(list.get(i), ((List<?>) actual).get(i));
            }
        } else if (expected != null && expected.getClass().getName().startsWith("app.parcel.")
                && !(expected instanceof FeatureVersion)) {
            for (Field field : expected.getClass().getDeclaredFields()) {
                // Static fields such as CREATOR are not part of the state, and Bundles are left to
                // the caller because Bundle has no value equality.
                if (!Modifier.isStatic(field.getModifiers()) && field.getType() != Bundle.class) {
                    field.setAccessible(true);
                    assertSameFields(field.get(expected), field.get(actual));
                }
            }
        } else {
            // deepEquals also compares arrays such as int[] and Scope[] element by element, and
            // treats two nulls as equal.
            assertTrue(expected + " != " + actual, Objects.deepEquals(expected, actual));
        }
    }
}
