/*
 * Finds reclaimable storage and packages it as cards. It covers app caches, empty folders, APKs
 * for apps that are already installed, ad folders, messaging-app media, and any folders or files
 * that match a list of suffixes. Each static find method returns null if SettingsStore says its
 * category id was recently cleaned or if nothing was found. Otherwise it builds JunkCleanerItem
 * entries from recursive directory walks, and every walk filters paths through isExcluded. The
 * clean methods run each item's own clean, store the time under categoryId, and then reset
 * itemCount, totalSize and entries, so an instance is emptied after one clean.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One scan result shown as a card. It groups JunkCleanerItem entries under a category id (0 app
 * cache, 1 empty folders, 2 installed APKs, 4 ad folders, 12 and 13 WhatsApp, or any id passed to
 * findMatchingJunk). The same id is the key for SettingsStore.isRecentlyCleaned and setLastCleaned.
 */
public class JunkCategory {

	/**
	 * Can be null. Each find method casts its Context to Activity inside a try, and leaves null
	 * when the cast throws.
	 */
	public Activity activity;

	public int titleRes = com.valtevex.xweeper.R.string.app_name;
	public int iconRes;
	/**
	 * Card totals. For most categories itemCount is the number of paths found; for app cache it is
	 * the number of apps.
	 */
	public int itemCount;
	public long totalSize;
	/**
	 * Raw list of JunkCleanerItem, held by reference and set to null after any clean.
	 */
	public List entries;
	public int summaryRes = com.valtevex.xweeper.R.string.app_name;
	/**
	 * Key passed to SettingsStore.setLastCleaned and isRecentlyCleaned.
	 */
	public int categoryId;
	
	/**
	 * Orders categories by totalSize, largest first. It returns the sign of the difference instead
	 * of casting it to int, so long sizes are not truncated. Example: 5000 against 3000 gives diff
	 * 2000 and returns -1, so 5000 sorts first.
	 */
	public static final Comparator sizeDescending = new Comparator() {
        public int compare(Object object1, Object object2) {
            long size1 = ((JunkCategory)object1).totalSize;
            long size2 = ((JunkCategory)object2).totalSize;
            long diff =  size1 - size2;
            if (diff == 0L) return 0;
            // Descending order
            if (diff > 0L)
                return -1;
            return 1;
        }
    };
 	
 	/**
 	 * Same descending rule for JunkCleanerItem sizes. findAppCache uses it to list the biggest
 	 * caches first.
 	 */
 	private static final Comparator entrySizeDescending = new Comparator() {
        public int compare(Object object1, Object object2) {
            long size1 = ((JunkCleanerItem)object1).totalSize;
            long size2 = ((JunkCleanerItem)object2).totalSize;
            long diff =  size1 - size2;
            if (diff == 0L) return 0;
            // Descending order
            if (diff > 0L)
                return -1;
            return 1;
        }
    };
	
	/**
	 * Stores the given list itself, not a copy, so later changes to entries are visible to whoever
	 * built it.
	 */
	public JunkCategory (Activity activity, int categoryId, int titleRes, int iconRes, int itemCount, long totalSize, List entries, int summaryRes) {
        this.activity = activity;
		this.categoryId = categoryId;
		this.titleRes = titleRes;
		this.iconRes = iconRes;
		this.itemCount = itemCount;
		this.totalSize = totalSize;
		this.entries = entries;
		this.summaryRes = summaryRes;
	}
	
