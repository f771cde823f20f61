package app.billing;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtevex.xweeper.JunkCleaner;

/**
 * Base activity that enables edge-to-edge display, applies the saved locale
 * and installs an uncaught exception handler
 */
public abstract class EdgeToEdgeActivity extends AppCompatActivity {

	private static boolean crashHandlerSet;

	@Override
	protected void attachBaseContext(Context context) {
		// The locale-wrapped context is attached before any resource is resolved, so strings load
		// in the saved language.
		super.attachBaseContext(LocaleHelper.wrapContext(context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		EdgeToEdge.enable(this);

		// The default false leaves the window as EdgeToEdge.enable set it. Subclasses return true
		// to turn decor fitting off.
		if (shouldDecorFitSystemWindows()) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		}

		// The saved locale is applied on every creation, on top of the wrapped base context.
		LocaleHelper.applyLocale(this, LocaleHelper.getSavedLocale(this));

		// Set up default uncaught exception handler, once per process: a handler set on every
		// creation would chain without end and keep each activity.
		if (crashHandlerSet) {
			return;
		}
		crashHandlerSet = true;
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Each uncaught error is first recorded with Crashlytics. It is then passed to the handler
		// that was the default before this one; if there was none, the process exits with status
		// 2.
		// A lambda, unlike an anonymous class, holds no reference to this activity.
		Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
			FirebaseCrashlytics.getInstance().recordException(error);
			// delegate to default exception handler if exists
			if (handler != null) {
				handler.uncaughtException(thread, error);
			} else {
				System.exit(2);
			}
		});
	}

	protected boolean shouldDecorFitSystemWindows() {
		return false;
	}

	/**
	 * Call this method after setContentView to handle window insets properly
	 * @param containerViewId The ID of the main container view
	 * @param hasActionBar Whether the insets are applied as margins instead of padding
	 */
	protected void setInsetsListener(int containerViewId, boolean hasActionBar) {
		// Null if the id is not in the current content view, so call this after setContentView.
		View container = findViewById(containerViewId);
		// The margins or padding the layout gave, before any insets: each pass adds the insets to
		// these, so repeated passes do not add them up.
		ViewGroup.MarginLayoutParams start = hasActionBar ? (ViewGroup.MarginLayoutParams) container.getLayoutParams() : null;
		Rect initial = hasActionBar
			? new Rect(start.leftMargin, start.topMargin, start.rightMargin, start.bottomMargin)
			: new Rect(container.getPaddingLeft(), container.getPaddingTop(), container.getPaddingRight(), container.getPaddingBottom());

		ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyInsets(hasActionBar, container, v, insets, initial)
		);
	}

	private static WindowInsetsCompat applyInsets(boolean hasActionBar, View container, View v, WindowInsetsCompat insets, Rect initial) {
		Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

		if(hasActionBar){
			// Apply insets as margin
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			params.leftMargin = initial.left + systemBars.left;
			// Each side gets its own inset. Example: all margins 0 and insets left 10, top 24,
			// right 0, bottom 48 give left 10, top 24, right 0, bottom 48.
			params.bottomMargin = initial.bottom + systemBars.bottom;
			params.rightMargin = initial.right + systemBars.right;
			params.topMargin = initial.top + systemBars.top;

			v.setLayoutParams(params);
		} else {
			// Apply insets as padding
			container.setPadding(
				initial.left + systemBars.left,
				initial.top + systemBars.top,
				initial.right + systemBars.right,
				initial.bottom + systemBars.bottom
			);
		}

		// Return CONSUMED to indicate we handled the insets
		return WindowInsetsCompat.CONSUMED;
	}

	/**
	 * Helper method to hide system bars for immersive mode
	 */
	protected void hideSystemBars() {
		WindowInsetsControllerCompat windowInsetsController =
			WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
		// Hidden bars show briefly on a swipe and then hide again.
		windowInsetsController.setSystemBarsBehavior(
			WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
		);
		windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
	}

	/**
	 * The application object must be JunkCleaner.
	 */
	protected void showInterstitialAd() {
		((JunkCleaner)this.getApplication()).showInterstitialAd(this);
	}
}
