package app.auth

import android.content.Context
import com.onesignal.internal.OneSignalImp
import com.valtevex.xweeper.R

object AuthManager {

    /**
     * The LoginService the app uses; set by init, which JunkCleaner.onCreate calls.
     */
    lateinit var loginService: LoginService

    @JvmStatic
    fun init(context: Context) {
        loginService = OneSignalImp()
        loginService.initWithContext(context, context.getString(R.string.app_name))
    }
}
