/*
 * Shows a list of File objects as RecyclerView rows, each with an icon, the name and, for anything
 * that is not a directory, a line with its modified date and size. The owner receives events by
 * replacing the two callback properties: a row tap goes to onFileClick, and a choice from a row's
 * popup menu goes to onMenuAction with the menu item id. Each holder resolves its position at
 * click time, so the callbacks receive whichever file is currently bound to the row.
 */
package app.filemanager

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.base.ViewBindingListAdapter
import app.base.ViewBindingViewHolder
import com.valtevex.xweeper.R
import databinding.FileItemBinding
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Both callbacks compare only the absolute path, so a file whose size or date changes under the
 * same path counts as unchanged and its row is not rebound by a diff.
 */
class FileListAdapter :
    ViewBindingListAdapter<File>(object : DiffUtil.ItemCallback<File>() {
        override fun areItemsTheSame(oldItem: File, newItem: File): Boolean =
            oldItem.absolutePath == newItem.absolutePath

        override fun areContentsTheSame(oldItem: File, newItem: File): Boolean =
            oldItem.absolutePath == newItem.absolutePath
    }) {

    var onFileClick: (File) -> Unit = {}

    // The Boolean is returned to the popup menu as whether the click was handled; the default
    // handles nothing.
    var onMenuAction: (itemId: Int, file: File) -> Boolean = { _, _ -> false }

    // One formatter is shared by every row of this adapter and uses the default locale for month
    // names.
    private val dateFormat = SimpleDateFormat("MMM dd, yyyy")

    override fun getInflater(viewType: Int) = FileItemBinding::inflate

    override fun createHolder(viewType: Int, viewBinding: ViewBinding): ViewBindingViewHolder =
        FileViewHolder(viewBinding)

    inner class FileViewHolder(_binding: ViewBinding) : ViewBindingViewHolder(_binding) {

        init {
            // Listeners are attached once per holder, not in bind, because holders are reused for
            // different items.
            itemView.setOnClickListener(::onItemClick)
            (getBinding() as FileItemBinding).menuButton.setOnClickListener(::onMenuButtonClick)
        }

        private fun onItemClick(view: View) {
            // The position is read at click time rather than captured in bind, so it follows items
            // moved by later diffs. It is NO_POSITION (-1) while the row is being removed.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return
            getItem(bindingAdapterPosition)?.let {
                onFileClick(it)
            }
        }

        private fun onMenuButtonClick(view: View) {
            showPopupMenu()
        }

        private fun showPopupMenu() {
            PopupMenu(itemView.context, (getBinding() as FileItemBinding).menuButton).apply {
                inflate(R.menu.menu_file_item)
                show()
                setOnMenuItemClickListener(::onMenuItemSelected)
            }
        }

        private fun onMenuItemSelected(item: MenuItem): Boolean {
            // Returning false while the row is being removed tells the popup the click was not
            // handled.
            if (bindingAdapterPosition == RecyclerView.NO_POSITION) return false
            return onMenuAction(item.itemId, getItem(bindingAdapterPosition))
        }

        override fun bind(item: Any?) {
            val data = item as File
            with(getBinding() as FileItemBinding) {
                iconImage.setImageResource(IconResolver.iconFor(category(data)))
                nameText.text = data.name
                // Directories show only icon and name; the description is hidden so a reused row
                // from a file does not keep stale text.
                if (data.isDirectory) {
                    descriptionText.visibility = View.GONE
                } else {
                    descriptionText.visibility = View.VISIBLE
                    descriptionText.text =
                        dateFormat.format(Date(data.lastModified())) + "    " + sizeLabel(data)
                }
            }
        }
    }
}
