package app.filemanager

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import databinding.PermissionDialogBinding

/**
 * Explains all-files access. Allow opens its settings screen; the host activity runs its pending
 * action when the user comes back with access held.
 */
class StoragePermissionDialog : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val binding = PermissionDialogBinding.inflate(LayoutInflater.from(requireContext()), null, false)
        binding.allowText.setOnClickListener {
            PermissionHelper.openAllFilesSettings(requireActivity(), PermissionRequester.SETTINGS_REQUEST_CODE)
            dismiss()
        }
        binding.denyText.setOnClickListener { dismiss() }
        return AlertDialog.Builder(requireContext())
            .setView(binding.root)
            .create()
    }
}
