package com.valtevex.xweeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.NotificationUtils;

public class ReceiverJunkClean extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Clean job 1 starts only when the junk clean setting is on and the junk found reaches the
        // configured size.
        boolean isJunkClean =  ((JunkCleaner) context.getApplicationContext()).getSettings().isJunkClean();
        if (isJunkClean) {
            if (NotificationUtils.isJunkAboveThreshold(context)) {
                ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().startCleanJob(context, 1);
            }
        }

    }

}
