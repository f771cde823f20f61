package app.auth

import android.content.Context

interface LoginService {

    abstract class LoginHelper {

        companion object {
            // Logs in with the given external id and no token.
            @JvmStatic
            fun loginWithExternalId(loginService: LoginService, externalId: String) {
                loginService.login(externalId, null)
            }
        }
    }

    fun initWithContext(context: Context, appName: String): Boolean

    /**
     * token may be null, which loginWithExternalId relies on to log in by id alone.
     */
    fun login(id: String, token: String?)
}
