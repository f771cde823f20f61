package com.valtevex.xweeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.billing.EdgeToEdgeActivity;
import app.billing.PurchaseManager;
import app.billing.SettingsStore;

/**
 * Premium offer. Opening it marks the offer as shown, so later launches go straight to
 * MainActivity. The price is the stored one and is reloaded whenever PurchaseManager broadcasts
 * reloadPricesAction.
 */
public class PremiumActivity extends EdgeToEdgeActivity {
    TextView priceText;
    SettingsStore prefs;

    BroadcastReceiver pricesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            priceText.setText(prefs.getSalePrice());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        setInsetsListener(R.id.main_view, false);
        prefs = ((JunkCleaner) getApplication()).getSettings();
        prefs.setPremiumShown(true);
        priceText = findViewById(R.id.tv_premium_price);
        priceText.setText(prefs.getSalePrice());
        LocalBroadcastManager.getInstance(this).registerReceiver(pricesReceiver, new IntentFilter(PurchaseManager.reloadPricesAction));

        // The purchase manager is bound to this screen, so its result toasts and the success sheet
        // show here.
        findViewById(R.id.button_premium_buy).setOnClickListener(v -> {
            ((JunkCleaner) getApplication()).loadPurchaseManager(this);
            ((JunkCleaner) getApplication()).launchPremiumPurchase();
        });
        findViewById(R.id.button_premium_close).setOnClickListener(v -> close());
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pricesReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    /**
     * Opened from onboarding (from_activity 1), closing continues to MainActivity; from anywhere
     * else it just returns.
     */
    void close() {
        if (getIntent().getIntExtra("from_activity", 0) == 1)
            startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
