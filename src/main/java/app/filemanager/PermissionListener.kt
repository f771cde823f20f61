package app.filemanager

/**
 * The host of a PermissionRequester: told when the user comes back from a settings screen, and
 * asked to explain why a permission is needed.
 */
interface PermissionListener {
    fun onSettingsReturned()

    fun showRationale()
}
