/*
 * Bottom sheet that confirms a completed purchase with a single OK button. Whatever closes it,
 * whether the OK button or dragging it hidden, ends in onDismiss. That method relaunches
 * MainActivity in a new task with a fade and then finishes the activity that hosted the sheet. The
 * host activity is captured in onCreate and again in onCreateView, so onDismiss can use it without
 * calling getActivity().
 */
package app.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;

public class PurchaseSuccessDialog extends BottomSheetDialogFragment {
    public Activity activity;
    View contentView;
    Handler handler = new Handler();
    public TextView okButton;
    SettingsStore settings;

    /**
     * Attaches an empty argument bundle, since no parameters are needed.
     */
    public static PurchaseSuccessDialog newInstance() {
        PurchaseSuccessDialog fragment = new PurchaseSuccessDialog();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.Widget_AppTheme_BottomSheet;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.bs_purchase_success, container, false);
        // Captured again so the field tracks the activity the view is built for.
        activity = getActivity();
        okButton = contentView.findViewById(R.id.button_bs_submit);
        settings = ((JunkCleaner) getActivity().getApplication()).getSettings();

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through dismissAllowingStateLoss, which in turn leads to onDismiss
                // and the relaunch.
                dismissAllowingStateLoss();
            }
        });

        // When shown, the sheet gets its rounded background, expands fully, and dismisses itself
        // once dragged to hidden.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.valtevex.xweeper.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(R.drawable.bottom_sheet_bg);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            dismissAllowingStateLoss();
                        }
                    }

                });

            }
        });

        return contentView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if(activity != null) {
                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Cross-fades between the finishing host and the new MainActivity using the
                // platform's built-in fade animations.
                Bundle options = ActivityOptionsCompat.makeCustomAnimation(activity, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                try {
                    // A failed launch is ignored, so the host is still finished below.
                    activity.startActivity(intent, options);
                } catch (Exception ignored) {
                }
            }
            // Finishing the host removes it, leaving the relaunched MainActivity in its place.
            activity.finish();

        }catch (Exception e){
            // Any other exception in the relaunch-and-finish sequence is reported to Crashlytics
            // rather than propagated.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Commits with state loss allowed and swallows IllegalStateException, so a call made after the
     * host saved its state does not crash but may show nothing.
     */
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }
}
