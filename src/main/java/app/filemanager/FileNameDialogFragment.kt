/*
 * Adds file-specific checks to the base name dialog's validation. The base rules run first, then
 * the empty and already-taken checks; the first failing check writes its message to the input
 * layout and rejects the name. The hosting listener must implement NameListener, or the cast
 * fails.
 */
package app.filemanager

import com.valtevex.xweeper.R

abstract class FileNameDialogFragment : NameDialogFragment() {
    interface NameListener : NameDialogFragment.Listener {
        fun isNameTaken(name: String): Boolean
    }

    protected open val fileNameListener: NameListener
        get() = super.listener as NameListener

    override fun isNameAllowed(name: String): Boolean {
        if (!super.isNameAllowed(name)) {
            return false
        }
        // Checked after the base rules, so this message only shows when the base accepted the
        // name.
        if (name.isEmpty()) {
            getBinding().nameLayout.error = getString(R.string.file_name_error_empty)
            return false
        }
        if (fileNameListener.isNameTaken(name)) {
            getBinding().nameLayout.error = getString(R.string.file_name_error_already_exists)
            return false
        }
        return true
    }
}
