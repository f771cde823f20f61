/*
 * Holds one on/off setting row: its title, summary, icon, setting id and cached state. The state
 * is read from and written to the application's settings store, with a per-id default used when
 * nothing is stored yet.
 */
package app.billing;

import android.app.Activity;

import com.valtevex.xweeper.JunkCleaner;

public class AutoItem {
    public boolean enabled;
    public Activity activity;
    public int iconRes;
    public String title;
    public int settingId;
    public String summary;

    /**
     * Needs an activity whose application is a JunkCleaner, because the constructor reads the
     * stored state straight away.
     */
    public AutoItem(Activity activity, String title, String summary, int iconRes, int settingId) {
        this.activity = activity;
        this.title = title;
        this.summary = summary;
        this.iconRes = iconRes;
        this.settingId = settingId;
        loadEnabled();
    }

    /**
     * Ids 4, 11, 12 and 13 default to off, and any other id defaults to on. For example, id 12
     * with nothing stored loads as false.
     */
    public static boolean isOnByDefault(int settingId){
        switch(settingId){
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
        SettingsStore settings = ((JunkCleaner) activity.getApplication()).getSettings();
        return enabled = settings.getToggle(settingId, isOnByDefault(settingId));
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
        ((JunkCleaner) activity.getApplication()).getSettings().setToggle(settingId, this.enabled);
    }
}
