/*
 * Schedules and cancels the junk-clean, periodic and storage-check broadcasts, and starts the
 * clean service. Each schedule method first gets its PendingIntent from the matching builder,
 * which cancels any alarm already set for that broadcast. Scheduling again therefore replaces the
 * pending alarm, and the off path of each set*Enabled method needs nothing more than the builder's
 * cancel. The instance methods read their flags from the SettingsStore given to the constructor
 * and pass them to those static toggles; applySchedule runs all three.
 */
package app.billing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ReceiverJunkClean;
import com.valtevex.xweeper.ReceiverPeriodic;
import com.valtevex.xweeper.ReceiverStorageClean;
import com.valtevex.xweeper.ServiceClean;

/**
 * Sets one-shot exact alarms (inexact without the exact-alarm grant) for three broadcasts. Nothing
 * here repeats them, so each must be scheduled again to fire again.
 */
public class AlarmScheduler {
    /**
     * Used only by the instance reschedule methods; the static methods take their own Context.
     */
    Context context;
    SettingsStore settings;


    public AlarmScheduler(Context context, SettingsStore settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * The delay is 270039 ms, about four and a half minutes after the call. Because
     * junkCleanIntent cancels the pending alarm first, calling this again pushes the alarm back
     * rather than adding a second one.
     */
    public static void scheduleJunkClean(@NonNull Context context) {
        final long JUNK_CLEAN_INTERVAL = 270039L;
        PendingIntent intent = AlarmScheduler.junkCleanIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Any failure here is swallowed, and since the cancel has already run, a failed set leaves
        // no alarm pending.
        try {
            // From API 23 the idle-allowed variant is needed for the alarm to fire during Doze.
            // From API 31 an exact alarm throws unless the app may schedule exact alarms, so
            // without that grant the alarm is set inexact rather than lost.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + JUNK_CLEAN_INTERVAL, intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + JUNK_CLEAN_INTERVAL, intent);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + JUNK_CLEAN_INTERVAL, intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Looks up the minute count at the selected index of R.array.timely_values. The application
     * context must be a JunkCleaner; that cast and the settings read sit outside the try and throw
     * to the caller, while a bad index or non-numeric entry is swallowed inside it. A count of
     * zero or less sets nothing, which leaves the periodic alarm cancelled.
     */
    public static void scheduleTimely(@NonNull Context context) {
        JunkCleaner application = ((JunkCleaner) context.getApplicationContext());
        SettingsStore settings = application.getSettings();
        PendingIntent intent = AlarmScheduler.periodicIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            int periodicIdx = settings.getPeriodicInterval();
            String values[] = context.getResources().getStringArray(R.array.timely_values);
            long minutes = Long.parseLong(values[periodicIdx]);
            if (minutes > 0) {
                // Four seconds short of the full interval: 15 minutes gives 15 * 60 * 1000 - 4000
                // = 896000 ms.
                long JUNK_CLEAN_INTERVAL = minutes * 60 * 1000 - 4000;
                // Inexact without the exact-alarm grant, as in scheduleJunkClean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                    am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + JUNK_CLEAN_INTERVAL, intent);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + JUNK_CLEAN_INTERVAL, intent);
                } else {
                    am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + JUNK_CLEAN_INTERVAL, intent);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void scheduleStorageCheck(@NonNull Context context) {
        PendingIntent intent = AlarmScheduler.storageCleanIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 4 * 60 * 1000 = 240000 ms after the call, with the same cancel-then-set replacement as
        // scheduleJunkClean.
        final long EVERY_FOUR_MINUTES = 1000 * 60 * 4;

        try {
            // Inexact without the exact-alarm grant, as in scheduleJunkClean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !am.canScheduleExactAlarms()) {
                am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + EVERY_FOUR_MINUTES, intent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + EVERY_FOUR_MINUTES, intent);
            } else {
                am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + EVERY_FOUR_MINUTES, intent);
            }
        } catch (Exception e) {
        }
    }

    // Builds the broadcast and cancels any alarm already set for it.
    public static PendingIntent junkCleanIntent(@NonNull Context context) {

        Intent intent = new Intent("com.valtevex.xweeper.ReceiverJunkClean");
        intent.setClass(context, ReceiverJunkClean.class);

        // Android matches PendingIntents by action, component and request code, so each call
        // returns a handle for the same broadcast and the cancel below removes an alarm set by an
        // earlier call. The three builders share request code 0 but differ in action and class, so
        // they do not cancel each other.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, NotificationUtils.getPendingIntentFlags(0));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(pendingIntent);
        } catch (Exception e) {
        }
        return pendingIntent;
    }

    /**
     * Same build-and-cancel pattern as junkCleanIntent, for the ReceiverPeriodic broadcast.
     */
    public static PendingIntent periodicIntent(@NonNull Context context) {

        Intent intent = new Intent("com.valtevex.xweeper.ReceiverPeriodic");
        intent.setClass(context, ReceiverPeriodic.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, NotificationUtils.getPendingIntentFlags(0));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            am.cancel(pendingIntent);

        } catch (Exception e) {
        }

        return pendingIntent;
    }

    /**
     * Same pattern again, for the ReceiverStorageClean broadcast.
     */
    public static PendingIntent storageCleanIntent(@NonNull Context context) {

        Intent intent = new Intent("com.valtevex.xweeper.ReceiverStorageClean");
        intent.setClass(context, ReceiverStorageClean.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, NotificationUtils.getPendingIntentFlags(0));
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            am.cancel(pendingIntent);

        } catch (Exception e) {
        }
        return pendingIntent;
    }

    /**
     * Off calls the builder only for its cancel side effect and discards the returned
     * PendingIntent; the two toggles below work the same way.
     */
    public static void setJunkCleanEnabled(@NonNull Context context, boolean isOn) {
        if (isOn) {
            scheduleJunkClean(context);
        } else {
            junkCleanIntent(context);
        }
    }

    public static void setPeriodicEnabled(@NonNull Context context, boolean isOn) {
        if (isOn) {
            scheduleTimely(context);
        } else {
            periodicIntent(context);
        }
    }

    public static void setStorageCheckEnabled(@NonNull Context context, boolean isOn) {
        if (isOn) {
            scheduleStorageCheck(context);
        } else {
            storageCleanIntent(context);
        }
    }

    /**
     * The three alarms use distinct PendingIntents, so the order of these calls does not change
     * the result.
     */
    public void applySchedule() {
        rescheduleJunkCheck();
        rescheduleStorageCheck();
        rescheduleCleanup();
    }

    public void rescheduleJunkCheck() {
        setJunkCleanEnabled(context, settings.isJunkClean());
    }

    /**
     * Even with an interval set, scheduleTimely sets no alarm if the selected minute count is zero
     * or less.
     */
    public void rescheduleCleanup() {
        setPeriodicEnabled(context, settings.hasPeriodicInterval());
    }

    public void rescheduleStorageCheck() {
        setStorageCheckEnabled(context, settings.isStorageClean());
    }

    /**
     * Uses the context argument, not the field. The origin code travels as a decimal string, so
     * the service must parse it back. From API 26 the service is started as a foreground service
     * and must call startForeground within the system's time limit.
     */
    public void startCleanJob(Context context, int fromWhere) {
        Intent intent = new Intent("com.valtevex.xweeper.ServiceClean");
				intent.setClass(context, ServiceClean.class);
        intent.putExtra("FROM_WHERE_EXTRA", Integer.toString(fromWhere));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

}
