package app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFragment<VB : ViewBinding> : Fragment() {

    private var _binding: VB? = null

    protected abstract fun getBindingInflater(): (LayoutInflater, ViewGroup?, Boolean) -> VB

    /**
     * Throws if called before onCreateView has run or after onDestroyView.
     */
    protected val binding: VB get() = _binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Uses false because the fragment manager attaches the returned view to the container
        // itself.
        _binding = getBindingInflater().invoke(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is gone, so the binding lets go of it as well.
        _binding = null
    }
}
