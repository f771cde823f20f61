/*
 * Dialog for renaming one file, given to it as an absolute path in its arguments. onCreateDialog
 * rebuilds the File from that path and preselects the base name, and a submitted name is passed
 * with the file to the host's RenameListener.
 */
package app.filemanager

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.valtevex.xweeper.R
import java.io.File

class RenameFileDialogFragment : FileNameDialogFragment() {

    override val titleResId: Int = R.string.rename
    override val initialName: String get() = file?.name.orEmpty()
    private var file: File? = null

    interface RenameListener : FileNameDialogFragment.NameListener {
        fun rename(file: File, name: String)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Reading the path from arguments rather than a field lets the file survive fragment
        // recreation.
        val absPath = arguments?.getString("file").orEmpty()
        file = File(absPath)
        return super.onCreateDialog(savedInstanceState).apply {
            // Skipped when restoring state so the user's own selection is kept.
            if (savedInstanceState == null) {
                // Selects the name up to its extension.
                getBinding().nameEdit.setSelection(0, file?.nameWithoutExtension?.length ?: 0)
            }
        }
    }

    override fun onNameSubmitted(name: String) {
        // file is set in onCreateDialog, which runs before a name can be submitted.
        fileNameListener.rename(file!!, name)
    }

    override val fileNameListener: RenameListener
        get() = super.fileNameListener as RenameListener

    companion object {
        /**
         * The fragment is shown without a tag.
         */
        fun show(file: File, fragmentManager: FragmentManager) {
            val args = Bundle()
            args.putString("file", file.absolutePath)
            val fragment = RenameFileDialogFragment()
            fragment.arguments = args
            fragment.show(fragmentManager, null)
        }
    }
}
