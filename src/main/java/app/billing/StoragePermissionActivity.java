/*
 * Base activity that runs a given action once storage access is granted and asks for access
 * otherwise. requestStoragePermission keeps the action as pending. On Android R or later it then
 * shows StoragePermissionDialog; on earlier versions it asks for WRITE_EXTERNAL_STORAGE through a
 * PermissionRequester, whose result either runs the action or shows an explanation dialog. A
 * return from settings is flagged through onSettingsReturned and checked in onResume, which runs
 * the pending action if access is now there. The requester is created and attached in onCreate, so
 * requests must come after it.
 */
package app.billing;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.filemanager.PermissionHelper;
import app.filemanager.PermissionListener;
import app.filemanager.PermissionRequester;
import app.filemanager.StoragePermissionDialog;

import com.valtevex.xweeper.R;

import java.util.Map;

import kotlin.Unit;

public abstract class StoragePermissionActivity extends EdgeToEdgeActivity implements PermissionListener {

    private PermissionRequester permissions;
    private Runnable pendingAction;
    private boolean awaitingSettings=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = new PermissionRequester(this);
        permissions.attach(this);
    }

    /**
     * Result callback for the storage request; it returns null as the kotlin Unit the callback
     * type needs. On refusal the explanation dialog appears only on Android M or later, and only
     * when the system says a rationale should be shown; otherwise nothing runs and the action is
     * dropped.
     */
    private Unit onPermissionResult(Runnable action, Boolean isGranted, Map option) {
        if(isGranted) {
            action.run();
        }
        else if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog();
            }
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is passed to the requester; the result code and data are not.
        permissions.onActivityResult(requestCode);
    }

    @Override
    public void onSettingsReturned() {
        // Only records the return; the access check and the pending action wait for onResume.
        awaitingSettings = true;
    }

    @Override
    public void showRationale() {
        showPermissionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Check if settings have returned with permission granted.
        if (awaitingSettings && PermissionHelper.INSTANCE.hasStorageAccess(this)) {
            // The flag stays set while access is still missing, so each later resume checks again
            // until access is granted.
            awaitingSettings = false;
            if (pendingAction != null) {
                pendingAction.run();
            }
        }
    }

    protected void requestNotificationPermission() {
        if (PermissionHelper.INSTANCE.canPostNotifications(this)) {
            return;
        }

        // The notification result is ignored; nothing here depends on whether it was granted.
        permissions.request(new String[] {
            Manifest.permission.POST_NOTIFICATIONS
        }, (isGranted, options) -> ignoreResult((Boolean) isGranted, (Map) options));
    }

    private static Unit ignoreResult(Boolean ignored, Map _ignored2) {
        return null;
    }

    public void showPermissionDialog() {
        // Cancel only dismisses; OK asks for access again for the pending action. Because the
        // dialog is not cancelable, back and outside taps do not close it.
        new AlertDialog.Builder(this)
            .setTitle(R.string.permission_title)
            .setMessage(R.string.permission_message)
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    requestStoragePermission(pendingAction);
                }
            })
            .setCancelable(false)
            .show();
    }

    public void requestStoragePermission(Runnable action) {
        // Stored before any check so that the dialog's OK button and a later return from settings
        // retry the same action.
        pendingAction = action;

        // First look for permission.
        if (PermissionHelper.INSTANCE.hasStorageAccess(this)) {
            action.run();
            return;
        }

        // No permission; we might be on Android R or later.
        if(PermissionHelper.INSTANCE.isAndroidROrLater()) {
            DialogFragment dialog = new StoragePermissionDialog();
            dialog.show(getSupportFragmentManager(), null);

        // Otherwise ask for the permission directly.
        } else {
            permissions.request(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, (isGranted, options) -> onPermissionResult(action, (Boolean) isGranted, (Map) options));
        }
    }
}
