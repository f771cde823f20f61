/*
 * Base for dialogs that ask for a name in a text field and hand it to a subclass. onCreateDialog
 * inflates the binding, prefills and selects initialName only on first creation, and wires both
 * the keyboard's done key and the OK button to submit. submit trims the text and lets
 * isNameAllowed veto it, then calls onNameSubmitted and dismisses. OK's listener is set once the
 * dialog is shown, so a rejected name keeps the dialog open.
 */
package app.filemanager

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.widget.doAfterTextChanged
import com.google.android.material.textfield.TextInputLayout

abstract class NameDialogFragment : AppCompatDialogFragment() {

    protected open class NameDialogBinding protected constructor(
        val root: View,
        val nameLayout: TextInputLayout,
        val nameEdit: EditText,
    ) {
        companion object {
            /**
             * Combines two generated bindings: the dialog layout, and the input binding bound to
             * that same root view.
             */
            fun inflate(inflater: LayoutInflater): NameDialogBinding {
                val root = databinding.NameDialogBinding.inflate(inflater)
                val nameInput = databinding.NameInputBinding.bind(root.root)
                return NameDialogBinding(
                    root = root.root,
                    nameLayout = nameInput.nameLayout,
                    nameEdit = nameInput.nameEdit,
                )
            }
        }
    }

    protected open val initialName: String? = null

    private lateinit var _binding: NameDialogBinding

    protected open val listener: Listener
        get() = parentFragment as Listener

    @get:StringRes
    protected abstract val titleResId: Int

    protected open fun getBinding(): NameDialogBinding = _binding

    protected open fun readName() = getBinding().nameEdit.text.toString().trim()

    /**
     * An unchanged name counts as a cancel: the dialog closes without onNameSubmitted. For
     * example, renaming a file to its current name does nothing.
     */
    protected open fun isNameAllowed(name: String): Boolean {
        return if (name == initialName) {
            dismiss()
            false
        } else
            true
    }

    protected abstract fun onNameSubmitted(name: String)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(titleResId)

        // The builder's context carries the dialog theme, so views inflated from it are styled for
        // the dialog.
        val context = builder.context
        _binding = createBinding(LayoutInflater.from(context))
        // Skipped on re-creation so that text restored from the saved state is not overwritten.
        if (savedInstanceState == null) {
            initialName?.let {
                getBinding().nameEdit.setText(it)
                getBinding().nameEdit.setSelection(0, it.length)
            }
        }

        getBinding().nameEdit.clearErrorOnType(getBinding().nameLayout)
        getBinding().nameEdit.onDone {
            submit()
        }

        builder.setView(getBinding().root)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, null)

        val dialog = builder.create()
        // Asks for the keyboard to be shown when the dialog opens.
        val window = dialog.window!!
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        // Replace the default click handling so the dialog stays open when the name is rejected
        dialog.setOnShowListener {
            val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener { submit() }
        }
        return dialog
    }

    private fun submit() {
        val name = readName()
        if (isNameAllowed(name)) {
            onNameSubmitted(name)
            dismiss()
        }
    }

    /**
     * Subclasses may override this to inflate a NameDialogBinding subclass with extra views.
     */
    protected open fun createBinding(inflater: LayoutInflater): NameDialogBinding =
        NameDialogBinding.inflate(inflater)

    interface Listener
}

/**
 * Any edit clears the error the layout shows.
 */
private fun EditText.clearErrorOnType(layout: TextInputLayout) {
    doAfterTextChanged { layout.error = null }
}

/**
 * Runs action when the keyboard's done key is pressed.
 */
private fun EditText.onDone(action: () -> Unit) {
    setOnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            action()
            true
        } else
            false
    }
}
