package app.referrer

import android.content.Context
import android.os.RemoteException
import app.crash.CrashGuard
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse
import com.android.installreferrer.api.InstallReferrerStateListener
import com.valtevex.xweeper.libs.TyperProvider

object ReferrerFetcher {

    private fun isReferrerUpdated(): Boolean {
        return TyperProvider.globalContext
            .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
            .getBoolean("is_referrer_updated", false)
    }

    private fun fetchReferrer(callback: ReferrerCallback) {
        // The listener keeps the client and the callback so that onInstallReferrerSetupFinished
        // can read the result and report it.
        val client = InstallReferrerClient.newBuilder(TyperProvider.globalContext).build()
        val listener = ReferrerStateListener(client, callback)

        try {
            client.startConnection(listener)
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun requestReferrer(callback: ReferrerCallback) {
        // Once the flag is saved, later calls do nothing, so the callback fires at most once per
        // saved flag.
        if (!isReferrerUpdated()) {
            fetchReferrer(callback)
        }
    }

    private fun saveUpdated() {
        TyperProvider.globalContext
            .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("is_referrer_updated", true)
            .apply()
    }

    interface ReferrerCallback {
        fun onReferrerReceived(referrer: String)
    }

    private class ReferrerStateListener(
        val client: InstallReferrerClient,
        val callback: ReferrerCallback,
    ) : InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            // Returns early when CrashGuard reports this listener as crashing.
            if (CrashGuard.isCrashing(this)) return
            try {
                // FEATURE_NOT_SUPPORTED saves the flag without reading anything. Any status other
                // than OK or FEATURE_NOT_SUPPORTED leaves the flag unset, so a later
                // requestReferrer tries again.
                if (responseCode == InstallReferrerResponse.FEATURE_NOT_SUPPORTED) {
                    saveUpdated()
                } else if (responseCode == InstallReferrerResponse.OK) {
                    val result = try {
                        client.installReferrer
                    } catch (e: RemoteException) {
                        // Returning here skips saveUpdated, so the next requestReferrer retries.
                        client.endConnection()
                        return
                    }
                    result.installReferrer?.let {
                        // Only values starting with "fb" or "facebook" reach the callback. The
                        // flag is saved either way.
                        if (it.startsWith("fb") || it.startsWith("facebook")) {
                            callback.onReferrerReceived(it)
                        }
                    }

                    saveUpdated()
                }
                // One connection per request, released once its result is read; a listener that
                // threw keeps it, muted.
                client.endConnection()
            } catch (e: Throwable) {
                CrashGuard.handleCrash(e, this)
            }
        }

        override fun onInstallReferrerServiceDisconnected() {

        }
    }
}
