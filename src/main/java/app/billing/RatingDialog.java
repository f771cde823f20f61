/*
 * Bottom sheet that collects a one-to-five star rating and routes the user by score. Tapping a
 * star fills that many icons, records the score and enables submit. Submit starts disabled, so
 * nothing can be sent before a star is picked. It opens RateAppSheet for four or five stars and
 * LowRatingDialog, given the score, for one to three, then closes this sheet. While the sheet is
 * dragged, each star spins in proportion to the slide offset.
 */
package app.billing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.valtevex.xweeper.R;

public class RatingDialog extends BottomSheetDialogFragment {
    View contentView;
    public ImageView star1;
    public ImageView star2;
    public ImageView star3;
    public ImageView star4;
    public ImageView star5;
    /**
     * Zero means no star has been chosen yet; setRating replaces it.
     */
    int rating = 0;
    Handler handler = new Handler();

    public TextView dismissButton;
    public TextView submitButton;

    /**
     * Static entry used by the bottom-sheet callback to reach the private rotation method.
     */
    static void applySlideOffset(RatingDialog dialog, float offset) {
        dialog.applyRotation(offset);
    }

    /**
     * Star n turns by slideOffset × 180 × n degrees, so later stars spin faster. At offset 0.5
     * they sit at 90, 180, 270, 360 and 450 degrees. The star views must already be bound by
     * onCreateView.
     */
    private void applyRotation(float slideOffset) {
        // NaN offsets are skipped, so a rotation is never set to NaN.
        if (!isNaN(slideOffset)) {
            star1.setRotation(slideOffset * 180);
            star2.setRotation(slideOffset * 360);
            star3.setRotation(slideOffset * 540);
            star4.setRotation(slideOffset * 720);
            star5.setRotation(slideOffset * 900);
        }
    }


    public static RatingDialog newInstance() {
        RatingDialog fragment = new RatingDialog();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTheme() {
        return R.style.Widget_AppTheme_BottomSheet;
    }

    /**
     * Only NaN compares unequal to itself, so this is true exactly for NaN.
     */
    boolean isNaN(float n) {
        return n != n;
    }

    /**
     * Each case fills stars 1 to rt and outlines the rest; for example, rt 3 gives three filled
     * and two outlined. A value outside 1 to 5 leaves the icons as they were but is still stored
     * and still enables submit.
     */
    public void setRating(int rt) {
        switch(rt){
            case 1:
                star1.setImageResource(R.drawable.baseline_star_24_px);
                star2.setImageResource(R.drawable.baseline_star_border_24_px_1);
                star3.setImageResource(R.drawable.baseline_star_border_24_px_1);
                star4.setImageResource(R.drawable.baseline_star_border_24_px_1);
                star5.setImageResource(R.drawable.baseline_star_border_24_px_1);
                break;
            case 2:
                star1.setImageResource(R.drawable.baseline_star_24_px);
                star2.setImageResource(R.drawable.baseline_star_24_px);
                star3.setImageResource(R.drawable.baseline_star_border_24_px_1);
                star4.setImageResource(R.drawable.baseline_star_border_24_px_1);
                star5.setImageResource(R.drawable.baseline_star_border_24_px_1);
                break;
            case 3:
                star1.setImageResource(R.drawable.baseline_star_24_px);
                star2.setImageResource(R.drawable.baseline_star_24_px);
                star3.setImageResource(R.drawable.baseline_star_24_px);
                star4.setImageResource(R.drawable.baseline_star_border_24_px_1);
                star5.setImageResource(R.drawable.baseline_star_border_24_px_1);
                break;
            case 4:
                star1.setImageResource(R.drawable.baseline_star_24_px);
                star2.setImageResource(R.drawable.baseline_star_24_px);
                star3.setImageResource(R.drawable.baseline_star_24_px);
                star4.setImageResource(R.drawable.baseline_star_24_px);
                star5.setImageResource(R.drawable.baseline_star_border_24_px_1);
                break;
            case 5:
                star1.setImageResource(R.drawable.baseline_star_24_px);
                star2.setImageResource(R.drawable.baseline_star_24_px);
                star3.setImageResource(R.drawable.baseline_star_24_px);
                star4.setImageResource(R.drawable.baseline_star_24_px);
                star5.setImageResource(R.drawable.baseline_star_24_px);
                break;
        }
        rating = rt;
        // Submit becomes usable only after a star tap, undoing the setEnabled(false) in
        // onCreateView.
        submitButton.setEnabled(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by now, so its enter and exit animation style can be set.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        contentView = inflater.inflate(R.layout.bs_rate_internal, container, false);
        star1 = contentView.findViewById(R.id.rate_icon_1);
        star2 = contentView.findViewById(R.id.rate_icon_2);
        star3 = contentView.findViewById(R.id.rate_icon_3);
        star4 = contentView.findViewById(R.id.rate_icon_4);
        star5 = contentView.findViewById(R.id.rate_icon_5);
        submitButton = contentView.findViewById(R.id.button_bs_submit);
        dismissButton = contentView.findViewById(R.id.button_bs_dismiss);

        // Each star passes its own position as the rating.
        star1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(1);
            }
        });

        star2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(2);
            }
        });

        star3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(3);
            }
        });

        star4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(4);
            }
        });

        star5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRating(5);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow-up sheets open only while a host activity is attached and not finishing;
                // this sheet is dismissed either way.
                if (getActivity() != null) {
                    if (!getActivity().isFinishing()) {
                        // Four and five count as high: for example, 4 opens RateAppSheet, while 3
                        // opens LowRatingDialog with rating 3.
                        if (rating >= 4) {
                            RateAppSheet rateAppSheet = RateAppSheet.newInstance();
                            rateAppSheet.show(getActivity().getSupportFragmentManager(), rateAppSheet.getTag());
                        } else {
                            LowRatingDialog lowRatingSheet = LowRatingDialog.newInstance(rating);
                            lowRatingSheet.show(getActivity().getSupportFragmentManager(), lowRatingSheet.getTag());
                        }
                    }
                }
                dismissAllowingStateLoss();
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Disabled until setRating runs, so submit cannot send the initial rating of 0.
        submitButton.setEnabled(false);
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                View bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.valtevex.xweeper.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(R.drawable.bottom_sheet_bg);
                // Opens fully expanded, with the rounded background applied once the dialog is
                // visible.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                        // Stops rotating the stars once the fragment is no longer attached to a
                        // host.
                        if (!isAdded()) {
                            return;
                        }
                        // BottomSheetBehavior reports 0 when collapsed and 1 when expanded, going
                        // negative toward hidden, so dragging down from expanded unwinds the stars
                        // back toward 0 degrees.
                        applySlideOffset(RatingDialog.this, slideOffset);
                    }

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        // Dragging the sheet fully away counts as dismissing it.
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
     * Adds the sheet through a back-stack transaction committed with state loss allowed.
     * IllegalStateException is swallowed, so the call may silently do nothing.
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
