/*
 * Asks the user to confirm deleting one or more files and reports the choice to the parent
 * fragment. show stores the absolute paths in the arguments, so they survive re-creation.
 * onCreateDialog rebuilds File objects from them, picks a message by count and by whether the
 * entries are directories, and OK passes the list to the parent's Listener.
 */
package app.filemanager

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import com.valtevex.xweeper.R
import java.io.File

class ConfirmDeleteFilesDialogFragment : AppCompatDialogFragment() {

    interface Listener {
        fun onDeleteFiles(files: List<File>)
    }

    companion object {
        private const val ARG_FILES = "files"

        fun show(filePaths: List<File>, parentFragment: Fragment) {
            val paths = ArrayList(filePaths.map { it.absolutePath })
            val args = Bundle().apply {
                putStringArrayList(ARG_FILES, paths)
            }
            val fragment = ConfirmDeleteFilesDialogFragment().apply {
                arguments = args
            }
            // Shown in the parent's child manager so that the parent acts as the listener
            fragment.show(parentFragment.childFragmentManager, null)
        }
    }

    /**
     * Cast on each access, so the parent fragment must implement Listener or the OK tap throws.
     */
    private val listener: Listener
        get() = parentFragment as Listener

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val paths = arguments?.getStringArrayList(ARG_FILES) ?: arrayListOf()
        val files = paths.map { File(it) }

        val message = if (files.size == 1) {
            val file = files.single()
            @StringRes val resId = if (file.isDirectory) {
                R.string.file_delete_message_directory_format
            } else {
                R.string.file_delete_message_file_format
            }
            getString(resId, file.name)
        } else {
            // With no arguments the list is empty, size 0 goes here, and all on an empty list is
            // true, so the directories plural is used.
            val resId = if (files.all(File::isDirectory)) {
                R.plurals.file_delete_message_multiple_directories_format
            } else if (files.none(File::isDirectory)) {
                R.plurals.file_delete_message_multiple_files_format
            } else {
                R.plurals.file_delete_message_multiple_mixed_format
            }
            // The count is passed twice, once to choose the plural form and once as the format
            // argument; for example, 3 files give the form for 3 with 3 in the text.
            resources.getQuantityString(resId, files.size, files.size)
        }

        return AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener.onDeleteFiles(files)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
