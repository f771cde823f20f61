/*
 * Shows a bottom sheet that confirms cleaning every junk category the application holds, with
 * their combined size. items refers to the application's own categories list, so the clear button
 * empties that shared list as it calls cleanSilently on each entry. After a clean,
 * MainActivity.needsRefresh is set and, if the host is still alive, a long azure Snackbar with
 * white text is shown on its main_content_cl view. The sheet is dismissed whichever button is
 * pressed. Restyling on show, dismiss-on-hide, icon rotation while sliding and the
 * state-loss-tolerant show() work as in CleanItemSheet.
 */
package app.billing;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ClearAllSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public ImageView iconView;
    public TextView nameView, sizeView;
    public RelativeLayout clearButton;
    public LinearLayout cancelButton;
    /**
     * Replaced in onCreateView by the application's list, so this empty list only covers the time
     * before the view is built.
     */
    public ArrayList<JunkCategory> items = new ArrayList<>();
    int displayMode = 1;
    View rootView;
    Handler handler = new Handler();

    public static ClearAllSheet newInstance() {
        return new ClearAllSheet();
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

        // This assigns a reference, not a copy, so removing entries through items also removes
        // them from JunkCleaner.categories.
        items = ((JunkCleaner) getActivity().getApplication()).categories;
        rootView = inflater.inflate(R.layout.bs_clear_all, container, false);

        // When there is nothing to clean, the sheet dismisses itself and returns the layout before
        // any views are found or listeners attached.
        if (items == null || items.isEmpty()){
            dismissAllowingStateLoss();
            return rootView;
        }
        iconView = rootView.findViewById(R.id.im_bs_icon);

        nameView = rootView.findViewById(R.id.tv_bs_name);
        sizeView = rootView.findViewById(R.id.tv_bs_size);

        clearButton = rootView.findViewById(R.id.button_bs_clear);
        cancelButton = rootView.findViewById(R.id.button_bs_cancel);

        // The size shown comes from the application's totalBytes field, not from a sum over items.
        sizeView.setText(getActivity().getString(R.string.free_up_size, ViewUtils.formatFileSize(getActivity(), ((JunkCleaner) getActivity().getApplication()).totalBytes)));

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked again on click because the shared list may have been emptied after the
                // sheet opened.
                if (items != null && !items.isEmpty()) {
                    try {
                        // Each category is removed right after it is cleaned. If cleanSilently
                        // throws partway, say on the third of five entries, the first two are
                        // gone, the rest stay in the list, and the outer catch sets needsRefresh.
                        for (Iterator<JunkCategory> iterator = items.iterator(); iterator.hasNext();) {
                            JunkCategory category = iterator.next();
                            category.cleanSilently(getActivity());
                            iterator.remove();

                        }
                        try {
                            MainActivity.needsRefresh = true;
                        } catch (Exception ex) {}

                        // The Snackbar needs a live, non-finishing activity whose layout contains
                        // main_content_cl.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            FragmentActivity activity = getActivity();
                            Snackbar snackbar = Snackbar
                                    .make(activity.findViewById(R.id.main_content_cl), activity.getString(R.string.cleared_all), Snackbar.LENGTH_LONG);
                            View subView = snackbar.getView();
                            subView.setBackgroundColor(activity.getResources().getColor(R.color.azure));
                            // snackbar_text is the message view inside the Material Snackbar
                            // layout; it is recolored white to show up on the azure background.
                            TextView tv = subView.findViewById(com.valtevex.xweeper.R.id.snackbar_text);
                            tv.setTextColor(activity.getResources().getColor(R.color.white));
                            snackbar.show();
                        }
                    } catch (Exception ex) {
                        MainActivity.needsRefresh = true;
                    }
                }
                // Reached in every case, including an empty list or a failed clean.
                dismissAllowingStateLoss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        // Runs once the dialog is on screen, so the design_bottom_sheet container can be found,
        // given its background and forced open.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                com.google.android.material.bottomsheet.BottomSheetDialog d = (com.google.android.material.bottomsheet.BottomSheetDialog) dialogInterface;
                View bottomSheetInternal = d.findViewById(com.valtevex.xweeper.R.id.design_bottom_sheet);
                bottomSheetInternal.setBackgroundResource(R.drawable.bottom_sheet_bg);
                // Open the sheet fully expanded
                BottomSheetBehavior.from(bottomSheetInternal).setState(
                        BottomSheetBehavior.STATE_EXPANDED);

                // Dismiss when hidden, rotate the icon while sliding
                BottomSheetBehavior.from(bottomSheetInternal)
                        .addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                            @Override
                            public void onStateChanged(View view, int newState) {
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissAllowingStateLoss();

                            }

                            @Override
                            public void onSlide(View view, float slideOffset) {
                                // Slide events after the fragment has detached are dropped before
                                // the icon is touched.
                                if (!isAdded())
                                    return;
                                onSheetSlide(slideOffset);
                            }
                        });
            }
        });

        return rootView;
    }

    private void onSheetSlide(float slideOffset) {
        rotateIcon(slideOffset);
    }

    private void rotateIcon(float slideOffset) {
        // The slide offset is scaled by 360: an offset of 0.25 turns the icon 90°. NaN offsets are
        // skipped.
        if (!isNaN(slideOffset))
            iconView.setRotation(slideOffset * 360);
    }

    boolean isNaN(float x) {
        return x != x;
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
        // Adds the sheet with a back-stack entry and commits with state loss allowed. An
        // IllegalStateException leaves the sheet unshown without crashing the caller.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) { }
    }
}
