/*
 * Shows a bottom sheet asking the user to rate the app. The submit button records setRated(true)
 * in SettingsStore, opens this app's own package page through ViewUtils.openInPlayStore, and then
 * dismisses the sheet. The other button only dismisses it. Once the dialog is shown, the sheet
 * gets its rounded background, opens fully expanded, and is dismissed when it is dragged hidden.
 * show() commits with state loss allowed, and any IllegalStateException is ignored.
 */
package app.billing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

public class RateAppSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public TextView submitButton, dismissButton;
    View rootView;
    Handler handler = new Handler();
    SettingsStore settings;

    /**
     * The arguments bundle is empty; the sheet needs no parameters.
     */
    public static RateAppSheet newInstance() {
        final RateAppSheet fragment = new RateAppSheet();
        Bundle args = new Bundle();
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
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.bs_rate_google_play, container, false);
        submitButton = rootView.findViewById(R.id.button_bs_submit);
        dismissButton = rootView.findViewById(R.id.button_bs_dismiss);
        // The application must be JunkCleaner for this cast; the settings are read once per view
        // creation.
        settings = ((JunkCleaner) getActivity().getApplication()).getSettings();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rated flag is saved before openInPlayStore is called, so it is recorded
                // whatever that call does next.
                settings.setRated(true);
                ViewUtils.openInPlayStore(getActivity(), getActivity().getPackageName());
                dismissAllowingStateLoss();
            }
        });

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // The design_bottom_sheet container is looked up once the dialog is shown, then restyled
        // and forced to STATE_EXPANDED.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                View bottomSheetInternal = d.findViewById(com.valtevex.xweeper.R.id.design_bottom_sheet);
                bottomSheetInternal.setBackgroundResource(R.drawable.bottom_sheet_bg);
                // Open the sheet fully expanded
                BottomSheetBehavior.from(bottomSheetInternal).setState(
                        BottomSheetBehavior.STATE_EXPANDED);

                // Dismiss when hidden
                BottomSheetBehavior.from(bottomSheetInternal)
                        .addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onStateChanged(View view, int newState) {
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissAllowingStateLoss();

                            }

                            // This sheet has no icon, so slide progress is ignored.
                            @Override
                            public void onSlide(View view, float slideOffset) {

                            }
                        });
            }
        });

        return rootView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Adds the sheet with a back-stack entry so Back removes it. Committing with state loss
        // allowed and catching IllegalStateException means a late call drops the sheet silently
        // instead of crashing.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) { }
    }
}
