/*
 * Holds one group of junk paths with a running count and byte total. The constructor sorts the
 * paths largest file first and marks every one selected. Cleaning either goes straight to a
 * background thread or, with confirmation, through a dialog whose button starts that thread. The
 * thread snapshots the paths and their flags under the item's lock, then deletes each selected
 * path through synchronized methods. Those methods drop the path and its flag, lower the counters,
 * and raise reload flags on two activities.
 */
package app.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.valtevex.xweeper.CleanChildrenActivity;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class JunkCleanerItem {
    /**
     * Orders paths by descending file length, comparing the long difference by sign so large sizes
     * never overflow an int cast; for lengths 300 and 100 the difference is 200, giving -1, so 300
     * sorts first.
     */
    private static final Comparator sizeComparator = new Comparator() {
        public int compare(Object first, Object second) {
            File firstFile = new File((String) first);
            File secondFile = new File((String) second);
            long difference = firstFile.length() - secondFile.length();
            if (difference == 0) {
                return 0;
            }
            return difference > 0 ? -1 : 1;
        }
    };
    public Activity activity;
    public int category;
    public int count;
    public boolean enabled;
    public Drawable icon;
    public String name = "";
    public String path = "";
    public List<String> paths = new ArrayList();
    /**
     * Settings of the application, used to record cleared bytes; null when there is no activity or
     * its application context is not a JunkCleaner.
     */
    SettingsStore stats;
    public long totalSize;
    /**
     * One flag per entry of paths at the same index; null when paths was null or empty at
     * construction.
     */
    public List<Boolean> selected;

    public JunkCleanerItem(Activity activity, String name, String path, Drawable icon, int count, long totalSize, List paths, int category) {
        this.name = name;
        this.path = path;
        this.icon = icon;
        this.count = count;
        this.totalSize = totalSize;
        this.activity = activity;
        this.stats = null;
        this.enabled = true;
        if (activity != null) {
            try {
                this.stats = ((JunkCleaner) activity.getApplicationContext()).getSettings();
            } catch (Throwable th) {
                this.stats = null;
            }
        }
        // The caller's list is kept, not copied, so the sort below reorders the caller's list too.
        this.paths = paths;
        if (this.paths != null && !this.paths.isEmpty()) {
            Collections.sort(this.paths, sizeComparator);
            // Wrapping in a new ArrayList makes the list resizable, which the deletion methods
            // need when they remove a flag.
            Collections.fill(this.selected = new ArrayList<>(Arrays.asList(new Boolean[this.paths.size()])), Boolean.TRUE);
        }
        this.category = category;
    }

    /**
     * Static entry points that let the dialog listener and other callers reach the private
     * deletion routines.
     */
    static void startCleaning(JunkCleanerItem item) {
        item.runCleanThread();
    }

    static void deleteSizedFile(JunkCleanerItem item, String path) {
        item.deleteFileAndUpdate(path);
    }

    static void deleteItemOnly(JunkCleanerItem item, String path) {
        item.deleteFileSilently(path);
    }

    private void runCleanThread() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Deleting removes each path together with its selected flag, so copies of both,
                // taken together under the item's lock, keep flags[i] aligned with snapshot[i].
                List<String> snapshot;
                List<Boolean> flags;
                synchronized (JunkCleanerItem.this) {
                    snapshot = new ArrayList<>(JunkCleanerItem.this.paths);
                    // selected is null when paths was empty from the start.
                    flags = snapshot.isEmpty() ? new ArrayList<>() : new ArrayList<>(JunkCleanerItem.this.selected);
                }
                // The lock is not held across the loop; each deletion takes it on its own, so
                // other calls can interleave between deletions.
                for (int i = 0; i < snapshot.size(); i++) {
                    if (flags.get(i)) {
                        String path = snapshot.get(i);
                        JunkCleanerItem.this.deleteFileAndUpdate(path);
                    }
                }
            }
        }.start();
    }

    // synchronized: clean threads running at once on one item share paths, selected and the
    // counters.
    private synchronized void deleteFileAndUpdate(String path) {
        // When enabled is false, nothing is deleted and no reload flag is set.
        if (this.enabled) {
            try {
                File file = new File(path);
                // The length is read before deletion, since a deleted file reports 0.
                long length = file.length();
                deleteRecursively(file);
                this.totalSize -= length;
                this.count--;
                // Clamps the counters at zero; with totalSize 100 and a file that has grown to
                // 150, the total would reach -50 and is set to 0.
                if (this.totalSize < 0) {
                    this.totalSize = 0;
                }
                if (this.count < 0) {
                    this.count = 0;
                }
                // The flag goes with its path, so selected keeps matching paths by index.
                int index = this.paths.indexOf(path);
                if (index >= 0) this.selected.remove(index);
                if (!this.paths.remove(path)) {
                    Iterator<String> it = this.paths.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().equals(path)) {
                            it.remove();
                            break;
                        }
                    }
                }
            } catch (Throwable th) {
            }
            try {
                // Reached even when the deletion above threw, so both screens reload whenever a
                // deletion was attempted.
                MainActivity.reloadRequested = true;
                CleanChildrenActivity.reloadRequested = true;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Same removal of path and flag as deleteFileAndUpdate, but count, totalSize and the
     * MainActivity reload flag are left untouched.
     */
    private synchronized void deleteFileSilently(String directoryPath) {
        if (this.enabled) {
            try {
                deleteRecursively(new File(directoryPath));
                int index = this.paths.indexOf(directoryPath);
                if (index >= 0) this.selected.remove(index);
                if (!this.paths.remove(directoryPath)) {
                    Iterator<String> it = this.paths.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        } else if (it.next().equals(directoryPath)) {
                            it.remove();
                            break;
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            try {
                CleanChildrenActivity.reloadRequested = true;
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows nothing if the activity is null or finishing. The dialog cannot be dismissed by back
     * or outside taps, so only the two buttons close it.
     */
    private void showConfirmDialog(final Activity activity, String title, String message, String buttonText, final long totalSize) {
        if (activity != null && !activity.isFinishing()) {
            new AlertDialog.Builder(activity).setTitle(title).setCancelable(false).setMessage(message).setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    startCleaning(JunkCleanerItem.this);
                    // The size shown is the total captured when the dialog was built, before any
                    // file is deleted.
                    Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.main_content_cl), activity.getString(R.string.notify_clean, JunkCleanerItem.this.name) + " [" + ViewUtils.formatFileSize(activity, totalSize) + "]", Snackbar.LENGTH_LONG);
                    View view = snackbar.getView();
                    view.setBackgroundColor(activity.getResources().getColor(R.color.azure));
                    ((TextView) view.findViewById(com.valtevex.xweeper.R.id.snackbar_text)).setTextColor(activity.getResources().getColor(R.color.white));
                    snackbar.show();
                }

            }).setNegativeButton(android.R.string.cancel, null).create().show();
        }
    }

    public void deleteRecursively(File file) {
        try {
            if (this.stats != null) {
                float length = file.length();
                // sizes above about 4 GiB are not counted
                if (length <= 4.2949673E09F) {
                    this.stats.addRamCleared(length);
                }
            }
        } catch (Throwable th) {
        }
        if (SettingsStore.TRUE_VALUE && file != null) {
            try {
                if (file.exists()) {
                    // Children are deleted first because File.delete does not remove a non-empty
                    // directory. If listFiles returns null, the loop throws, the catch swallows
                    // it, and the directory is left in place.
                    if (file.isDirectory()) {
                        File[] listFiles = file.listFiles();
                        for (File child : listFiles) {
                            deleteRecursively(child);
                        }
                    }
                    file.delete();
                }
            } catch (Throwable th2) {
            }
        }
    }

    /**
     * When confirm is true, strings come from the stored activity while the dialog appears on the
     * passed one; title and message use the same text. When confirm is false, cleaning starts with
     * no snackbar.
     */
    public void onCleanClicked(Activity activity, boolean confirm) {
        if (confirm) {
            showConfirmDialog(activity, this.activity.getString(R.string.free_up_size, this.name), this.activity.getString(R.string.free_up_size, this.name), this.activity.getString(R.string.button_clear), this.totalSize);
        } else {
            runCleanThread();
        }
    }

    /**
     * Mirrors runCleanThread's snapshot loop but deletes through deleteFileSilently, so count and
     * totalSize keep their values.
     */
    public void cleanSelectedSilently() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                List<String> snapshot;
                List<Boolean> flags;
                synchronized (JunkCleanerItem.this) {
                    snapshot = new ArrayList<>(JunkCleanerItem.this.paths);
                    flags = snapshot.isEmpty() ? new ArrayList<>() : new ArrayList<>(JunkCleanerItem.this.selected);
                }
                for (int i = 0; i < snapshot.size(); i++) {
                    if (flags.get(i)) {
                        String path = snapshot.get(i);
                        JunkCleanerItem.this.deleteFileSilently(path);
                    }
                }
            }
        }.start();
    }
}
