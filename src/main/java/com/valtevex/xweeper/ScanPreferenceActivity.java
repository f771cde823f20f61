package com.valtevex.xweeper;

import android.os.Bundle;

import app.billing.StoragePermissionActivity;

/**
 * Onboarding screen. Its layout holds ScanPreferenceActivityFragment, which casts this activity to
 * StoragePermissionActivity to ask for storage access before leaving.
 */
public class ScanPreferenceActivity extends StoragePermissionActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_preference);
        setInsetsListener(R.id.main_view, false);
    }
}
