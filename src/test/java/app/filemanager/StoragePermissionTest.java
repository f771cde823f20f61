/*
 * Tests that requestStoragePermission on Android R+ runs the given action at once when all-files
 * access is held. Without access, it shows StoragePermissionDialog, whose allow button opens the
 * all-files settings screen for a result, and the action runs on the first resume after access
 * appears. Access is set through the app-ops shadow in setStorageAccess, and each test gets a
 * freshly built and resumed Host in setUp. The shared counter runs records how many times the
 * action ran, so one run and no repeat run can both be checked.
 */
package app.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.billing.StoragePermissionActivity;

import com.valtevex.xweeper.R;
import com.valtevex.xweeper.Reset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * StoragePermissionActivity.requestStoragePermission on Android R+ (the test SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    /**
     * Empty subclass that lets the test build StoragePermissionActivity through an
     * ActivityController and call its methods directly.
     */
    public static class Host extends StoragePermissionActivity {
    }

    /**
     * One-element array so the lambdas can increment the count; a lambda cannot assign a captured
     * local variable.
     */
    private final int[] runs = new int[1];
    private ActivityController<Host> controller;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        // Environment.isExternalStorageManager() reads the first external volume.
        ShadowEnvironment.addExternalDir("sdcard");
        // setup() takes the activity through create, start and resume, so every test starts from a
        // resumed activity.
        controller = Robolectric.buildActivity(Host.class).setup();
    }

    @Test
    public void runsAtOnceWhenAccessIsHeld() {
        setStorageAccess(true);
        controller.get().requestStoragePermission(() -> runs[0]++);
        assertEquals(1, runs[0]);
    }

    @Test
    public void withoutAccessShowsDialogAndRunsOnReturnOnceAccessIsHeld() {
        setStorageAccess(false);
        Host host = controller.get();
        host.requestStoragePermission(() -> runs[0]++);
        // The dialog is added by a fragment transaction that commits on the main looper, so the
        // looper is idled before getFragments is searched.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof StoragePermissionDialog).findFirst().get();
        dialog.requireDialog().findViewById(R.id.tv_allow).performClick();
        // peekNextStartedActivityForResult reads the launched intent without consuming it, and the
        // same intent is handed back with the result below.
        ShadowActivity.IntentForResult settings = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());

        // Back from settings without access: nothing runs yet.
        controller.pause();
        // The result is delivered between pause and resume, as on a device; the action must stay
        // pending because access is still denied.
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals(0, runs[0]);

        // Access granted on a later visit: the next resume runs the action once.
        controller.pause();
        setStorageAccess(true);
        controller.resume();
        assertEquals(1, runs[0]);
        // Another pause and resume with access still held must leave the count at one, so the
        // pending action runs once and is then dropped.
        controller.pause().resume();
        assertEquals(1, runs[0]);
    }

    /** OK on the rationale asks for access again, for the action still pending. */
    @Test
    public void rationaleOkAsksForAccessAgain() {
        setStorageAccess(false);
        Host host = controller.get();
        host.requestStoragePermission(() -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        // Counts the permission dialogs already present, so the check below proves that OK on the
        // rationale added exactly one more.
        long asked = host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoragePermissionDialog).count();
        host.showRationale();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked + 1, host.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StoragePermissionDialog).count());
        assertEquals(0, runs[0]);
    }

    /** All-files access as the system records it: the app op for this app. */
    private static void setStorageAccess(boolean held) {
        Context context = RuntimeEnvironment.getApplication();
        // The app op is keyed by this app's uid and package name; MODE_ERRORED stands for access
        // not held.
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            context.getApplicationInfo().uid, context.getPackageName(),
            held ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }
}
