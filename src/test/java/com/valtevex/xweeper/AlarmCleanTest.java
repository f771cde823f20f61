/*
 * Drives the scheduled-clean path end to end under Robolectric: each test turns on a setting, asks
 * the application's alarm scheduler to arm alarms, fires the alarm aimed at one receiver and runs
 * the ServiceClean that the receiver starts. fire finds the shadow alarm by the receiver class
 * named in its saved PendingIntent, fires it, idles the main looper and builds the started service
 * by hand. assertCleaned then polls until the junk files are gone and the result notification
 * carries the freed size. setUp resets the settings singleton first and adds an external
 * directory, so storage checks have a volume to read.
 */
package com.valtevex.xweeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import app.billing.NotificationUtils;
import app.billing.SettingsStore;

/** Armed alarms fire their receivers, which run ServiceClean; boot re-arms. */
@RunWith(RobolectricTestRunner.class)
public class AlarmCleanTest {
    /**
     * These fields are set in setUp after Reset.settings(), so they belong to this test's settings
     * object and not to one left from an earlier test.
     */
    private JunkCleaner app;
    private SettingsStore settings;
    private AlarmManager alarmManager;
    private File root;

    @Before
    public void setUp() throws Exception {
        // Must run before getSettings() below, or the settings singleton kept from the previous
        // test would come back with its toggles still set.
        Reset.settings();
        app = (JunkCleaner) RuntimeEnvironment.getApplication();
        settings = app.getSettings();
        alarmManager = app.getSystemService(AlarmManager.class);
        // Environment.isExternalStorageManager() needs a first external dir; its app op is allowed.
        ShadowEnvironment.addExternalDir("storage");
        // The junk files are written under this directory; mkdirs creates it if the shadow
        // environment has not done so.
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
    }

