package app.base

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/**
 * A null onItemClick leaves rows clickable but with no effect.
 */
abstract class ViewBindingViewHolder(
    private val _binding: ViewBinding,
    onItemClick: ((Int) -> Unit)? = null
) :
    RecyclerView.ViewHolder(_binding.root) {

    protected fun getBinding() = _binding

    private var context: Context = itemView.context

    init {
        itemView.setOnClickListener {
            // During removal or layout this can be RecyclerView.NO_POSITION (-1); such a tap does
            // nothing.
            if (adapterPosition != RecyclerView.NO_POSITION) onItemClick?.invoke(adapterPosition)
        }
    }

    /**
     * Subclasses override this to bind their data.
     */
    abstract fun bind(item: Any?)
}
