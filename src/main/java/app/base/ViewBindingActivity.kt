package app.base

import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.enableEdgeToEdge
import androidx.viewbinding.ViewBinding
import app.billing.EdgeToEdgeActivity

abstract class ViewBindingActivity : EdgeToEdgeActivity() {

    private var binding: ViewBinding? = null

    /**
     * onBindingCreated runs after setContentView, so subclasses see views that are already
     * attached.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val inflater = LayoutInflater.from(this)
        binding = getBindingInflater().invoke(inflater)
        setContentView(binding!!.root)

        onBindingCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared here, so getBinding throws after onDestroy just as it does before onCreate.
        binding = null
    }

    protected abstract fun getBindingInflater(): (LayoutInflater) -> ViewBinding

    protected fun getBinding(): ViewBinding = binding!!

    protected abstract fun onBindingCreated(savedInstanceState: Bundle?)
}
