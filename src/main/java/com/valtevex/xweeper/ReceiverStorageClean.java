/*
 * On receiving a broadcast, starts clean job 3 only when the storage-clean setting is on and
 * NotificationUtils reports storage above its threshold.
 */
package com.valtevex.xweeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.billing.NotificationUtils;

public class ReceiverStorageClean extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isStorageClean =  ((JunkCleaner) context.getApplicationContext()).getSettings().isStorageClean();
        // A disabled setting skips the storage check entirely.
        if (isStorageClean) {
            if (NotificationUtils.isStorageAboveThreshold(context)) {
                ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().startCleanJob(context, 3);
            }
        }

    }

}
