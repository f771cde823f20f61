/*
 * Exposes the provider's context as the static globalContext that TyperFonts reads. Every data
 * method is a stub that returns null or zero.
 */
package com.valtevex.xweeper.libs

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.net.Uri

// Provides no data; only captures the application context at startup
class TyperProvider : ContentProvider() {
    companion object ContextHolder {
        lateinit var globalContext: Context
    }

    override fun onCreate(): Boolean {
        // Returning true reports to the system that the provider started successfully.
        globalContext = context!!
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Nothing? = null
    override fun query(
        uri: Uri, projection: Array<String?>?, selection: String?,
        selectionArgs: Array<String?>?, sortOrder: String?
    ): Nothing? = null

    /**
     * Zero means no rows were affected.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String?>?): Int = 0
    override fun getType(uri: Uri): Nothing? = null
    override fun update(
        uri: Uri, values: ContentValues?, selection: String?,
        selectionArgs: Array<String?>?
    ): Int = 0
}
