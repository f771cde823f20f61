/*
 * Holds one cleaning option row and ties its on/off state to a per-type flag kept in
 * SettingsStore. The constructor gets the shared settings from the JunkCleaner application, so the
 * activity passed in must belong to that application. It then loads the stored state into checked.
 * isChecked re-reads the store on every call, and setChecked writes both the field and the store,
 * so the field only mirrors the last read or write.
 */
package app.billing;

import android.app.Activity;

import com.valtevex.xweeper.JunkCleaner;

public class CleanItem {

    public String title;
    public String summary;
    public int iconRes;
    public int cleanType;
    public boolean checked;
    public Activity activity;
    private SettingsStore settings;

    public CleanItem(Activity activity, String title, String summary, int iconRes, int cleanType) {
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.iconRes = iconRes;
        this.cleanType = cleanType;

        // The cast throws ClassCastException if the activity's application is not a JunkCleaner.
        JunkCleaner app = (JunkCleaner) activity.getApplication();
        this.settings = app.getSettings();
        // Called only to fill checked from the store; the returned value is discarded.
        this.isChecked();
    }

    private boolean readChecked() {
        // Each cleanType maps to one stored flag. Types 6 and 11, and any number outside these
        // cases, have no flag and read as false.
        switch (cleanType) {
            case 0:
                return settings.isAppCacheClean();
            case 1:
                return settings.isEmptyDirectoriesClean();
            case 2:
                return settings.isObsoleteApksClean();
            case 3:
                return settings.isThumbnailCacheClean();
            case 4:
                return settings.isAdvertisementsClean();
            case 5:
                return settings.isCustomItemsClean();
            case 7:
                return settings.isTemporaryFilesClean();
            case 8:
                return settings.isLostDirectoriesClean();
            case 9:
                return settings.isLogFilesClean();
            case 10:
                return settings.isUsbFilesClean();
            case 12:
                return settings.isWhatsappSentClean();
            case 13:
                return settings.isWhatsappReceivedClean();
            default:
                return false;
        }
    }

    public boolean isChecked() {
        this.checked = this.readChecked();
        return checked;
    }

    public void storeChecked(boolean checked) {
        // Uses the same numbering as readChecked. A type without a case writes nothing, so
        // setChecked on it changes only the field, and the next isChecked sets the field back to
        // false.
        switch (cleanType) {
            case 0:
                settings.setAppCacheClean(checked);
                break;
            case 1:
                settings.setEmptyDirectoriesClean(checked);
                break;
            case 2:
                settings.setObsoleteApksClean(checked);
                break;
            case 3:
                settings.setThumbnailCacheClean(checked);
                break;
            case 4:
                settings.setAdvertisementsClean(checked);
                break;
            case 5:
                settings.setCustomItemsClean(checked);
                break;
            case 7:
                settings.setTemporaryFilesClean(checked);
                break;
            case 8:
                settings.setLostDirectoriesClean(checked);
                break;
            case 9:
                settings.setLogFilesClean(checked);
                break;
            case 10:
                settings.setUsbFilesClean(checked);
                break;
            case 12:
                settings.setWhatsappSentClean(checked);
                break;
            case 13:
                settings.setWhatsappReceivedClean(checked);
                break;
            default:
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        this.storeChecked(checked);
    }
}
