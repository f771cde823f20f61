package app.filemanager

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.base.ViewBindingListAdapter
import app.base.ViewBindingViewHolder
import com.valtevex.xweeper.R
import databinding.BreadcrumbItemBinding

class BreadcrumbAdapter :
    ViewBindingListAdapter<FileEntry>(
        // Use the DiffUtil callback directly
        object : DiffUtil.ItemCallback<FileEntry>() {
            override fun areItemsTheSame(oldItem: FileEntry, newItem: FileEntry): Boolean {
                // Rows are matched by absolute path.
                return oldItem.file.absolutePath == newItem.file.absolutePath
            }

            override fun areContentsTheSame(oldItem: FileEntry, newItem: FileEntry): Boolean {
                // Only path and isCurrent decide whether a matched row is rebound.
                return oldItem.file.absolutePath == newItem.file.absolutePath && oldItem.isCurrent == newItem.isCurrent
            }
        }
    ) {

    var onItemClick: ((FileEntry) -> Unit) = { }

    override fun getInflater(viewType: Int) : (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding {
        return BreadcrumbItemBinding::inflate
    }

    override fun createHolder(viewType: Int, viewBinding: ViewBinding) : ViewBindingViewHolder {
        return BreadcrumbViewHolder(viewBinding)
    }

    inner class BreadcrumbViewHolder(_binding: ViewBinding) :
        ViewBindingViewHolder(_binding) {
        /**
         * This replaces the listener set in ViewBindingViewHolder's init, which runs first, so the
         * base's onItemClick is never used here.
         */
        init {
            // The last crumb is the current directory and is not clickable
            itemView.setOnClickListener {
                // bindingAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is
                // being removed; such a tap does nothing.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION || bindingAdapterPosition == itemCount - 1) return@setOnClickListener
                onItemClick(getItem(bindingAdapterPosition))
            }
        }

        override fun bind(item: Any?) {
            bindItem(item as FileEntry)
        }

        /**
         * The current crumb hides its arrow. Other crumbs tint the arrow with the same color as their
         * text.
         */
        fun bindItem(data: FileEntry) {
            val binding = getBinding() as BreadcrumbItemBinding
            binding.nameText.text = data.name
            val color = if (data.isCurrent) {
                ContextCompat.getColor(itemView.context, R.color.colorTextHeader)
            } else {
                ContextCompat.getColor(itemView.context, R.color.colorTextSummary2)
            }

            if (data.isCurrent) {
                binding.arrowImage.visibility = View.GONE
                binding.nameText.setTextColor(color)
            } else {
                binding.arrowImage.visibility = View.VISIBLE
                binding.nameText.setTextColor(color)
                // SRC_IN keeps the arrow's shape and replaces its color.
                binding.arrowImage.setColorFilter(color, PorterDuff.Mode.SRC_IN)
            }
        }
    }
}
