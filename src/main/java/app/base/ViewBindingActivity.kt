/*
 * Inflates a subclass-chosen view binding in onCreate, sets its root as the content view, then
 * hands control to onBindingCreated. The binding is held only from onCreate to onDestroy, and
 * binding throws outside that span.
 */
package app.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.enableEdgeToEdge
import androidx.viewbinding.ViewBinding
import app.billing.EdgeToEdgeActivity

abstract class ViewBindingActivity<VB : ViewBinding> : EdgeToEdgeActivity() {

    private var _binding: VB? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val inflater = LayoutInflater.from(this)
        _binding = getBindingInflater().invoke(inflater)
        setContentView(binding.root)

        // Runs after setContentView, so subclasses can already read binding and its views here.
        onBindingCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here, so binding throws after onDestroy just as it does before onCreate.
        _binding = null
    }

    protected abstract fun getBindingInflater(): (LayoutInflater) -> VB

    protected val binding: VB get() = _binding!!

    protected abstract fun onBindingCreated(savedInstanceState: Bundle?)
}
