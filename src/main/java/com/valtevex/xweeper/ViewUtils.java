/*
 * Static helpers used across screens: two RecyclerView layout managers that tolerate layout
 * failures, rounding and formatting of byte sizes, file and storage checks, and launchers for the
 * store page and the rating dialog. It also has view animations that run after a delay. Nothing
 * here keeps shared state. Each scheduling method posts one Runnable to the caller's Handler, so
 * its view work runs later on that Handler's thread, which has to be the thread that owns the
 * views.
 */
package com.valtevex.xweeper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.appcompat.app.AppCompatActivity;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.billing.RatingDialog;

import app.filemanager.PermissionHelper;

/**
 * Declared abstract and holding only static members and nested classes, so it is used without an
 * instance.
 */
public abstract class ViewUtils {

  /**
   * Linear layout manager for lists whose adapter data may change during a layout pass;
   * WhitelistFragment uses it when its column count is 1 or less.
   */
  public static class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
      super(context);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Any exception from the standard layout pass is caught here, so the pass ends early instead
     * of crashing the app.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      try {
        super.onLayoutChildren(recycler, state);
      } catch (Exception ignored) {
        // layout errors from inconsistent adapter data are ignored
      }
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive item animations
     * need.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
      return false;
    }
  }

  /**
   * Grid version used by WhitelistFragment when more than one column is requested; spanCount is
   * the number of columns.
   */
  public static class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
      super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
      return false;
    }

    /**
     * Unlike the linear version, only IndexOutOfBoundsException is caught, so any other layout
     * exception still propagates.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
      try {
        super.onLayoutChildren(recycler, state);
      } catch (IndexOutOfBoundsException e) {
        // index errors from inconsistent adapter data are ignored
      }
    }
  }

  /**
   * Delegates wholly to PermissionHelper, so the rule for storage access lives there.
   */
  public static boolean isStoragePermitted(Context context) {
    return PermissionHelper.INSTANCE.hasStorageAccess(context);
  }

  /**
   * Rounds size up to the next of 4, 8, 16, 32, 64, 128, 256 or 512 within its 1024-based order,
   * or to 1 of the next order when the value within the order is above 512.
   *
   * @param sizeAsRawBytes must be in raw format (1KB = 1024)
   * @return rounded value in raw format bytes
   */
  public static long roundSizeUp(long sizeAsRawBytes) {
    double size = sizeAsRawBytes;
    int base = 1024;

    // Order is the floor of log base 1024: 0 below 1024 bytes, 1 for KB, 2 for MB; 3000 bytes
    // gives order 1 and an orderSize of about 2.93.
    int orderOfMagnitude = (int) (Math.log(size) / Math.log(base));
    double orderSize = size / Math.pow(base, orderOfMagnitude);
    double orderBase = base;

    // Each bucket includes its upper bound, so a value of exactly 8 stays 8, and a single byte
    // becomes 4.
    if (orderSize > 0 && orderSize <= 4) {
      orderSize = 4;
    } else if (orderSize > 4 && orderSize <= 8) {
      orderSize = 8;
    } else if (orderSize > 8 && orderSize <= 16) {
      orderSize = 16;
    } else if (orderSize > 16 && orderSize <= 32) {
      orderSize = 32;
    } else if (orderSize > 32 && orderSize <= 64) {
      orderSize = 64;
    } else if (orderSize > 64 && orderSize <= 128) {
      orderSize = 128;
    } else if (orderSize > 128 && orderSize <= 256) {
      orderSize = 256;
    } else if (orderSize > 256 && orderSize <= 512) {
      orderSize = 512;
    } else if (orderSize > 512 && orderSize <= 1024) {
      // A value above 512 rolls into the next order: 600 KB (614400 bytes) becomes 1 MB, which is
      // 1048576 bytes.
      orderSize = 1;
      orderOfMagnitude++;
    }

    // Rebuilds raw bytes from order and bucket, e.g. 1024^1 * 4 = 4096 for 3000 bytes. Zero input
    // turns the arithmetic into NaN, which casts to 0. Negative input comes back unchanged.
    return (long) (Math.pow(orderBase, orderOfMagnitude) * orderSize);
  }

  /**
   * Formats with one decimal and a 1024-based unit letter, so 1536 gives "1.5 KB". String.format
   * uses the default locale, so the decimal separator can be a comma.
   */
  public static String formatFileSize(Context context, long size) {
    if (size <= 0) {
      return "0 B";
    }
    String SIZE_SYMBOLS = "KMGTPE";
    // Returning early for values under 1024 keeps orderOfMagnitude at 1 or more when the unit
    // letter is picked below.
    if (size < 1024) {
      return size + " B";
    }

    int base = 1024;
    int orderOfMagnitude = (int) (Math.log(size) / Math.log(base));
    String sizeSymbol = "" + SIZE_SYMBOLS.charAt(orderOfMagnitude - 1);
    // Order 1 maps to index 0, the letter K. The largest long, about 8 EB, reaches order 6, the
    // last letter E.
    return String.format("%.1f %sB", (double) size / Math.pow(base, orderOfMagnitude), sizeSymbol);
  }

  /**
   * With inJustDecodeBounds set, decodeFile reads only the header into options and allocates no
   * pixels; outWidth and outHeight are -1 when decoding fails.
   */
  public static boolean isImageFile(String filePath) {
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(filePath, options);
    // If the image has a width and a height...it's supposedly an image
    return options.outWidth != -1 && options.outHeight != -1;
  }

  /**
   * True only when primary external storage reports itself removable and its state is
   * MEDIA_MOUNTED.
   */
  public static boolean isRemovableStorageMounted() {
    Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    Boolean isSDSupportedDevice = Environment.isExternalStorageRemovable();
    return (isSDSupportedDevice && isSDPresent);
  }

  /**
   * Method for opening given package in Google Play Store.
   *
   * @param context     context used to start the activity
   * @param packageName package name of app on Google Play Store
   */
  public static void openInPlayStore(Context context, String packageName) {
    // The market scheme is tried first. If no installed app handles it, the same listing opens as
    // a web page, and a failure of that second start propagates to the caller.
    try {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    } catch (ActivityNotFoundException anfe) {
      context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }
  }

  /**
   * Shows the dialog only for a live activity, which must be an AppCompatActivity because its
   * support fragment manager is used.
   */
  public static void showRatingDialog(final Context context, final Activity activity) {
    if (activity != null && !activity.isFinishing()) {
      RatingDialog dialogFragment = RatingDialog.newInstance();
      dialogFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(),
          dialogFragment.getTag());
    }
  }

  /**
   * After startDelay, fades target in (VISIBLE) or out (GONE) over duration milliseconds.
   */
  public static void scheduleVisibilityChange(final ViewGroup container, final View target, Handler handler, long startDelay, final long duration, final boolean isVisible) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Transition fade = new Fade();
        fade.setDuration(duration);
        fade.setInterpolator(new LinearOutSlowInInterpolator());
        // Limits the fade to views whose id matches target's id, so other children of container
        // change without animating.
        fade.addTarget(target.getId());
        // Must come before setVisibility so that the transition captures the visibility change.
        TransitionManager.beginDelayedTransition(container, fade);
        target.setVisibility(isVisible ? View.VISIBLE : View.GONE);
      }
    }, startDelay);
  }

  /**
   * Runs a bounce scale on bounceTarget after startDelay. decrement picks scale_bounce_p over
   * scale_bounce, and the given duration and interpolator replace those in the resource.
   */
  public static void scheduleBounceAnimation(final View bounceTarget, android.os.Handler handler, long startDelay, final long duration, final boolean decrement, final Interpolator interpolator) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        final Animation scaleAnimation = AnimationUtils.loadAnimation(bounceTarget.getContext(),
            decrement ? R.anim.scale_bounce_p : R.anim.scale_bounce);
        scaleAnimation.setDuration(duration);
        scaleAnimation.setInterpolator(interpolator);
        bounceTarget.startAnimation(scaleAnimation);
      }
    }, startDelay);
  }

  public static void scheduleSlideUp(final View view, Handler handler, long startDelay, final long duration, final Interpolator interpolator, int startOffset) {
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        // Animates translationY to -80 pixels as an absolute target, so repeated calls do not move
        // the view further.
        view.animate().translationY(-80.0F).setInterpolator(interpolator).setDuration(duration);
      }
    }, startDelay);
  }
}
