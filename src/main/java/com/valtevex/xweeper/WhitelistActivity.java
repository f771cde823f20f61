/*
 * Hosts the whitelist screen. It sets up the toolbar with an up arrow, places WhitelistFragment on
 * first creation, requests an interstitial ad and closes with an exit animation.
 */
package com.valtevex.xweeper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.billing.EdgeToEdgeActivity;

public class WhitelistActivity extends EdgeToEdgeActivity implements WhitelistFragment.OnWhitelistInteractionListener {

  @Override
  public void finish() {
    super.finish();
    // Runs right after super.finish() so that the exit animation replaces the default one.
    overridePendingTransition(R.anim.activity_static, R.anim.activity_exit);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.whitelist_activity);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setTitle(R.string.title_exclude);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // On recreation the fragment manager restores the existing fragment, so adding it again would
    // stack a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.container, WhitelistFragment.newInstance(1))
          .commitNow();
    }

    showInterstitialAd();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return true;
  }
}
