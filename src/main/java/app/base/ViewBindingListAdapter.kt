package app.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding

/**
 * Inflates each row with the binding inflater of its view type and hands the item to the holder's
 * bind.
 */
abstract class ViewBindingListAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, ViewBindingViewHolder>(diffCallback) {

    protected abstract fun getInflater(viewType: Int): (LayoutInflater, ViewGroup?, Boolean) -> ViewBinding

    protected abstract fun createHolder(viewType: Int, viewBinding: ViewBinding): ViewBindingViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewBindingViewHolder {
        // Uses false because the RecyclerView attaches the row itself.
        val viewBinding = getInflater(viewType).invoke(LayoutInflater.from(parent.context), parent, false)
        return createHolder(viewType, viewBinding)
    }

    override fun onBindViewHolder(holder: ViewBindingViewHolder, position: Int) {
        holder.bind(getItem(position))
    }
}
