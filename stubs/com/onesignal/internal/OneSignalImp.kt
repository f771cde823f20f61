// Stand-in for the sign-in service behind app.auth.LoginService (OneSignal's, whose BackendException
// the l9 backend interfaces throw; not served): records the initialisation and the logins it is given.
package com.onesignal.internal

import android.content.Context
import android.util.Log
import app.auth.LoginService

class OneSignalImp : LoginService {

    var appName: String? = null
    val logins = mutableListOf<Pair<String, String?>>()

    override fun initWithContext(context: Context, appName: String): Boolean {
        this.appName = appName
        Log.i("OneSignal", "initialised for $appName")
        return true
    }

    override fun login(id: String, token: String?) {
        logins.add(id to token)
        Log.i("OneSignal", "login $id")
    }
}