	/**
	 * Clean path that calls cleanSelectedSilently on each item. The time and the snackbar are
	 * handled only for a non-null activity. Any Throwable is swallowed, and the counters are still
	 * reset afterwards.
	 */
	public void cleanAndNotify(final Activity activity) {
		
		try {		
				for (JunkCleanerItem item : (List<JunkCleanerItem>) this.entries) {
					item.cleanSelectedSilently();
				}
				if (activity != null) {
					// The application object must be JunkCleaner. Otherwise the cast throws, the
					// catch swallows it, and no time is stored.
					SettingsStore mSettings = ((JunkCleaner)activity.getApplicationContext()).getSettings();	
					long ts = System.currentTimeMillis();
					mSettings.setLastCleaned(categoryId, ts);
					Snackbar snackbar = Snackbar
				 	.make(activity.findViewById(R.id.main_content_cl), activity.getString(R.string.notify_clean, activity.getString(this.titleRes))+" ["+ViewUtils.formatFileSize(activity, totalSize)+"]", Snackbar.LENGTH_LONG);
					View sv = snackbar.getView();
					sv.setBackgroundColor(activity.getResources().getColor(R.color.azure));
					TextView text = sv.findViewById(com.valtevex.xweeper.R.id.snackbar_text);
					text.setTextColor(activity.getResources().getColor(R.color.white));
					snackbar.show(); 
				}
		}
		catch (Throwable e) {}
		
		// Runs whether cleaning succeeded or threw, so the card always shows zero afterwards.
		this.itemCount = 0;
		this.totalSize = 0;
		this.entries = null;
		
	}
	
	/**
	 * Opens the clean sheet in its indexed form, passing the message resource along with
	 * categoryId.
	 */
	public void showMessageDialog(Activity actv, int message) {
		showConfirmDialogWithMessage(actv, message);
	}
	

    /**
     * Does nothing for a null or finishing activity. The activity must be an AppCompatActivity for
     * the cast to the support fragment manager.
     */
    private void showConfirmDialog(Activity mainActv) {
		if (mainActv != null && !mainActv.isFinishing()) {		
			final CleanItemSheet dialogFragment = CleanItemSheet.newInstance(categoryId);		
			dialogFragment.show(((AppCompatActivity)mainActv).getSupportFragmentManager(), dialogFragment.getTag());		
		}	
	}
	
    /**
     * Same guard as showConfirmDialog, but builds the sheet with newIndexedInstance and the extra
     * message argument.
     */
    private void showConfirmDialogWithMessage(Activity mainActv, int message) {
		if (mainActv != null && !mainActv.isFinishing()) {		
         		final CleanItemSheet dialogFragment = CleanItemSheet.newIndexedInstance(categoryId, message);		
        		dialogFragment.show(((AppCompatActivity)mainActv).getSupportFragmentManager(), dialogFragment.getTag());		
		}	
	}
	
	/**
	 * With confirmation, this only opens the sheet for categoryId and deletes nothing itself.
	 * Without it, items are cleaned at once and a snackbar is shown.
	 */
	public void clean(Activity activity, boolean showConfirmDialog) {
		if (showConfirmDialog) showConfirmDialog(activity);
		else cleanWithSnackbar(activity);
	}
	
	/**
	 * Cleans with no dialog and no snackbar, but the last-cleaned time is still recorded.
	 */
	public void cleanSilently(Activity activity) {
		cleanEntries(activity);	
	}
	
	/**
	 * Calls onCleanClicked(activity, false) on each item. Then it flags MainActivity.filesChanged,
	 * records the time and shows the snackbar.
	 */
	private void cleanWithSnackbar(Activity activity) {
		
        try {
			for (JunkCleanerItem item : (List<JunkCleanerItem>) this.entries) {
				item.onCleanClicked(activity, false);
			}
			try {
               	// Flagged before the UI work, so the main screen sees a change even if the
               	// snackbar code throws.
               	MainActivity.filesChanged = true;
            }
            catch (Exception r) {}					
			if (activity != null) {
				SettingsStore mSettings = ((JunkCleaner)activity.getApplicationContext()).getSettings();	
				long ts = System.currentTimeMillis();
				mSettings.setLastCleaned(categoryId, ts);
				Snackbar snackbar = Snackbar 
                        .make(activity.findViewById(R.id.main_content_cl), activity.getString(R.string.notify_clean, activity.getString(this.titleRes))+" ["+ViewUtils.formatFileSize(activity, totalSize)+"]", Snackbar.LENGTH_LONG);
				View sv = snackbar.getView();
				sv.setBackgroundColor(activity.getResources().getColor(R.color.azure));
				TextView text = sv.findViewById(com.valtevex.xweeper.R.id.snackbar_text);
				text.setTextColor(activity.getResources().getColor(R.color.white));
				snackbar.show(); 
			}
		}
		catch (Throwable e) {
			try {
				// Set again on failure, because some items may already have been removed before
				// the throw.
				MainActivity.filesChanged = true;
			}
			catch (Exception r) {}
		}
		this.itemCount = 0;
		this.totalSize = 0;
		this.entries = null;
	}

