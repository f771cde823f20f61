/*
 * Hosts the file browser fragment under a toolbar and makes back presses climb the browser's
 * folders before the screen closes. Launcher.start opens it with a custom enter animation, and
 * finish plays the matching exit animation. onBindingCreated fills the fragment reference that
 * onBackPressed reads.
 */
package com.valtevex.xweeper.file_manager

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.core.app.ActivityOptionsCompat
import app.base.ViewBindingActivity
import app.filemanager.FileManagerFragment
import com.valtevex.xweeper.R
import databinding.ActivityFileManagerBinding

class FileManagerActivity : ViewBindingActivity<ActivityFileManagerBinding>() {
    companion object Launcher {
        fun start(activity: Activity) {
            val optionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                activity, R.anim.activity_enter, R.anim.activity_static
            )
            val intent = Intent(activity, FileManagerActivity::class.java)
            activity.startActivity(intent, optionsCompat.toBundle())
        }
    }

    /**
     * Stays null until onBindingCreated runs; while it is null, back presses fall through to the
     * default behavior.
     */
    private var fileBrowser: FileManagerFragment? = null

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back key, so it also climbs one folder per tap.
        if (item.itemId ==  android.R.id.home) onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        val browser = fileBrowser
        if (browser == null) {
            super.onBackPressed()
            return
        }
        // Back closes the activity only at the root folder; below the root, each press goes up one
        // level.
        if (browser.isAtRoot()) super.onBackPressed()
        else fileBrowser!!.navigateUp()
    }

    override fun getBindingInflater(): (LayoutInflater) -> ActivityFileManagerBinding =
        ActivityFileManagerBinding::inflate

    override fun onBindingCreated(savedInstanceState: Bundle?) {
        setSupportActionBar(binding.toolbar)
        setInsetsListener(R.id.main_view, true)
        // The action bar is non-null here only because setSupportActionBar ran two lines above.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeButtonEnabled(true)
        // A recreated activity gets its fragment back from the saved state; only a first start adds
        // one.
        fileBrowser = supportFragmentManager.findFragmentById(R.id.container) as FileManagerFragment?
        if (fileBrowser == null) {
            fileBrowser = FileManagerFragment()
            supportFragmentManager.beginTransaction().add(R.id.container, fileBrowser!!).commit()
        }
        showInterstitialAd()
    }

    /**
     * Returning true without inflating any items shows an empty options menu.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean = true

    override fun finish() {
        super.finish()
        // This runs after super.finish so that the exit animation replaces the default transition.
        overridePendingTransition(R.anim.activity_static, R.anim.activity_exit)
    }
}
