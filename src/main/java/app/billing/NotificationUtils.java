/*
 * Decides whether storage use or collected junk has grown past a level chosen in settings, and
 * posts the app's notifications. isStorageAboveThreshold and isJunkAboveThreshold both read the
 * settings from the application object cast to JunkCleaner, turn a settings index into a limit
 * through a string-array resource, and compare a measured amount against it.
 * buildServiceNotification and showCleanupNotification share one notification channel whose id is
 * the package name, and whichever runs first creates it. Both wrap their tap intent in a
 * PendingIntent whose flags come from getPendingIntentFlags.
 */
package app.billing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.StatFs;

import androidx.core.app.NotificationCompat;

import com.valtevex.xweeper.R;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract and holding only static methods, so it is called through the class and cannot
 * be created with new.
 */
public abstract class NotificationUtils {
    /**
     * Checks internal storage first and returns true as soon as it meets the threshold; external
     * storage is checked only otherwise. Any Throwable, such as a failed cast of the application
     * or a bad resource entry, makes the result false.
     */
    public static boolean isStorageAboveThreshold(Context context) {
        try {
            SettingsStore stats = ((JunkCleaner) context.getApplicationContext()).getSettings();
            // The threshold is the storage_percentage_values entry at the index
            // getStorageCleanLevel returns, so an out-of-range level or a non-numeric entry throws
            // and ends in the false result below.
            int percentThreshold = Integer
                    .parseInt(context.getResources().getStringArray(com.valtevex.xweeper.R.array.storage_percentage_values)[stats.getStorageCleanLevel()]);

            //Internal storage
            File sdCard = new File(context.getFilesDir().getAbsoluteFile().toString());
            StatFs statFs = new StatFs(sdCard.getPath());
            long bytesAvailable = statFs.getAvailableBytes();
            // Capacity is the roundSizeUp result while the available bytes stay as reported, so
            // the percentage is taken against that rounded figure.
            long capacity = ViewUtils.roundSizeUp(statFs.getTotalBytes());

            // The (int) cast truncates. For example, capacity 64,000,000,000 with 10,000,000,000
            // available gives 54/64 = 0.84375, so 84.375 becomes 84, and a threshold of 80 returns
            // true.
            if (percentThreshold <= (int) (((float) (capacity - bytesAvailable) / capacity) * 100)) {
                return true;
            }

            //External
            sdCard = new File(context.getExternalFilesDir(null).toString());
            statFs = new StatFs(sdCard.getPath());
            bytesAvailable = statFs.getAvailableBytes();
            capacity = ViewUtils.roundSizeUp(statFs.getTotalBytes());
            return percentThreshold <= (int) (((float) (capacity - bytesAvailable) / capacity) * 100);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Unlike isStorageAboveThreshold, nothing here catches exceptions, so a bad
     * junk_percentage_values entry or a failing finder reaches the caller.
     */
    public static boolean isJunkAboveThreshold(Context context) {
        SettingsStore stats = ((JunkCleaner) context.getApplicationContext()).getSettings();
        long junkLevel = Long
                .parseLong(context.getResources().getStringArray(com.valtevex.xweeper.R.array.junk_percentage_values)[stats.getJunkCleanLevel()]);
        // The level is scaled by 8,000,000. For example, an entry of 50 gives a limit of
        // 400,000,000 bytes, kept in long arithmetic.
        long junkLimit = junkLevel * 8000000L;
        long totalSize = 0;
        JunkCategory junkCategory;
        // Each category is counted only when its setting is on, and && keeps the finder from
        // running otherwise. A null result adds nothing.
        if (stats.isAppCacheClean() && (junkCategory = JunkCategory.findAppCache(stats, context)) != null) {
            totalSize += junkCategory.totalSize;
        }
        if (stats.isEmptyDirectoriesClean() && (junkCategory = JunkCategory.findEmptyDirectories(stats, context)) != null) {
            totalSize += junkCategory.totalSize;
        }
        if (stats.isTemporaryFilesClean()) {
            // Each category builds its own pattern list and passes it to findMatchingJunk with its
            // title, icon, number and summary resources.
            List<String> items = new ArrayList<>();
            items.add(".tmp");
            items.add(".dat");
            items.add("lut");
            junkCategory = JunkCategory.findMatchingJunk(stats, context, items, com.valtevex.xweeper.R.string.auto_clean_item_temporary_files, com.valtevex.xweeper.R.drawable.temp_ic, 7,
                    com.valtevex.xweeper.R.string.item_temporary_files_summary);
            if (junkCategory != null) {
                totalSize += junkCategory.totalSize;
            }
        }
        if (stats.isUsbFilesClean()) {
            List<String> items = new ArrayList<>();
            items.add(".Trash-*");
            items.add(".Trash");
            items.add("thumbs.db");
            items.add("desktop.ini");
            items.add("._.TemporaryItems");
            items.add("._.Trashes");
            items.add(".Spotlight-V100");
            items.add(".DS_Store");
            items.add(".fseventsd");
            junkCategory = JunkCategory.findMatchingJunk(stats, context, items, com.valtevex.xweeper.R.string.auto_clean_item_usb_files, com.valtevex.xweeper.R.drawable.file_ic, 10,
                    com.valtevex.xweeper.R.string.item_temporary_usb_files_summary);
            if (junkCategory != null) {
                totalSize += junkCategory.totalSize;
            }
        }
        if (stats.isLostDirectoriesClean()) {
            List<String> items = new ArrayList<>();
            items.add("LOST.DIR");
            junkCategory = JunkCategory.findMatchingJunk(stats, context, items, com.valtevex.xweeper.R.string.auto_clean_item_lost_directories,
                    com.valtevex.xweeper.R.drawable.lost_dir_ic, 8, com.valtevex.xweeper.R.string.item_lost_dir_directories_summary);
            if (junkCategory != null) {
                totalSize += junkCategory.totalSize;
            }
        }
        if (stats.isLogFilesClean()) {
            List<String> items = new ArrayList<>();
            items.add(".log");
            junkCategory = JunkCategory.findMatchingJunk(stats, context, items, com.valtevex.xweeper.R.string.auto_clean_item_log_files,
                    com.valtevex.xweeper.R.drawable.log_files, 9, com.valtevex.xweeper.R.string.item_log_files_summary);
            if (junkCategory != null) {
                totalSize += junkCategory.totalSize;
            }
        }
        if (stats.isObsoleteApksClean() && (junkCategory = JunkCategory.findObsoleteApks(stats, context)) != null) {
            totalSize += junkCategory.totalSize;
        }
        if (stats.isThumbnailCacheClean()) {
            List<String> items = new ArrayList<>();
            items.add(".thumbnails");
            junkCategory = JunkCategory.findMatchingJunk(stats, context, items, com.valtevex.xweeper.R.string.auto_clean_item_thumnail_cache,
                    com.valtevex.xweeper.R.drawable.thumbnail_cache_ic, 3, com.valtevex.xweeper.R.string.item_thumbnail_cache_summary);
            if (junkCategory != null) {
                totalSize += junkCategory.totalSize;
            }
        }

        if (stats.isAdvertisementsClean() && (junkCategory = JunkCategory.findAdJunk(stats, context)) != null) {
            totalSize += junkCategory.totalSize;
        }
        if (stats.isWhatsappSentClean() && (junkCategory = JunkCategory.findWhatsAppSent(stats, context)) != null) {
            totalSize += junkCategory.totalSize;
        }

        if (stats.isWhatsappReceivedClean() && (junkCategory = JunkCategory.findWhatsAppReceived(stats, context)) != null) {
            totalSize += junkCategory.totalSize;
        }

        // Uses >=, so a total exactly equal to the limit counts as above it.
        return totalSize >= junkLimit;
    }

    /**
     * Returns null on API levels below 26, because the builder is only reached inside the version
     * check.
     */
    public static Notification buildServiceNotification(Service service, String text) {
        Notification notification = null;
        // O is the first level with notification channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(service, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.
                    getActivity(service, 0, intent, getPendingIntentFlags(0));
            NotificationManager notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when none exists under the package-name id, so later
            // calls reuse the one already registered.
            if (notificationManager.getNotificationChannel(service.getPackageName()) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(service.getPackageName(), service.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(service.getString(R.string.app_name));
                notificationManager.createNotificationChannel(notificationChannel);
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(service, service.getPackageName());

            builder.setContentTitle(service.getResources().getString(R.string.app_name));
            builder.setContentText(text);
            builder.setSmallIcon(com.valtevex.xweeper.R.drawable.ic_notif);
            builder.setContentIntent(pendingIntent);
            notification = builder.build();
        }
        return notification;
    }

    // Adds FLAG_IMMUTABLE on API 23 and above
    public static int getPendingIntentFlags(int flags) {
        // Below API 23 the flags are returned unchanged. Both branches OR the flag in, so any bits
        // passed in are kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (flags == 0) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            } else {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
        }
        return flags;
    }

    /**
     * Does nothing when the notify-on-clean setting is off.
     */
    public static void showCleanupNotification(Context context, String title, String text, Class<?> clazz, int notificationID
    ) {
        SettingsStore stats = ((JunkCleaner) context.getApplicationContext()).getSettings();
        if (stats.isNotifyClean()) {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setClass(context.getApplicationContext(), clazz);
            // setFlags replaces the intent's flags and addFlags ORs into them, so both SINGLE_TOP
            // and CLEAR_TOP end up set. An existing instance of clazz is then brought forward
            // instead of another being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, getPendingIntentFlags(0));
            NotificationCompat.Builder builder;
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Fetches the channel under the package name, the id buildServiceNotification
                // creates, or creates it as that method does if it is not there yet, and
                // registers it with its description set.
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(context.getPackageName());
                if (notificationChannel == null)
                    notificationChannel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setDescription(context.getString(R.string.app_name));
                notificationManager.createNotificationChannel(notificationChannel);
                builder = new NotificationCompat.Builder(context, context.getPackageName());
            } else {
                // Below API 26 there are no channels, so the builder is made without a channel id.
                builder = new NotificationCompat.Builder(context);
            }
            // The launcher icon is decoded into a new bitmap on every call to serve as the large
            // icon.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), com.valtevex.xweeper.R.mipmap.ic_launcher);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            // The big-text style shows the whole text when expanded, while setContentText supplies
            // the collapsed line.
            bigTextStyle.bigText(text);
            builder.setSmallIcon(com.valtevex.xweeper.R.drawable.ic_notif).setContentTitle(title).setContentText(text)
                    .setLargeIcon(bitmap).setStyle(bigTextStyle).setContentIntent(pendingIntent);
            Notification notification = builder.build();
            // Plain assignment replaces any flags the builder set, leaving only FLAG_AUTO_CANCEL,
            // so a tap dismisses the notification.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Posting again with the same notificationID replaces the earlier notification with
            // that id.
            notificationManager.notify(notificationID, notification);
        }
    }

    /**
     * Reads the name from the app_name string resource of the given context.
     */
    public static String getAppName(Context context, int flags) {
        return context.getResources().getString(R.string.app_name);
    }
}
