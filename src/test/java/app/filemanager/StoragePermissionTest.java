package app.filemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import app.billing.StoragePermissionActivity;

import com.valtevex.xweeper.R;
import com.valtevex.xweeper.Reset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * StoragePermissionActivity.requestStoragePermission on Android R+ (the test SDK).
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    public static class Host extends StoragePermissionActivity {
    }

    private final int[] runs = new int[1];
    private ActivityController<Host> controller;

    @Before
    public void setUp() throws Exception {
        Reset.settings();
        controller = Robolectric.buildActivity(Host.class).setup();
    }

    @Test
    public void runsAtOnceWhenAccessIsHeld() {
        ShadowEnvironment.setIsExternalStorageManager(true);
        controller.get().requestStoragePermission(() -> runs[0]++);
        assertEquals(1, runs[0]);
    }

    @Test
    public void withoutAccessShowsDialogAndRunsOnReturnOnceAccessIsHeld() {
        ShadowEnvironment.setIsExternalStorageManager(false);
        Host host = controller.get();
        host.requestStoragePermission(() -> runs[0]++);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) host.getSupportFragmentManager().getFragments().stream()
            .filter(f -> f instanceof StoragePermissionDialog).findFirst().get();
        dialog.requireDialog().findViewById(R.id.tv_allow).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(host).peekNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());

        // Back from settings without access: nothing runs yet.
        controller.pause();
        shadowOf(host).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertEquals(0, runs[0]);

        // Access granted on a later visit: the next resume runs the action once.
        controller.pause();
        ShadowEnvironment.setIsExternalStorageManager(true);
        controller.resume();
        assertEquals(1, runs[0]);
        controller.pause().resume();
        assertEquals(1, runs[0]);
    }
}
