package app.filemanager

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for runtime permissions through the activity's result registry, so it must be created
 * before the activity is started, i.e. in onCreate.
 */
class PermissionRequester(activity: ComponentActivity) {

    companion object {
        // The request code a settings screen is opened with; its result comes back through
        // onActivityResult.
        const val SETTINGS_REQUEST_CODE = 1001
    }

    private var listener: PermissionListener? = null

    private var callback: (Boolean, Map<String, Boolean>) -> Unit = { _, _ -> }

    private val launcher =
        activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            // Granted only when every requested permission was granted.
            callback(result.values.all { it }, result)
        }

    fun attach(listener: PermissionListener) {
        this.listener = listener
    }

    /**
     * The callback receives whether all were granted and the result of each permission.
     */
    fun request(permissions: Array<String>, callback: (Boolean, Map<String, Boolean>) -> Unit) {
        this.callback = callback
        launcher.launch(permissions)
    }

    fun onActivityResult(requestCode: Int) {
        if (requestCode == SETTINGS_REQUEST_CODE) {
            listener?.onSettingsReturned()
        }
    }
}
