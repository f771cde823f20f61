/*
 * Persists the app's settings, counters, cached storage figures, price texts and a path whitelist
 * in the default SharedPreferences. getInstance creates one instance lazily and reuses it. Its
 * constructor fills the static prefs field, so no instance method works before getInstance has
 * run. Each prefs read passes a default for a missing key, and every write goes through an editor
 * and apply(), which updates the in-memory values at once and saves to disk in the background.
 * CleanItem reads and writes the per-item clean flags here through its cleanType switch, and the
 * whitelist methods also raise MainActivity.whitelistChanged.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SettingsStore {

    /**
     * Boxed defaults passed to getBoolean, where they are unboxed.
     */
    public final static Boolean FALSE_VALUE = false;
    public final static Boolean TRUE_VALUE = true;

    private static SettingsStore instance = null;
    /**
     * Static, but assigned only by the constructor, so it stays null until the first getInstance
     * call.
     */
    private static SharedPreferences prefs = null;

    /**
     * Stores the application context rather than the caller's, so the kept instance holds no
     * reference to whichever activity called first. Later calls ignore their context argument.
     */
    public static SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    private SettingsStore(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public int getNumberOfLaunches() {
        // Reads as 1 when nothing is stored, so the first incrementLaunches stores 2.
        return prefs.getInt("KEY_NUMBER_OF_LAUNCHES09", 1);
    }

    public void incrementLaunches() {
        int launches = this.getNumberOfLaunches();
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("KEY_NUMBER_OF_LAUNCHES09", launches + 1);
        prefsEditor.apply();
    }

    public boolean isRated() {
        return prefs.getBoolean("KEY_RATED09", false);
    }

    public void setRated(boolean rated) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_RATED09", rated);
        prefsEditor.apply();
    }

    public String getPreviousUsedSize() {
        // A stored empty string falls back to "..." in the same way as a missing key.
        if (!prefs.getString("KEY_PREVIOUS_USED_SIZE_8698TV", "...").isEmpty()) {
            return prefs.getString("KEY_PREVIOUS_USED_SIZE_8698TV", "...");
        }
        return "...";
    }

    public void setPreviousUsedSize(String usedSize) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("KEY_PREVIOUS_USED_SIZE_8698TV", usedSize);
        prefsEditor.apply();
    }

    public String getPreviousCleanableSize() {
        return prefs.getString("KEY_PREVIOUS_CLEANABLE_SIZE_HGCHG67", "0 GB");
    }

    public void setPreviousCleanableSize(String cleanableSize) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("KEY_PREVIOUS_CLEANABLE_SIZE_HGCHG67", cleanableSize);
        prefsEditor.apply();
    }

    public int getPreviousUsedPercentage() {
        return prefs.getInt("KEY_PREVIOUS_USED_PERCENTAGE_HGC466", 0);
    }

    public void setPreviousUsedPercentage(int usedPercentage) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("KEY_PREVIOUS_USED_PERCENTAGE_HGC466", usedPercentage);
        prefsEditor.apply();
    }

    public int getPreviousCleanablePercentage() {
        return prefs.getInt("KEY_PREVIOUS_CLEANABLE_PERCENTAGE_FUU65", 0);
    }

    public void setPreviousCleanablePercentage(int cleanablePercentage) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("KEY_PREVIOUS_CLEANABLE_PERCENTAGE_FUU65", cleanablePercentage);
        prefsEditor.apply();
    }

    public boolean isPremiumShown() {
        return prefs.getBoolean("KEY_PREMIUM_SHOWNf76", false);
    }

    public void setPremiumShown(boolean premiumShown) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_PREMIUM_SHOWNf76", premiumShown);
        prefsEditor.apply();
    }

    /**
     * synchronized makes the read, add and write of the running total one step for callers sharing
     * this instance. apply() updates the in-memory value before the lock is released, so the next
     * caller reads the new total.
     */
    public synchronized void addRamCleared(float ramCleared) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        float totalRamCleared = this.getRamCleared() + ramCleared;
        prefsEditor.putFloat("KEY_RAM_CLEARED65", totalRamCleared);
        prefsEditor.apply();
    }

    public float getRamCleared() {
        return prefs.getFloat("KEY_RAM_CLEARED65", 0);
    }

    public String getRamClearedText(Context context) {
        // The float total is truncated to whole units before formatting, so 1536.9 becomes 1536.
        return ViewUtils.formatFileSize(context, (long) this.getRamCleared());
    }

    // milliseconds
    public boolean isRecentlyCleaned(int code) {
        // Each code has its own timestamp key. A missing key reads 0, which counts as never
        // cleaned. Otherwise the result is true within 300000 ms (five minutes) of the stored
        // time: stored 1,000,000 and now 1,250,000 gives a difference of 250,000, so true.
        long now = System.currentTimeMillis();
        long lastCleaned = prefs.getLong("KEY_LAST_CLEANED_PTRYCHIX_" + code, 0);
        return lastCleaned > 0 && (now - lastCleaned) <= 300000;
    }

    // milliseconds
    public void setLastCleaned(int code, long timestamp) {
        // Overwrites the timestamp for this code only; isRecentlyCleaned reads it back.
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putLong("KEY_LAST_CLEANED_PTRYCHIX_" + code, timestamp);
        prefsEditor.apply();
    }

    public List getWhitelist() {
        List whitelist = new ArrayList();
        // All entries are kept in one string, each followed by the separator ":#", for example
        // "a/b:#c/d:#". split treats the separator as a regular expression, but these two
        // characters are literal there, and split drops the trailing empty piece.
        String[] entries = prefs.getString("KEY_WHITELIST_PREFIXFUF_", "").split(":#");
        for (String entry : entries) {
            // Drops empty pieces and also any one-character entry, so such an entry can never be
            // read back even if it was stored.
            if (entry != null && entry.length() > 1) {
                whitelist.add(entry);
            }
        }

        return whitelist;
    }

    /**
     * Rebuilds the full string from the current list and appends the key only if no entry matches
     * it ignoring case. On a duplicate, for example adding "/Foo" when "/foo" exists, it returns
     * false and writes nothing.
     */
    public boolean addToWhitelist(String key) {
        StringBuilder whitelist = new StringBuilder();
        List currentWhitelist = getWhitelist();
        boolean addItem = true;
        if (currentWhitelist != null) {
            for (int i = 0; i < currentWhitelist.size(); i++) {
                whitelist.append(currentWhitelist.get(i));
                whitelist.append(":#");
                if (((String) currentWhitelist.get(i)).equalsIgnoreCase(key)) {
                    addItem = false;
                }
            }
        }

        if (addItem) {
            whitelist.append(key);
            whitelist.append(":#");
            prefs.edit().putString("KEY_WHITELIST_PREFIXFUF_", whitelist.toString()).apply();

            try {
                // Tells MainActivity through a static flag that the list changed; this happens
                // only after a write.
                MainActivity.whitelistChanged = true;
            } catch (Exception e) {
                // ignore
            }
        }

        return addItem;
    }

    /**
     * Removal uses List.remove, which matches with equals. Unlike the duplicate check in
     * addToWhitelist, it is case-sensitive and removes only the first equal entry. Nothing is
     * written when the key is absent.
     */
    public void removeFromWhitelist(String key) {
        StringBuilder whitelist = new StringBuilder();
        List currentWhitelist = getWhitelist();
        if (currentWhitelist != null && !currentWhitelist.isEmpty() && currentWhitelist.contains(key)) {
            currentWhitelist.remove(key);
            for (int i = 0; i < currentWhitelist.size(); i++) {
                whitelist.append(currentWhitelist.get(i));
                whitelist.append(":#");
            }

            prefs.edit().putString("KEY_WHITELIST_PREFIXFUF_", whitelist.toString()).apply();
        }

        // The flag is raised even when nothing was removed.
        try {
            MainActivity.whitelistChanged = true;
        } catch (Exception e) {
            // ignore
        }
    }

    public boolean isWhitelisted(String key) {

        // Returns early, without splitting, when nothing is stored.
        String stringWhitelist = prefs.getString("KEY_WHITELIST_PREFIXFUF_", "");
        if (stringWhitelist.equals("")) {
            return false;
        }

        List whitelist = this.getWhitelist();
        try {
            // Matches by substring, not equality: an entry "cache" whitelists the key
            // "/storage/x/cache/a". Any exception, such as a null key meeting a non-empty list, is
            // swallowed and the result is false.
            for (String allowedPattern : (List<String>) whitelist) {
                if (!allowedPattern.isEmpty() && key.contains(allowedPattern)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // ignore
        }

        return false;
    }

    public boolean isDataTransferAllowed() {
        // Reads as true when never set; this class has no setter for it.
        return prefs.getBoolean("KEY_DATA_TRANSFERR_ALLOWED87", true);
    }

    public void setTotalExternalSize(float dataTransferred) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putFloat("KEY_TOTAL_EXTERNAL_SIZE979", dataTransferred);
        prefsEditor.apply();
    }

    public float getTotalExternalSize() {
        return prefs.getFloat("KEY_TOTAL_EXTERNAL_SIZE979", 0);
    }

    public float getTotalInternalSize() {
        return prefs.getFloat("KEY_TOTAL_INTERNAL_SIZE097", 0);
    }

    public void setTotalInternalSize(float dataTransferred) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putFloat("KEY_TOTAL_INTERNAL_SIZE097", dataTransferred);
        prefsEditor.apply();
    }

    public long getTotalSize() {
        // Each float is truncated to a long before the sum, so fractions are dropped separately:
        // 10.7 and 20.6 give 30, not 31.
        return (long) this.getTotalExternalSize() + (long) this.getTotalInternalSize();
    }

    public String getTotalSizeText(Context context) {
        long totalSize = this.getTotalSize();
        // Zero or negative, including the unset case, shows "..." instead of a size.
        if (totalSize > 0) {
            return ViewUtils.formatFileSize(context, totalSize);
        } else {
            return "...";
        }
    }

    public boolean isJunkClean() {
        return prefs.getBoolean("KEY_JUNK_CLEAN42", FALSE_VALUE);
    }

    public void setJunkClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_JUNK_CLEAN42", active);
        prefsEditor.apply();
    }

    public boolean isNotifyClean() {
        return prefs.getBoolean("KEY_NOTIFY_CLEAN35r", TRUE_VALUE);
    }

    public int getPeriodicInterval() {
        return prefs.getInt("KEY_PERIODIC_INTERVAL46", 0);
    }

    public boolean hasPeriodicInterval() {
        // Zero, which is the default, and negative values both mean no periodic interval.
        return this.getPeriodicInterval() > 0;
    }

    public void setPeriodicInterval(int interval) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt("KEY_PERIODIC_INTERVAL46", interval);
        prefsEditor.apply();
    }

    public void setNotifyClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_NOTIFY_CLEAN35r", active);
        prefsEditor.apply();
    }

    public boolean isStorageClean() {
        return prefs.getBoolean("KEY_STORAGE_CLEAN676u", FALSE_VALUE);
    }

    public int getStorageCleanLevel() {
        // Reads as 3 when unset; this class has no setter for it, and getJunkCleanLevel below
        // likewise defaults to 2.
        return prefs.getInt("KEY_STORAGE_CLEAN_LEVEL35f", 3);
    }

    public void setStorageClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_STORAGE_CLEAN676u", active);
        prefsEditor.apply();
    }

    public boolean isRebootClean() {
        return prefs.getBoolean("KEY_REBOOT_CLEAN35", FALSE_VALUE);
    }

    public void setRebootClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_REBOOT_CLEAN35", active);
        prefsEditor.apply();
    }

    public boolean isAppCacheClean() {
        // The per-item clean flags from here on default to on, except the received and sent pair
        // further down, which default to off.
        return prefs.getBoolean("KEY_CLEAN_ITEM_APP_CACHE234", TRUE_VALUE);
    }

    public void setAppCacheClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_APP_CACHE234", active);
        prefsEditor.apply();
    }

    public boolean isAdvertisementsClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_ADVERTISEMENTSFUF7", TRUE_VALUE);
    }

    public void setAdvertisementsClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_ADVERTISEMENTSFUF7", active);
        prefsEditor.apply();
    }

    public boolean isCustomItemsClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_CUSTOM_ITEMS87tU", TRUE_VALUE);
    }

    public void setCustomItemsClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_CUSTOM_ITEMS87tU", active);
        prefsEditor.apply();
    }

    public boolean isThumbnailCacheClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_THUMNAIL_CACHEaee", TRUE_VALUE);
    }

    public void setThumbnailCacheClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_THUMNAIL_CACHEaee", active);
        prefsEditor.apply();
    }

    public boolean isUsbFilesClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_USB_FILES587f", TRUE_VALUE);
    }

    public void setUsbFilesClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_USB_FILES587f", active);
        prefsEditor.apply();
    }

    public boolean isObsoleteApksClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_OBSOLETE_APKS57g", TRUE_VALUE);
    }

    public void setObsoleteApksClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_OBSOLETE_APKS57g", active);
        prefsEditor.apply();
    }

    public boolean isEmptyDirectoriesClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_EMPTY_DIRECTORIES35", TRUE_VALUE);
    }

    public void setEmptyDirectoriesClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_EMPTY_DIRECTORIES35", active);
        prefsEditor.apply();
    }

    public boolean isLostDirectoriesClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_LOST_DIRECTORIES57", TRUE_VALUE);
    }

    public void setLostDirectoriesClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_LOST_DIRECTORIES57", active);
        prefsEditor.apply();
    }

    public boolean isWhatsappReceivedClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_WHATSAPP_RECEIVEDJHJH8785", FALSE_VALUE);
    }

    public void setWhatsappReceivedClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_WHATSAPP_RECEIVEDJHJH8785", active);
        prefsEditor.apply();
    }

    public boolean isWhatsappSentClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_WHATSAPP_SENTUFUR", FALSE_VALUE);
    }

    public void setWhatsappSentClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_WHATSAPP_SENTUFUR", active);
        prefsEditor.apply();
    }

    public boolean isTemporaryFilesClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_TEMPORARY_FILES35t", TRUE_VALUE);
    }

    public void setTemporaryFilesClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_TEMPORARY_FILES35t", active);
        prefsEditor.apply();
    }

    public boolean isLogFilesClean() {
        return prefs.getBoolean("KEY_CLEAN_ITEM_LOG_FILES46", TRUE_VALUE);
    }

    public void setLogFilesClean(boolean active) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("KEY_CLEAN_ITEM_LOG_FILES46", active);
        prefsEditor.apply();
    }

    public int getJunkCleanLevel() {
        return prefs.getInt("KEY_JUNK_CLEAN_LEVEL53fd", 2);
    }

    /**
     * A toggle is stored under the prefix plus its menu item number, so item 7 uses suffix 7. The
     * caller supplies the default, since none is fixed here.
     */
    public boolean getToggle(int menuItem, boolean defaultVal) {
        return readToggle(menuItem, defaultVal);
    }

    private boolean readToggle(int menuItem, boolean defaultVal) {
        return prefs.getBoolean("KEY_SETTINGS_PREFIXUYUF_" + menuItem, defaultVal);
    }

    public void setToggle(int menuItem, boolean toggleValue) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // group items also switch their member items
        if(menuItem == 6) {
            // Member keys go into the same editor as the group key, so one apply() saves them
            // together.
            prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_7", toggleValue);
            prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_8", toggleValue);
            prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_9", toggleValue);
            prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_10", toggleValue);
        } else if (menuItem == 11) {
            prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_12", toggleValue);
            prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_13", toggleValue);
        }
        // Written for every item. Items other than 6 and 11 write only this key.
        prefsEditor.putBoolean("KEY_SETTINGS_PREFIXUYUF_" + menuItem, toggleValue);

        prefsEditor.apply();
    }

    public void updatePrices(double priceMicros, String currencyCode) {
        // Converts micro-units to whole units and derives the original price by dividing by about
        // 0.6, with both results rounded to halves. For 5,990,000 micros the sale price is 5.99.
        // 5.99 / 0.6 ≈ 9.98 rounds to 10.0, and 5.99 rounds to 6.0, so the stored texts are, for
        // example, "EUR 10.0" and "EUR 6.0".
        double salePrice = priceMicros / 1000000;
        double roundedOriginalPrice = SettingsStore.roundToHalf((salePrice / 0.6000000238418579));
        double roundedSalePrice = SettingsStore.roundToHalf(salePrice);
        this.setOriginalPrice(currencyCode + " " + roundedOriginalPrice);
        this.setSalePrice(currencyCode + " " + roundedSalePrice);
    }

    public String getSalePrice() {
        return prefs.getString("KEY_PRICE_SALEadc", "$12");
    }

    public void setSalePrice(String salePrice) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("KEY_PRICE_SALEadc", salePrice);
        prefsEditor.apply();
    }

    public static double roundToHalf(double d) {
        // Doubles the value, rounds to the nearest integer with halves going up, then halves it:
        // 2.2 gives 2.0, 2.3 gives 2.5, and 2.25 gives 2.5.
        return Math.round(d * 2.0) / 2.0;
    }

    public int getInterstitialAppOpenLimit() {
        return prefs.getInt("KEY_INTERSTITIAL_APP_OPEN_LIMIT76fy", 3);
    }

    public void setInterstitialAppOpenLimit(String limit) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Any text that is not a plain integer, null included, stores 3, the same value the getter
        // uses as its default.
        int parsedLimit = 3;
        try {
            parsedLimit = Integer.parseInt(limit);
        } catch (NumberFormatException e) {
            // do nothing
        }

        prefsEditor.putInt("KEY_INTERSTITIAL_APP_OPEN_LIMIT76fy", parsedLimit);
        prefsEditor.apply();
    }

    public String getPremiumSku() {
        return prefs.getString("KEY_PREMIUM_SKUtgy", "xcleaner_premium_v1_trial_7d_yearly");
    }

    public void setPremiumSku(String premiumSku) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("KEY_PREMIUM_SKUtgy", premiumSku);
        prefsEditor.apply();
    }

    public void setOriginalPrice(String originalPrice) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString("KEY_PRICE_ORIGINALad", originalPrice);
        prefsEditor.apply();
    }

    public boolean isProUnlocked() {
        return prefs.getBoolean("pro_unlkd_f7", false);
    }

    public void setProUnlocked(boolean unlocked) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putBoolean("pro_unlkd_f7", unlocked);
        // Unlocking also sets a second flag in the same batch. Passing false clears only the
        // unlock flag and leaves the second one as it was.
        if(unlocked) {
            prefsEditor.putBoolean("KEY_ONCE_PURCHASED_USERf67f7", true);
        }
        prefsEditor.apply();
    }
}
