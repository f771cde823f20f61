package app.billing;

import android.app.Activity;

import com.valtevex.xweeper.JunkCleaner;

/**
 * One settings row. The enabled field mirrors the stored toggle for settingId.
 */
public class AutoItem {
    public boolean enabled;
    public Activity activity;
    public int iconRes;
    public String title;
    public int settingId;
    public String prefKey;

    public AutoItem(Activity a, String t, String pk, int icon, int pos) {
        activity = a;
        title = t;
        prefKey = pk;
        iconRes = icon;
        settingId = pos;
        loadEnabled();
    }

    /**
     * Used as the fallback passed to getToggle. Positions 4, 11, 12 and 13 start off, and every
     * other position starts on.
     */
    public static boolean isSupportedSetting(int pos){
        switch(pos){
            case 4:
            case 11:
            case 12:
            case 13:
                return false;
            default:
                return true;
        }
    }

    public boolean loadEnabled(){
        SettingsStore st = ((JunkCleaner) activity.getApplication()).getSettings();
        // Assigns and returns, so each call refreshes the field from the store.
        return enabled = st.getToggle(settingId, isSupportedSetting(settingId));
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        ((JunkCleaner) activity.getApplication()).getSettings().setToggle(settingId, this.enabled);
    }
}
