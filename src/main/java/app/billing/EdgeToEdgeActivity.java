package app.billing;

import android.content.Context;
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

		// Set up default uncaught exception handler
		final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Each uncaught error is first recorded with Crashlytics. It is then passed to the handler
		// that was the default before this one; if there was none, the process exits with status
		// 2.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				FirebaseCrashlytics.getInstance().recordException(error);
				// delegate to default exception handler if exists
				if (handler != null) {
					handler.uncaughtException(thread, error);
				} else {
					System.exit(2);
				}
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

		ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> applyInsets(hasActionBar, container, v, insets)
		);
	}

	private static WindowInsetsCompat applyInsets(boolean hasActionBar, View container, View v, WindowInsetsCompat insets) {
		Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

		if(hasActionBar){
			// Apply insets as margin
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			params.leftMargin += systemBars.left;
			// Every side is derived from the updated left margin. Example: all margins 0 and
			// insets left 10, top 24, right 0, bottom 48 give left 10, top 34, right 10, bottom
			// 58.
			params.bottomMargin = params.leftMargin + systemBars.bottom;
			params.rightMargin = params.leftMargin + systemBars.right;
			params.topMargin = params.leftMargin + systemBars.top;

			v.setLayoutParams(params);
		} else {
			// Apply insets as padding
			container.setPadding(
				container.getPaddingLeft() + systemBars.left,
				container.getPaddingTop() + systemBars.top,
				container.getPaddingRight() + systemBars.right,
				container.getPaddingBottom() + systemBars.bottom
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
	protected void attachToCleaner() {
		((JunkCleaner)this.getApplication()).showInterstitialAd(this);
	}
}
