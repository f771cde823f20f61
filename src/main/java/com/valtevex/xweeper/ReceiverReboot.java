/*
 * On receiving a broadcast, starts clean job 4 if the reboot-clean setting is on. It then re-arms
 * the cleanup, junk-check and storage-check alarms through the application's scheduler.
 */
package com.valtevex.xweeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverReboot extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Clean on restart
        try {
            boolean isRebootClean =  ((JunkCleaner) context.getApplicationContext()).getSettings().isRebootClean();
            if (isRebootClean) {
                ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().startCleanJob(context, 4);
            }
        } catch (Throwable ignored) {
        }
        // This is a separate try block, so a failure while starting the clean still lets all three
        // schedules be re-armed.
        try {
            ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().rescheduleCleanup();
            ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().rescheduleJunkCheck();
            ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().rescheduleStorageCheck();
        } catch (Throwable ignored) {
        }

    }

}