    /**
     * Writes a zero-filled file of 4096 bytes under root; the storage test relies on that size
     * when it checks that getRamCleared() is at least 4096.
     */
    private File junk(String name) throws Exception {
        File file = new File(root, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    /**
     * Returns the first scheduled alarm whose PendingIntent targets the given receiver class, or
     * null if there is none. Matching is by component class name, so if one receiver had two
     * alarms, the first one listed would be returned.
     */
    private ShadowAlarmManager.ScheduledAlarm armed(Class<?> receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * Polls every 25 ms for up to millis, idling the main looper each round so posted work can run
     * while other threads progress; 10_000 allows at most 400 rounds. On timeout it returns
     * quietly, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done, int millis) throws InterruptedException {
        for (int waited = 0; waited < millis && !done.getAsBoolean(); waited += 25) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /**
     * Reads the posted notification with this id from the shadow NotificationManager, or null when
     * none is posted.
     */
    private Notification notification(int id) {
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
    }

    /**
     * Lets the alarm armed for the receiver go off and runs the ServiceClean it starts, if any.
     * Returns the service, or null when none was started.
     */
    private ServiceClean fire(Class<?> receiver, int fromWhere) {
        // Fails here, with the receiver's name, if applySchedule armed no alarm for this receiver.
        ShadowAlarmManager.ScheduledAlarm alarm = armed(receiver);
        assertNotNull(receiver.getSimpleName() + " armed", alarm);
        shadowOf(alarmManager).fireAlarm(alarm);
        // Idling runs the receiver's onReceive, which is what may start the service.
        shadowOf(Looper.getMainLooper()).idle();
        // A null here means the receiver chose not to clean, which junkBelowTheLimitStartsNoClean
        // expects.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        assertEquals(ServiceClean.class.getName(), started.getComponent().getClassName());
        // The source is carried as a string extra, so the int is compared through
        // Integer.toString; for example, 1 becomes "1".
        assertEquals(Integer.toString(fromWhere), started.getStringExtra("FROM_WHERE_EXTRA"));
        // Robolectric does not run started services by itself; building the service from the
        // started intent and calling startCommand runs onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(ServiceClean.class, started).create().startCommand(0, 1).get();
    }

    /** Waits for the files to go and the result notification, and checks both. */
    private void assertCleaned(ServiceClean service, int fromWhere, File... files) throws Exception {
        assertNotNull("ServiceClean started", service);
        String result = app.getString(R.string.notify_clean, "");
        waitFor(() -> {
            for (File file : files) {
                if (file.exists()) return false;
            }
            // The result notification id is 250 plus the source, so 251 for the junk alarm and 253
            // for storage. The wait counts the scheduled-cleanup title as not yet done and ends
            // once the text is anything else.
            Notification n = notification(250 + fromWhere);
            return n != null && !app.getString(R.string.title_activity_scheduled_cleanup)
                    .equals(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }, 10_000);
        for (File file : files) {
            assertFalse(file + " deleted", file.exists());
        }
        // The final text must be notify_clean formatted with the service's own sizeText, which
        // ties the notice to the amount the service measured.
        assertEquals(app.getString(R.string.notify_clean, service.sizeText),
                notification(250 + fromWhere).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void junkAlarmCleansWhenJunkReachesTheLimit() throws Exception {
        settings.setJunkClean(true);
        // The threshold is the selected junk_percentage_values entry times 8,000,000. For example,
        // an entry of 10 gives 80,000,000 bytes.
        long limit = Long.parseLong(app.getResources().getStringArray(R.array.junk_percentage_values)[settings.getJunkCleanLevel()]) * 8000000L;
        File big = new File(root, "big.log");
        // setLength makes a file of exactly limit bytes without writing its contents, so the
        // threshold is reached without a large write.
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(limit);
        }
        app.getAlarmScheduler().applySchedule();

        ServiceClean service = fire(ReceiverJunkClean.class, 1);
        assertCleaned(service, 1, big);
        // getRamCleared accumulates freed bytes, so it must be at least the size of the one file
        // removed.
        assertTrue(settings.getRamCleared() >= limit);
    }

    @Test
    public void storageAlarmCleansWhenStorageIsFull() throws Exception {
        settings.setStorageClean(true);
        // Registers stats for the files dir with 100 total blocks, 1 free and 1 available, about
        // 99% used, which this test expects the storage receiver to treat as full.
        ShadowStatFs.registerStats(app.getFilesDir(), 100, 1, 1);
        File tmp = junk("old.tmp");
        app.getAlarmScheduler().applySchedule();

        assertCleaned(fire(ReceiverStorageClean.class, 3), 3, tmp);
        assertTrue(settings.getRamCleared() >= 4096);
    }

    @Test
    public void periodicAlarmCleansAndArmsTheNextOne() throws Exception {
        settings.setPeriodicInterval(1);
        File log = junk("daily.log");
        app.getAlarmScheduler().applySchedule();

        assertCleaned(fire(ReceiverPeriodic.class, 2), 2, log);
        // The test expects an alarm for ReceiverPeriodic to be scheduled again once this one has
        // fired.
        assertNotNull(armed(ReceiverPeriodic.class));
    }

    @Test
    public void categoryOffKeepsItsFiles() throws Exception {
        settings.setPeriodicInterval(1);
        // With the log and USB-file categories off, only the .tmp file is expected to go;
        // thumbs.db and .DS_Store are expected to stay along with the log.
        settings.setLogFilesClean(false);
        settings.setUsbFilesClean(false);
        File log = junk("kept.log");
        File thumbs = junk("thumbs.db");
        File dsStore = junk(".DS_Store");
        File tmp = junk("gone.tmp");
        app.getAlarmScheduler().applySchedule();

        assertCleaned(fire(ReceiverPeriodic.class, 2), 2, tmp);
        // Gives a late deletion half a second to show up before the kept files are checked,
        // because assertCleaned waited only for the .tmp file.
        waitFor(() -> !log.exists() || !thumbs.exists() || !dsStore.exists(), 500);
        assertTrue(log.exists());
        assertTrue(thumbs.exists());
        assertTrue(dsStore.exists());
    }

    @Test
    public void junkBelowTheLimitStartsNoClean() throws Exception {
        settings.setJunkClean(true);
        // A 4096-byte log is far below the limit worked out in the first test, so the receiver is
        // expected to start no service.
        File log = junk("small.log");
        app.getAlarmScheduler().applySchedule();

        assertNull(fire(ReceiverJunkClean.class, 1));
        assertTrue(log.exists());
    }

    @Test
    public void bootCleansAndRearmsTheThreeAlarms() {
        settings.setRebootClean(true);
        settings.setJunkClean(true);
        settings.setStorageClean(true);
        settings.setPeriodicInterval(1);

        // setPackage makes the boot broadcast explicit to this app, so its own boot receiver gets
        // it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        // Source 4 marks the boot-time clean; the other tests use 1 for junk, 2 for periodic and 3
        // for storage.
        assertEquals("4", started.getStringExtra("FROM_WHERE_EXTRA"));
        assertNotNull(armed(ReceiverJunkClean.class));
        assertNotNull(armed(ReceiverStorageClean.class));
        assertNotNull(armed(ReceiverPeriodic.class));
    }

    /** Without storage access the service cleans nothing and stops, taking its notification. */
    @Test
    public void serviceWithoutStorageAccessStopsItself() throws Exception {
        // MODE_ERRORED takes away the all-files access that setUp's external directory would
        // otherwise allow.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ERRORED);
        File log = junk("kept.log");
        ServiceClean service = Robolectric.buildService(ServiceClean.class,
                new Intent(app, ServiceClean.class).putExtra("FROM_WHERE_EXTRA", "2")).create().startCommand(0, 1).get();
        // Idling lets whatever the service posted run, including its stopSelf.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(log.exists());
    }

    /** A cleanup notice posted before any service made the channel creates the channel itself. */
    @Test
    public void cleanupNoticeMakesItsChannelWhenMissing() {
        // Called directly on NotificationUtils with no service run first, so the channel named
        // after the package can only come from this call.
        NotificationUtils.showCleanupNotification(app, "Xweeper", "done", MainActivity.class, 252);
        assertEquals("done", notification(252).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel(app.getPackageName()));
    }
}
