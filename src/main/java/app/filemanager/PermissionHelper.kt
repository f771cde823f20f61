/*
 * Answers Android permission questions by API level and opens the all-files access settings
 * screen. Each check branches on the running SDK: before Marshmallow runtime permissions count as
 * granted, before Tiramisu notifications need no permission, and from Android R storage access
 * means the all-files manager grant instead of the write permission.
 */
package app.filemanager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.core.content.ContextCompat

object PermissionHelper {

    fun canPostNotifications(context: Context): Boolean {
        return if (isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
            hasPermission(context, Manifest.permission.POST_NOTIFICATIONS)
        } else {
            // Below API 33 posting notifications needs no runtime grant, so this is always true
            // there.
            true
        }
    }

    private fun isMarshmallowOrLater(): Boolean {
        return isSdkAtLeast(Build.VERSION_CODES.M)
    }

    private fun hasPermission(context: Context, permission: String): Boolean {
        // Below API 23 permissions are granted at install, so the check short-circuits to true.
        return !isMarshmallowOrLater() || ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun isSdkAtLeast(sdk: Int): Boolean {
        return Build.VERSION.SDK_INT >= sdk
    }

    fun hasStorageAccess(context: Context): Boolean {
        return if (isAndroidROrLater()) {
            // From API 30 storage access is judged only by the all-files manager grant, not by
            // WRITE_EXTERNAL_STORAGE.
            Environment.isExternalStorageManager()
        } else {
            hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    fun isAndroidROrLater(): Boolean {
        return isSdkAtLeast(Build.VERSION_CODES.R)
    }

    fun openAllFilesSettings(activity: Activity, requestCode: Int) {
        // The settings screen exists only from API 30, so older devices get no activity launch.
        if (!isAndroidROrLater()) {
            return
        }
        try {
            // Targets the settings page for this one package; if no activity handles it, the catch
            // opens the general list instead.
            val uri = Uri.parse("package:com.valtevex.xweeper")
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            intent.data = uri
            activity.startActivityForResult(intent, requestCode)
        } catch (ex: Exception) {
            // Fall back to the general all-files access settings screen.
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            // The result arrives under the same requestCode as the package-specific attempt.
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
