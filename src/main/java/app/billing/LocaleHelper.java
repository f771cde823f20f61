package app.billing;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Keeps the language picked in the settings and applies it to contexts and resources. Until a
 * language is picked, the device language is used.
 */
public class LocaleHelper {
	private static final String SELECTED_LANGUAGE = "KEY_SELECTED_LANGUAGE";

	public static String getSavedLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
	}

	public static String getLanguage(Context context) {
		return getSavedLanguage(context);
	}

	public static Locale getSavedLocale(Context context) {
		return new Locale(getSavedLanguage(context));
	}

	public static void setLanguage(Context context, String language) {
		setLocale(context, language);
	}

	/**
	 * Saves the language and returns a context whose configuration carries its locale.
	 */
	public static Context setLocale(Context context, String language) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(SELECTED_LANGUAGE, language).apply();
		Configuration config = new Configuration(context.getResources().getConfiguration());
		config.setLocale(new Locale(language));
		return context.createConfigurationContext(config);
	}

	public static Context wrapContext(Context context) {
		return setLocale(context, getSavedLanguage(context));
	}

	/**
	 * Updates the context's own resources to the locale.
	 */
	public static void applyLocale(Context context, Locale locale) {
		Resources resources = context.getResources();
		Configuration config = new Configuration(resources.getConfiguration());
		config.setLocale(locale);
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}
}
