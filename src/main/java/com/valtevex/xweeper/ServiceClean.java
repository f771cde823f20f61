/*
 * Runs a one-shot junk cleanup as a started service. onStartCommand records an origin code from
 * the intent and stores the service in the static instance. scheduleCleanTask then checks storage
 * access and runs CleanTask in the background. CleanTask calls cleanJunk, which uses collectJunk
 * to gather every junk category enabled in settings, cleans each one, and posts notifications
 * before and after. Five seconds after the task ends, the service stops itself. cleanJunk reads
 * instance, so onStartCommand must set it before scheduling; sizeText carries the total found from
 * collectJunk to the closing notification.
 */
package com.valtevex.xweeper;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import app.billing.JunkCategory;
import app.billing.NotificationUtils;
import app.billing.SettingsStore;

public class ServiceClean extends Service {

	/**
	 * Formatted total size from the latest collectJunk call, read by the closing notification; it
	 * holds "0.00 B" until the first collection.
	 */
	public String sizeText = "0.00 B";

	/**
	 * Set on every start command; cleanJunk and collectJunk use it as their Context, so it is null
	 * until the service has been started once.
	 */
	public static ServiceClean instance;

	/**
	 * Runs the whole cleanup off the main thread; any Throwable is caught so onPostExecute still
	 * runs and schedules the stop.
	 */
	public class CleanTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				startCleanup(ServiceClean.this, true);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// onPostExecute runs on the main thread, so the new Handler posts the stop there;
			// stopRunnable reads this field, which is why it is assigned before posting.
			handler = new Handler();
			handler.postDelayed(stopRunnable, 5000);
		}
	}

	Handler handler;
	Runnable stopRunnable = new Runnable() {
		@Override
		public void run() {
			stopSelf();
			handler.removeCallbacks(stopRunnable);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Static entry used by CleanTask; notifyClean is always true on that path.
	 */
	static void startCleanup(ServiceClean serviceClean, boolean notifyClean) {
		serviceClean.cleanJunk(notifyClean);
	}

	/**
	 * The start notification and the finish notification both use id 250 + fromWhere (for example,
	 * fromWhere 2 gives 252) and the app name chosen by fromWhere. If no enabled category yields
	 * results, the method returns right after the start notification and no finish notification is
	 * posted.
	 */
	private void cleanJunk(boolean notifyClean) {
		if (notifyClean)
			NotificationUtils.showCleanupNotification(instance, NotificationUtils.getAppName(instance, fromWhere),
					instance.getString(R.string.title_activity_scheduled_cleanup), MainActivity.class, 250 + fromWhere);
		ArrayList<JunkCategory> junkCategories = collectJunk(instance);
		if (junkCategories == null || junkCategories.isEmpty()) {
			return;
		}
		for (JunkCategory category : junkCategories) {
			category.clean(null, false);
		}
		// sizeText was just refreshed by collectJunk, so the message shows this run's total.
		if (notifyClean)
			NotificationUtils.showCleanupNotification(instance, NotificationUtils.getAppName(instance, fromWhere),
					instance.getString(R.string.notify_clean, sizeText), MainActivity.class, 250 + fromWhere);
	}

	private void scheduleCleanTask() {
		// Without storage permission no task runs, and the service stops at once.
		if (ViewUtils.isStoragePermitted(instance)) {
			try {
				new CleanTask().execute();
			} catch (Throwable t) {
			}
		} else {
			stopSelf();
		}
	}

	/**
	 * Each check pairs a settings flag with a finder; a non-null result is appended, and its
	 * totalSize is added to the running sum. The order of these checks fixes the list order and so
	 * the cleaning order. For example, a 1,000-byte cache category plus a 500-byte log category
	 * gives totalSize 1,500, which is added to the stored cleared total and formatted into
	 * sizeText.
	 */
	public ArrayList<JunkCategory> collectJunk(Context context) {
		ArrayList<JunkCategory> junkCategories = new ArrayList<JunkCategory>();
		JunkCategory adJunk;
		// The application object must be a JunkCleaner, or this cast throws ClassCastException.
		SettingsStore prefsStore = ((JunkCleaner) context.getApplicationContext()).getSettings();
		long totalSize = 0;
		if (prefsStore.isAppCacheClean()) {
			JunkCategory cacheJunk = JunkCategory.findAppCache(prefsStore, context);
			if (cacheJunk != null) {
				junkCategories.add(cacheJunk);
				totalSize += cacheJunk.totalSize;
			}
		}

		if (prefsStore.isEmptyDirectoriesClean()) {
			JunkCategory emptyJunk = JunkCategory.findEmptyDirectories(prefsStore, context);
			if (emptyJunk != null) {
				junkCategories.add(emptyJunk);
				totalSize += emptyJunk.totalSize;
			}
		}
		if (prefsStore.isTemporaryFilesClean()) {
			List<String> extensions = new ArrayList<>();
			extensions.add(".tmp");
			extensions.add(".dat");
			extensions.add("lut");
			// findMatchingJunk takes the name patterns, a title string, an icon, an integer
			// category id and a summary string; the same shape repeats for the pattern-based
			// categories below.
			JunkCategory matchedJunk = JunkCategory.findMatchingJunk(prefsStore, context, extensions,
					R.string.auto_clean_item_temporary_files, R.drawable.temp_ic,
					7, R.string.item_temporary_files_summary);
			if (matchedJunk != null) {
				junkCategories.add(matchedJunk);
				totalSize += matchedJunk.totalSize;
			}
		}
		// USB leftovers follow their auto-clean item; 10 is their category id below.
		if (prefsStore.isUsbFilesClean()) {
			List<String> extensions = new ArrayList<>();
			extensions.add(".Trash-*");
			extensions.add(".Trash");
			extensions.add("thumbs.db");
			extensions.add("desktop.ini");
			extensions.add("._.TemporaryItems");
			extensions.add("._.Trashes");
			extensions.add(".Spotlight-V100");
			extensions.add(".DS_Store");
			extensions.add(".fseventsd");
			JunkCategory matchedJunk = JunkCategory.findMatchingJunk(prefsStore, context, extensions,
					R.string.auto_clean_item_usb_files, R.drawable.file_ic,
					10, R.string.item_temporary_usb_files_summary);
			if (matchedJunk != null) {
				junkCategories.add(matchedJunk);
				totalSize += matchedJunk.totalSize;
			}
		}
		if (prefsStore.isLostDirectoriesClean()) {
			List<String> extensions = new ArrayList<>();
			extensions.add("LOST.DIR");
			JunkCategory matchedJunk = JunkCategory.findMatchingJunk(prefsStore, context, extensions,
					R.string.auto_clean_item_lost_directories, R.drawable.lost_dir_ic,
					8, R.string.item_lost_dir_directories_summary);
			if (matchedJunk != null) {
				junkCategories.add(matchedJunk);
				totalSize += matchedJunk.totalSize;
			}
		}
		if (prefsStore.isLogFilesClean()) {
			List<String> extensions = new ArrayList<>();
			extensions.add(".log");
			JunkCategory matchedJunk = JunkCategory.findMatchingJunk(prefsStore, context, extensions,
					R.string.auto_clean_item_log_files, R.drawable.log_files,
					9, R.string.item_log_files_summary);
			if (matchedJunk != null) {
				junkCategories.add(matchedJunk);
				totalSize += matchedJunk.totalSize;
			}
		}
		if (prefsStore.isObsoleteApksClean()) {
			JunkCategory apkJunk = JunkCategory.findObsoleteApks(prefsStore, context);
			if (apkJunk != null) {
				junkCategories.add(apkJunk);
				totalSize += apkJunk.totalSize;
			}
		}
		if (prefsStore.isThumbnailCacheClean()) {
			List<String> extensions = new ArrayList<>();
			extensions.add(".thumbnails");
			JunkCategory matchedJunk = JunkCategory.findMatchingJunk(prefsStore, context, extensions,
					R.string.auto_clean_item_thumnail_cache, R.drawable.thumbnail_cache_ic,
					3, R.string.item_thumbnail_cache_summary);
			if (matchedJunk != null) {
				junkCategories.add(matchedJunk);
				totalSize += matchedJunk.totalSize;
			}
		}
		if (prefsStore.isAdvertisementsClean()) {
			// adJunk is reused for this check and the two after it; each result is added before
			// the variable is overwritten.
			adJunk = JunkCategory.findAdJunk(prefsStore, context);
			if (adJunk != null) {
				junkCategories.add(adJunk);
				totalSize += adJunk.totalSize;
			}
		}
		if (prefsStore.isWhatsappSentClean()) {
			adJunk = JunkCategory.findWhatsAppSent(prefsStore, context);
			if (adJunk != null) {
				junkCategories.add(adJunk);
				totalSize += adJunk.totalSize;
			}
		}
		if (prefsStore.isWhatsappReceivedClean()) {
			adJunk = JunkCategory.findWhatsAppReceived(prefsStore, context);
			if (adJunk != null) {
				junkCategories.add(adJunk);
				totalSize += adJunk.totalSize;
			}
		}
		// This runs even when nothing was found, adding 0 and setting sizeText to the formatted
		// zero size.
		prefsStore.addRamCleared(totalSize);
		sizeText = ViewUtils.formatFileSize(context, totalSize); //update for notify
		return junkCategories;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// On Android O and later the service enters the foreground as soon as it is created. If
		// the notification builder returns null, this step is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification notification = NotificationUtils.buildServiceNotification(this, getString(R.string.cleaner_running));
			if (notification != null) {
				// On Android 14 and later, the call passes the special-use foreground service
				// type.
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					startForeground(232, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
				} else {
					startForeground(232, notification);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Passing true also removes the foreground notification.
			stopForeground(true);
		}
		super.onDestroy();
	}

	/**
	 * Origin code taken from the start intent. It stays 0 when the extra does not parse, and an
	 * intent without the extra keeps the previous value.
	 */
	private int fromWhere = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This must run before scheduleCleanTask, because the cleanup path reads instance.
		instance = this;
		if (intent != null && intent.hasExtra("FROM_WHERE_EXTRA")) {
			try {
				// getStringExtra returns null when the extra is not a String; parseInt then
				// throws, and the catch resets the code to 0.
				fromWhere = Integer.parseInt(intent.getStringExtra("FROM_WHERE_EXTRA"));
			} catch (Throwable e) {
				fromWhere = 0;
			}
		}
		scheduleCleanTask();
		// START_STICKY lets the system restart the service with a null intent, which is why the
		// intent is null-checked above.
		return START_STICKY;
	}
}
