/*
 * Bottom sheet that asks for a reason after a low star rating. The star count arrives through the
 * fragment arguments set by newInstance and is read back when the view is built. Submitting sends
 * the rating and the chosen reason text to Firebase Analytics as a low_rating event and marks the
 * app as rated in the settings store. Dismissing the sheet or swiping it away closes it without
 * recording anything.
 */
package app.billing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.R;

public class LowRatingDialog extends BottomSheetDialogFragment {
    View contentView;
    /**
     * Placeholder until onCreateView replaces it with the argument value.
     */
    int rating = 1;
    Handler handler = new Handler();
    FirebaseAnalytics analytics;
    RadioGroup reasonGroup;
    SettingsStore settings;
    public TextView dismissButton;
    public TextView submitButton;


    /**
     * Stores the rating under the "rating" key, which onCreateView reads back, so instances are
     * expected to come from here.
     */
    public static LowRatingDialog newInstance(int rating) {
        LowRatingDialog fragment = new LowRatingDialog();
        Bundle args = new Bundle();
        args.putInt("rating", rating);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.Widget_AppTheme_BottomSheet;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here because the dialog window exists by this point in the lifecycle.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rating = getArguments().getInt("rating");

        contentView = inflater.inflate(R.layout.bs_rate_low, container, false);
        submitButton = contentView.findViewById(R.id.button_bs_submit);
        dismissButton = contentView.findViewById(R.id.button_bs_dismiss);
        reasonGroup = contentView.findViewById(R.id.rg_rate_low);
        analytics = FirebaseAnalytics.getInstance(getActivity());
        settings = ((JunkCleaner) getActivity().getApplication()).getSettings();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                params.putInt("rating", rating);
                // The reason is the text of the checked radio button, so a choice must be selected
                // before submitting.
                params.putString("reason",((RadioButton)contentView.findViewById(reasonGroup.getCheckedRadioButtonId())).getText().toString());
                analytics.logEvent("low_rating", params);
                // The rated flag is set only on submit; the dismiss button leaves it untouched.
                settings.setRated(true);
                // Closing with state loss allowed lets the dismissal go through even after the
                // host has saved its state.
                dismissAllowingStateLoss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Once shown, the sheet gets its rounded background, opens fully expanded, and dismisses
        // itself when dragged to hidden.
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
    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Adds the fragment through a back-stack transaction committed with state loss allowed. An
     * IllegalStateException is swallowed, so the sheet may silently not appear.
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