	/**
	 * No UI. If activity is null, the items are still cleaned, but the NullPointerException when
	 * reading settings is caught, so no last-cleaned time is stored.
	 */
	private void cleanEntries (Activity activity) {
		
        try {
			for (JunkCleanerItem item : (List<JunkCleanerItem>) this.entries) {
				item.onCleanClicked(activity, false);
			}
			// A null activity throws here, after all items were cleaned.
			SettingsStore mSettings = ((JunkCleaner)activity.getApplicationContext()).getSettings();	
			long ts = System.currentTimeMillis();
			mSettings.setLastCleaned(categoryId, ts);
		}
		catch (Throwable e) {
			
		}
		this.itemCount = 0;
		this.totalSize = 0;
		this.entries = null;
	}
	
	/**
	 * Ad-folder scan with category id 4. Each string in ad_junk_list holds a label and a folder
	 * path joined by "##". Example: "Ads##/x/ads" gives label "Ads" and scans external storage
	 * root + "/x/ads". A folder becomes one item only if collectFiles finds at least one entry,
	 * and its bytes come from measureSize.
	 */
	public static JunkCategory findAdJunk(SettingsStore data, Context context) {
		if (data.isRecentlyCleaned(4)) return null;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();
		long totalSize = 0;
		String[] paths = context.getResources().getStringArray(R.array.ad_junk_list);
		Activity actv = null;
		try {
			actv = (Activity)context;
		}
		catch (Throwable r) {}
		for (int i = 0; i < paths.length; i++) {
			// Part 0 is the label and part 1 the path relative to the storage root, so every entry
			// needs the separator.
			String[] pathArr = paths[i].split("##");
			List<String> pathEntries = new ArrayList<String>();	
			pathEntries = collectFiles(data, new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+pathArr[1]), pathEntries, true);
			long dirSize = measureSize(data, new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+pathArr[1]), 0);
			int itemCount = pathEntries.size();
			if (itemCount > 0) {
				// The category total is the sum of only the folders that produced an item.
				totalSize += dirSize;
				JunkCleanerItem item = new JunkCleanerItem(actv, pathArr[0], "", context.getResources().getDrawable(R.drawable.ad_ic), itemCount, dirSize, pathEntries, 4);
				items.add(item);
			}
		}
		if (items.size() > 0) {
			int itemCount = items.size();
			JunkCategory category = new JunkCategory(actv, 4, R.string.auto_clean_item_ad_junk, R.drawable.ad_ic, itemCount, totalSize, items, R.string.item_ad_junk_files_summary);
			return category;
		}
		return null;
	}
	
	/**
	 * Depth-first walk that appends every non-excluded child path, both files and folders, to
	 * pathEntries and returns the same list. The starting folder itself is never added. An
	 * excluded sub-folder is not added, and the recursive call stops at once, so its whole subtree
	 * is skipped. A missing or unreadable folder lists as null and adds nothing. The root flag is
	 * passed along unchanged and is not otherwise read.
	 */
	private static List collectFiles(SettingsStore data, File file, List pathEntries, boolean root) {
		if (isExcluded(data, file.getAbsolutePath())) return pathEntries;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f == null) continue;
				if (!isExcluded(data, f.getAbsolutePath()))
					pathEntries.add(f.getAbsolutePath());
				// Recursion reassigns the list it got back, which is the same accumulator.
				if (f.isDirectory()) pathEntries = collectFiles(data, f, pathEntries, root);
			}
		}
		return pathEntries;
	}
	
	/**
	 * Returns size plus the bytes under file, and skips excluded paths. For a plain file, its
	 * length is added first. listFiles then gives null, and the resulting exception is caught, so
	 * the file's length is the result. For a folder, each child adds its length, and sub-folders
	 * also add their own recursive total. Example: a folder holding a 100-byte file and a
	 * sub-folder (length 4096) with a 50-byte file gives 100 + 50 + 4096 = 4246.
	 */
	private static long measureSize(SettingsStore data, File file, long size) {
		if (isExcluded(data, file.getAbsolutePath())) return size;
		if (!file.isDirectory())
			size += file.length();
		if (file.exists()) {
	    	try {
				File [] files = file.listFiles();
				int n = files.length;
				for (int i=0; i<n; i++) {
					if (!isExcluded(data, files[i].getAbsolutePath())) {
						if (files[i].isDirectory()) {
							size += measureSize(data, files[i], 0);
							size += files[i].length();
						}
						else size += files[i].length();
					}
		    	}
				// The folder's own length is counted only when it is empty, because a non-empty
				// folder's length is added by its parent.
				if (file.isDirectory() && files.length == 0 && file.length() != 0) {
					size += file.length();
				}
			}	
			catch (Throwable e) {
			}
		}
		return size;
	}
	
	/**
	 * Lists leaf folders whose listing is empty. It recurses only into sub-folders and never lists
	 * files. A folder that holds only empty sub-folders is not itself listed; only the leaves are.
	 * Unreadable folders and excluded subtrees add nothing.
	 */
	private static List collectEmptyDirs(SettingsStore data, String path, List entryList) {
		if (isExcluded(data, path)) return entryList;
		File target = new File(path);
		File[] files = target.listFiles();
		if (files != null) {
			if (files.length == 0) {
				entryList.add(target.getAbsolutePath());
			}
			else {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isDirectory()) {
						entryList = collectEmptyDirs(data, file.getAbsolutePath(), entryList);
					}
				}
			}
		}
		return entryList;
	}
	
	/**
	 * items are path suffixes tested with endsWith on the absolute path. Example: "/cache" matches
	 * any folder named cache, and ".log" matches any file ending in .log. A matching folder is
	 * added first, followed by everything collectFiles finds inside it. Every sub-folder is still
	 * descended into, so matches deeper down are found as well. Files are checked against
	 * isExcluded before matching.
	 */
	private static List collectMatchingFiles(SettingsStore data, String path, List items, List entryList) {
		if (isExcluded(data, path)) return entryList;
		File target = new File(path);
		File[] files = target.listFiles();
		if (files != null) {
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isDirectory()) {
						for (String item:(List<String>) items) {
							if (file.getAbsolutePath().endsWith(item)) {
								List entryList2 = new ArrayList<String>();
								entryList2 = collectFiles(data, file, entryList2, false);
								entryList.add(file.getAbsolutePath());
       	                        if (!entryList2.isEmpty()) entryList.addAll(entryList2);
							}
						}
						entryList = collectMatchingFiles(data, file.getAbsolutePath(), items, entryList);
					}
					else {
						if (!isExcluded(data, file.getAbsolutePath())) {
							for (String item:(List<String>) items) {
								if (file.getAbsolutePath().endsWith(item)) {
									entryList.add(file.getAbsolutePath());
								}
							}
						}
					}
				}
			}
		}
		return entryList;
	}
	
	/**
	 * Counts non-excluded entries, both files and folders, below path, using the same walk as
	 * collectFiles. totalCount is threaded through recursion as the running sum. An Exception
	 * makes that call return 0 instead of its running total.
	 */
	private static int countFiles (SettingsStore data, String path, int totalCount) {
			try {
				if (isExcluded(data, path)) return totalCount;
				File target = new File(path);
				File[] files = target.listFiles();
				if (files != null) {
					for (int i = 0; i < files.length; i++) {
						File file = files[i];
						if (!isExcluded(data, file.getAbsolutePath())) totalCount += 1;
						if (file.isDirectory()) totalCount = countFiles(data, file.getAbsolutePath(), totalCount);
					}
				}
        	}
        	catch (Exception e) {
        		return 0;
        	}
        	return totalCount;
		}
    
	/**
	 * Recursively lists files ending in ".apk" when isAlreadyInstalled is true for them and
	 * neither their folder nor the file is excluded. Folders are always descended into unless
	 * excluded at entry.
	 */
	private static List collectApkFiles(SettingsStore data, Context context, String path, List entryList) {
		if (isExcluded(data, path)) return entryList;
		File target = new File(path);
		File[] files = target.listFiles();
		if (files != null) {
			if (files.length > 0) {
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					if (file.isDirectory()) {
						entryList = collectApkFiles(data, context, file.getAbsolutePath(), entryList);
					}
					else if (file.getAbsolutePath().endsWith(".apk")) {
						if (!isExcluded(data, path) && isAlreadyInstalled(context, file.getAbsolutePath()) && !isExcluded(data, file.getAbsolutePath())) {
                       	    entryList.add(file.getAbsolutePath());
						}
					}
				}
			}
		}
		return entryList;
	}
    
    /**
     * Empty-folder scan with id 1. All empty folders go into one item. The size is the sum of
     * File.length of each folder, which is whatever the platform reports for a directory entry.
     */
    public static JunkCategory findEmptyDirectories(SettingsStore data, Context context) {
		if (data.isRecentlyCleaned(1)) return null;
		long tmpJunkSize = 0;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();
		
		List<String> files = new ArrayList<String>();
		files = collectEmptyDirs(data, Environment.getExternalStorageDirectory().getAbsolutePath(), files);
		for (String pathEntry : files) {
			try {
				tmpJunkSize += new File(pathEntry).length();
			}
			catch (Throwable r) {}
		}
		if (files.size() > 0) {
			Activity actv = null;
			try {
				actv = (Activity)context;
			}
			catch (Throwable r) {}
			JunkCleanerItem item = new JunkCleanerItem(actv, context.getString(R.string.auto_clean_item_empty_directories), "", context.getResources().getDrawable(R.drawable.empty_dir_ic), files.size() , tmpJunkSize, files, 1);
			items.add(item);
			JunkCategory category = new JunkCategory(actv, 1, R.string.auto_clean_item_empty_directories, R.drawable.empty_dir_ic, files.size(), tmpJunkSize, items, R.string.item_empty_directories_summary);
			return category;
		}
		return null;
	}
	
	/**
	 * Generic scan for any category id. fileGroup holds the suffixes passed to
	 * collectMatchingFiles, starting from the external storage root, and all matches go into one
	 * item. title, icon and summary are resource ids used for both the item and the card.
	 */
	public static JunkCategory findMatchingJunk(SettingsStore data, Context context, List fileGroup, int title, int icon, int category, int summary) {
		if (data.isRecentlyCleaned(category)) return null;
		long tmpJunkSize = 0;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();		
		List<String> files = new ArrayList<String>();
		files = collectMatchingFiles(data, Environment.getExternalStorageDirectory().getAbsolutePath(), fileGroup, files);
		if (files != null) {
			if (files.size() > 0) {
				for (String pathEntry : files) {
					// A matched folder is listed before its contents, so only files add to the size.
					if (!new File(pathEntry).isDirectory()) tmpJunkSize += measureSize(data, new File(pathEntry), 0);
				}
				Activity actv = null;
				try {
					actv = (Activity)context;
				}
				catch (Throwable r) {}
				JunkCleanerItem item = new JunkCleanerItem(actv, context.getString(title), "", context.getResources().getDrawable(icon), files.size() , tmpJunkSize, files, category);
				items.add(item);
				JunkCategory junkCategory = new JunkCategory(actv, category, title, icon, files.size(), tmpJunkSize, items, summary);
				return junkCategory;
			}
		}
		return null;
	}
	
	/**
	 * APK scan with id 2, building one item per APK with a single path each. These paths already
	 * passed isAlreadyInstalled, which returns false when the archive cannot be parsed, so
	 * getPackageArchiveInfo is expected to succeed here.
	 */
	public static JunkCategory findObsoleteApks(SettingsStore data, Context context) {
		if (data.isRecentlyCleaned(2)) return null;
		long tmpJunkSize = 0;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();
		
		List<String> files = new ArrayList<String>();
		files = collectApkFiles(data, context, Environment.getExternalStorageDirectory().getAbsolutePath(), files);
		if (files != null && files.size() > 0) {
			Activity actv = null;
			try {
				actv = (Activity)context;
			}
			catch (Throwable r) {}
			for (String pathEntry : files) {
				long fileSize = measureSize(data, new File(pathEntry), 0);
				List<String> fileList = new ArrayList<String>();
				fileList.add(pathEntry);
				tmpJunkSize += fileSize;
				PackageInfo info = context.getPackageManager().getPackageArchiveInfo(pathEntry, 0);
				ApplicationInfo infoAi = info.applicationInfo;

				// Pointing both source dirs at the archive lets PackageManager load the label and
				// icon from the APK file itself.
				infoAi.sourceDir = pathEntry;
				infoAi.publicSourceDir = pathEntry;	
				// Fallback name such as "com.example 1.2(12)". It is replaced by the archive's
				// label in the same format when a label is returned.
				String name = info.packageName+" ";
                name += info.versionName;
			    name += "(";
                name += Long.toString(info.versionCode);
                name += ")";
				CharSequence infoSeq = context.getPackageManager().getApplicationLabel(info.applicationInfo);
				if (infoSeq != null) {
					name = infoSeq.toString()+" ";
					name += info.versionName;
					name += "(";
					name += Integer.toString(info.versionCode);
					name += ")";
				}
				Drawable icon = null;
				try {
					// The icon stays null when it cannot be loaded.
					icon = context.getPackageManager().getApplicationIcon(info.applicationInfo);
				}
				catch (Throwable r) {}
				JunkCleanerItem item = new JunkCleanerItem(actv, name, info.packageName, icon, 1, fileSize, fileList, 2);
				items.add(item);
			}
			JunkCategory category = new JunkCategory(actv, 2, R.string.auto_clean_item_obsolete_apks, R.drawable.apk_ic, files.size(), tmpJunkSize, items, R.string.item_obsolete_apks_summary);
			return category;
		}
		return null;
	}
	
	/**
	 * True when the package in the archive is installed with the same or a higher versionCode.
	 * Example: archive 12 and installed 15 gives true; installed 10 gives false. It is false when
	 * the package is not installed, or when the archive cannot be parsed, because the null info
	 * throws and is caught.
	 */
	private static boolean isAlreadyInstalled(Context context, String filePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = pm.getPackageArchiveInfo(filePath, 0);
		try {
			int fileVC = pi.versionCode;
			int installedVC;
			try {
				installedVC = pm.getPackageInfo(pi.packageName, 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				// not installed
				return false;
			}
			if (installedVC>=pi.versionCode)
				return true;
			else
				return false;
		} catch (Throwable e) {
			return false;
		}
		
	}
	
	/**
	 * Received-media scan with id 13. The five media folders are collected into one list, since
	 * each collectFiles call appends to the list returned by the call before. Because collectFiles
	 * recurses, any sub-folders of those folders are included too. The size is the sum of
	 * measureSize over the same five folders. A card is returned only if that sum is above zero,
	 * and any Exception yields null.
	 */
	public static JunkCategory findWhatsAppReceived(SettingsStore data, Context context) {
		if (data.isRecentlyCleaned(13)) return null;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();
		Activity actv = null;
		try {
			actv = (Activity)context;
		}
		catch (Throwable r) {}
		try {
			List<String> files = new ArrayList<String>();
			File wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Images/");
			List<String> images = collectFiles(data, wFile, files, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Video/");
			List<String> videos = collectFiles(data, wFile, images, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Animated/");
			List<String> gifs = collectFiles(data, wFile, videos, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Audio/");
			List<String> audios = collectFiles(data, wFile, gifs, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Documents/");
			List<String> documents = collectFiles(data, wFile, audios, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Images/");
			long imageSize = measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Video/");
			imageSize += measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Animated/");
			imageSize += measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Audio/");
			imageSize += measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Documents/");
			long documentSize = measureSize(data, wFile, 0);
			long totalSize = imageSize + documentSize;
			if (totalSize > 0L) {
				// documents is the shared list holding paths from all five folders, not only the
				// documents folder.
				JunkCleanerItem item = new JunkCleanerItem(actv, context.getString(R.string.auto_clean_item_whatsapp_received), "com.whatsapp", context.getResources().getDrawable(R.drawable.whatsapp_ic) , documents.size() , totalSize, documents, 13);
				items.add(item);
			}
			if (items.size() > 0) {
				int itemCount = documents.size();
				JunkCategory category = new JunkCategory(actv, 13, R.string.auto_clean_item_whatsapp_received , R.drawable.whatsapp_ic, itemCount, totalSize, items, R.string.item_whatsapp_received_files_summary);
				return category;
			}
		}
		catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Same flow as findWhatsAppReceived, but limited to the Sent sub-folder of each of the five
	 * media folders, stored under id 12.
	 */
	public static JunkCategory findWhatsAppSent(SettingsStore data, Context context) {
		if (data.isRecentlyCleaned(12)) return null;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();
		Activity actv = null;
		try {
			actv = (Activity)context;
		}
		catch (Throwable r) {}
		try {
			List<String> files = new ArrayList<String>();
			File wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Images/Sent/");
			List<String> images = collectFiles(data, wFile, files, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Video/Sent/");
			List<String> videos = collectFiles(data, wFile, images, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Animated/Sent/");
			List<String> gifs = collectFiles(data, wFile, videos, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Audio/Sent/");
			List<String> audios = collectFiles(data, wFile, gifs, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Documents/Sent/");
			List<String> documents = collectFiles(data, wFile, audios, true);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Images/Sent/");
			long imageSize = measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Video/Sent/");
			imageSize += measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Animated/Sent/");
			imageSize += measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Audio/Sent/");
			imageSize += measureSize(data, wFile, 0);
			wFile = new File(android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/Media/WhatsApp Documents/Sent/");
			long documentSize = measureSize(data, wFile, 0);
			long totalSize = imageSize + documentSize;
			if (totalSize > 0L) {
				JunkCleanerItem item = new JunkCleanerItem(actv, context.getString(R.string.auto_clean_item_whatsapp_sent), "com.whatsapp", context.getResources().getDrawable(R.drawable.whatsapp_ic) , documents.size() , totalSize, documents, 12);
				items.add(item);
			}
			if (items.size() > 0) {
				int itemCount = documents.size();
				JunkCategory category = new JunkCategory(actv, 12, R.string.auto_clean_item_whatsapp_sent , R.drawable.whatsapp_ic, itemCount, totalSize, items, R.string.item_whatsapp_sent_files_summary);
				return category;
			}
		}
		catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Cache scan with id 0. Paths for other apps are built by splitting this app's own cache paths
	 * around its package name and putting each other package name in between. Example:
	 * /data/user/0/<own>/cache becomes /data/user/0/<pkg>/cache. Three roots are checked per app:
	 * internal, /data/data/<pkg>/cache, and external. Any Throwable, such as a null external cache
	 * dir, makes the method return null.
	 */
	public static JunkCategory findAppCache(SettingsStore data, Context c) {		
		if (data.isRecentlyCleaned(0)) return null;
		long tmpJunkSize = 0;
		List<JunkCleanerItem> items = new ArrayList<JunkCleanerItem>();
		try {
			PackageManager pm = c.getPackageManager();
			List<ApplicationInfo> packages = pm.getInstalledApplications(0);
			
			String cacheAbsPath = c.getCacheDir().getAbsolutePath();
			String cacheAbsPath2 = c.getExternalCacheDir().getAbsolutePath();
			String[] cacheAbsPathArr = cacheAbsPath.split(c.getPackageName());
			String[] cacheAbsPathArr2 = cacheAbsPath2.split(c.getPackageName());

			for (int i = 0; i < packages.size(); i++) {
				ApplicationInfo pi = packages.get(i);
				
				// Skips this app and two fixed package names; isExcluded also skips paths
				// containing two of these names.
				if (pi.packageName.equals("com.valtevex.xweeper")) continue;
				if (pi.packageName.equalsIgnoreCase("com.spotify.music")) continue;
				if (pi.packageName.startsWith("com.baloota.")) continue;	
				String cacheToLookup = cacheAbsPathArr[0]+pi.packageName+cacheAbsPathArr[1];
				String cacheToLookup2 = "/data/data/"+pi.packageName+"/cache/";
				String cacheToLookup3 = cacheAbsPathArr2[0]+pi.packageName+cacheAbsPathArr2[1];	
				List<String> item_entries = new ArrayList<String>();
				long appJunkSize = measureSize(data, new File(cacheToLookup), 0);
				long appJunkSize2 = measureSize(data, new File(cacheToLookup2), 0);
				// A second path with the same size is taken to be the same folder under another
				// name, so it is not added twice.
				if (appJunkSize2 > 0 && appJunkSize != appJunkSize2) appJunkSize += appJunkSize2;
				long appJunkSize3 = measureSize(data, new File(cacheToLookup3), 0);
				int itemCount = 0;
				
				//exception cases
				if (pi.packageName.equals("com.whatsapp")) {
					String sharedPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath()+"/WhatsApp/.Shared/";
					long sharedSize = measureSize(data, new File(sharedPath), 0);
					if (sharedSize > 0) {
						appJunkSize3 += sharedSize;
						List<String> shared = new ArrayList<String>();
						shared = collectFiles(data, new File(sharedPath), shared, false);
       	                item_entries.addAll(shared);
       	                itemCount += countFiles(data, sharedPath, 0);
					}
				}
				// skip implausibly large caches (over 4 GiB)
				if (appJunkSize3+appJunkSize>4.2949673E09F) {
					continue;
				}
				// Each root with a non-zero size is itself an entry counting 1, followed by its
				// contents. appJunkSize2 is tested again because it may be non-zero even when it
				// was not added.
				if (appJunkSize+appJunkSize3>0L) {
					if (appJunkSize>0) {
						item_entries.add(cacheToLookup);
						itemCount += 1;
					}
					if (appJunkSize2>0) {
						item_entries.add(cacheToLookup2);
						itemCount += 1;
					}
					if (appJunkSize3>0) {
						item_entries.add(cacheToLookup3);
						itemCount += 1;
					}
					CharSequence seq = pi.loadLabel(pm);
					String name = seq.toString();
					Drawable icon = null;
					try {
						icon = pi.loadIcon(pm);
					}
					catch (Throwable r) {
						icon = c.getResources().getDrawable(R.drawable.color_icon_shape);
					}
					// Only the first and third values are summed, because appJunkSize already
					// includes the second root when it was added.
					tmpJunkSize += appJunkSize + appJunkSize3;		
					List<String> cacheFiles = new ArrayList<String>();
					List<String> extCacheFiles = new ArrayList<String>();
					item_entries.addAll(collectFiles(data, new File(cacheToLookup), cacheFiles, false));
					// A list of its own, so the first cache's entries are not added a second time.
					if (appJunkSize2 > 0 && appJunkSize != appJunkSize2) item_entries.addAll(collectFiles(data, new File(cacheToLookup2), new ArrayList<String>(), false));
					item_entries.addAll(collectFiles(data, new File(cacheToLookup3), extCacheFiles, false));
					// Contents are counted only under the first and third roots.
					itemCount += countFiles(data, cacheToLookup, 0) + countFiles(data, cacheToLookup3, 0);
					Activity actv = null;
					try {
						actv = (Activity)c;
					}
					catch (Throwable r) {}
					JunkCleanerItem item = new JunkCleanerItem(actv, name, pi.packageName, icon, itemCount, appJunkSize+appJunkSize3, item_entries, 0);
					items.add(item);
				}
				
			}
			// Items are sorted largest first, and the card count is the number of apps.
			if (tmpJunkSize > 0) {
				Collections.sort(items, entrySizeDescending);
				Activity actv = null;
				try {
					actv = (Activity)c;
				}
				catch (Throwable r) {}
				JunkCategory category = new JunkCategory(actv, 0, R.string.auto_clean_item_app_cache , R.drawable.app_cache , items.size(), tmpJunkSize, items, R.string.item_app_cache_summary);
				return category;
			}
		}
		catch (Throwable e) {}
		return null;
		
	}
	
	/**
	 * Exclusion is a string test on the absolute path. It covers SettingsStore's whitelist,
	 * several fixed substrings matched anywhere in the path, and a ".cover" suffix. Every walker
	 * above checks it both when entering a folder and, in most cases, for each child.
	 */
	private static boolean isExcluded(SettingsStore data, String path) {
		if (data.isWhitelisted(path)) return true;
		if (path.contains("com.spotify.music")) return true;
		if (path.contains("com.baloota.")) return true;	
		if (path.endsWith(".cover")) return true;
		if (path.contains("Dumpster")) return true;
		return false;
	}
	
}
