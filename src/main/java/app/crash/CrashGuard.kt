package app.crash

import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.util.Collections
import java.util.WeakHashMap

object CrashGuard {

    // Objects whose code has thrown once; they are muted from then on.
    private val crashed = Collections.newSetFromMap(WeakHashMap<Any, Boolean>())

    fun isCrashing(obj: Any): Boolean = crashed.contains(obj)

    /**
     * Reports the throwable and mutes obj, so isCrashing(obj) answers true afterwards.
     */
    fun handleCrash(throwable: Throwable, obj: Any) {
        crashed.add(obj)
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }
}
