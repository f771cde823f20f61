/*
 * Tests ReferrerFetcher.requestReferrer against the install-referrer client, with the store's
 * referrer service faked by a stub binder. installStore registers a store package that declares
 * the service and tells the shadow application to hand the stub to any bind of that component.
 * Each test checks which referrers reached the listener, collected in received, and whether the
 * is_referrer_updated flag was written, which decides whether a later request tries again.
 */
package app.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs requestReferrer against the real install-referrer client, with the Play Store's referrer
 * service played by a binder that answers with a given referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferrerFetcherTest {

    private static final String STORE = "com.android.vending";
    private static final String ACTION = "com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE";
    private static final ComponentName SERVICE = new ComponentName(STORE,
            "com.google.android.finsky.externalreferrer.GetInstallReferrerService");

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> received = new ArrayList<>();

    /**
     * The package must declare the service for the client to find and bind it; the binder is
     * returned so a test can reconnect with it.
     */
    private IBinder installStore(String referrer) {
        PackageInfo store = new PackageInfo();
        store.packageName = STORE;
        store.versionCode = 80837300;
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = STORE;
        ServiceInfo service = new ServiceInfo();
        service.packageName = STORE;
        service.name = SERVICE.getClassName();
        service.applicationInfo = store.applicationInfo;
        store.services = new ServiceInfo[] {service};
        shadowOf(app.getPackageManager()).installPackage(store);
        // c is the service method the client calls for the referrer details, which it reads under
        // the install_referrer key.
        IBinder binder = new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(SERVICE, binder);
        return binder;
    }

    private void request() {
        ReferrerFetcher.requestReferrer(received::add);
        // Binding and its callbacks arrive through the main looper, so it is idled before anything
        // is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean flag() {
        return app.getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
                .getBoolean("is_referrer_updated", false);
    }

    @Test
    public void facebookReferrerIsHandedOverOnce() {
        installStore("fb4a_campaign");
        request();
        // The second request delivers nothing, because the flag set by the first one stops a
        // further fetch.
        request();
        assertEquals(List.of("fb4a_campaign"), received);
        assertTrue(flag());
    }

    @Test
    public void otherReferrerOnlySetsTheFlag() {
        installStore("xyz");
        request();
        // A referrer without the expected marker is not handed to the listener, yet the flag is
        // still set, so it is not asked for again.
        assertTrue(received.isEmpty());
        assertTrue(flag());
    }

    @Test
    public void unavailableServiceLeavesTheFlagForALaterTry() {
        installStore("fb4a_campaign");
        // Binding by this action now fails, so the client never connects and no answer comes back.
        shadowOf(app).declareActionUnbindable(ACTION);
        request();
        assertTrue(received.isEmpty());
        assertFalse(flag());
    }

    /**
     * Without a Play Store the client answers FEATURE_NOT_SUPPORTED (2).
     */
    @Test
    public void notSupportedSetsTheFlag() {
        // No store package is installed here, so the client cannot find the service at all.
        request();
        assertTrue(received.isEmpty());
        assertTrue(flag());
    }

    @Test
    public void throwInTheListenerMutesIt() {
        IBinder binder = installStore("fb4a_campaign");
        RuntimeException thrown = new RuntimeException("callback failed");
        ReferrerFetcher.requestReferrer(referrer -> {
            received.add(referrer);
            throw thrown;
        });
        shadowOf(Looper.getMainLooper()).idle();
        // The exception thrown by the listener reaches the crash reporter's recorded list instead
        // of the test.
        assertTrue(FirebaseCrashlytics.getInstance().exceptions.contains(thrown));

        // The service connects again: the muted listener neither reads nor calls back.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceConnected(SERVICE, binder);
        // Still one entry: after the throw the listener is not called again, and the flag stays
        // unset.
        assertEquals(1, received.size());
        assertFalse(flag());
    }
}
