package com.valtevex.xweeper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverPeriodic extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // Clean job 2 starts only when a periodic interval is chosen. The alarm fires once, so the
        // next one is set here.
        boolean hasPeriodicInterval =  ((JunkCleaner) context.getApplicationContext()).getSettings().hasPeriodicInterval();
        if (hasPeriodicInterval) {
            ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().startCleanJob(context, 2);
            ((JunkCleaner) context.getApplicationContext()).getAlarmScheduler().rescheduleCleanup();
        }

    }

}
