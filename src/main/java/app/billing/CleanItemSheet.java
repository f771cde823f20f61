/*
 * Shows a bottom sheet for one junk category, picked by matching the "fragment_type" argument
 * against each categoryId in the application's categories list. The view shows that category's
 * title, freeable size and summary. The clear button cleans the category and, when an index was
 * given, reports that position to MainActivity. Tapping the file list or the show/hide text opens
 * CleanChildrenActivity for the same type, then dismisses the sheet. Once the dialog is shown, the
 * sheet is restyled and forced open, hiding it dismisses the fragment, and dragging spins the
 * icon.
 */
package app.billing;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valtevex.xweeper.CleanChildrenActivity;
import com.valtevex.xweeper.JunkCleaner;
import com.valtevex.xweeper.MainActivity;
import com.valtevex.xweeper.R;
import com.valtevex.xweeper.ViewUtils;

public class CleanItemSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    public ImageView iconView;
    public TextView nameView, sizeView, descriptionView;
    public TextView showHideView;
    public RelativeLayout clearButton;
    public LinearLayout cancelButton;
    public LinearLayout filesList;
    View rootView;
    int pendingState = 0;
    /**
     * Attached as the tag of showHideView in onCreateView.
     */
    int showHideTag = 1;
    boolean expanded = true;
    Handler handler = new Handler();
    int fragmentType = 0;
    /**
     * -1 means the sheet has no list position, so clearing will not call
     * MainActivity.onCategoryCleared.
     */
    int itemIndex = -1;
    JunkCategory category;

    /**
     * Stores index -1, so a sheet built here cleans without telling MainActivity which row
     * changed.
     */
    public static CleanItemSheet newInstance(int fragmentId) {
        final CleanItemSheet fragment = new CleanItemSheet();
        Bundle args = new Bundle();
        args.putInt("fragment_type",fragmentId);
        args.putInt("index",-1);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Use this factory when the caller knows the category's list position; any index of 0 or more
     * is passed to onCategoryCleared after cleaning.
     */
    public static CleanItemSheet newIndexedInstance(int fragmentId, int index) {
        final CleanItemSheet fragment = new CleanItemSheet();
        Bundle args = new Bundle();
        args.putInt("fragment_type",fragmentId);
        args.putInt("index",index);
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
        // The dialog already exists at this point, so its window can take the DialogAnimation
        // style here.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {
        // Both keys are written only by the two factories; a sheet built another way has no
        // arguments bundle, and these reads would fail.
        fragmentType = getArguments().getInt("fragment_type");
        itemIndex = getArguments().getInt("index");
        // Every entry is checked, so if several categories share the id, the last match wins. An
        // entry that fails the cast is skipped silently.
        for (int i=0; i < ((JunkCleaner) getActivity().getApplication()).categories.size(); i++){
            try {
                if (((JunkCategory) ((JunkCleaner) getActivity().getApplication()).categories.get(i)).categoryId == fragmentType)
                    category = (JunkCategory) ((JunkCleaner) getActivity().getApplication()).categories.get(i);
            } catch (Exception ex) {}
        }
        rootView = inflater.inflate(R.layout.bs_normal_ticket, container, false);
        // With no matching category, the host activity is finished and the blank view is returned,
        // so none of the views or listeners below are set up.
        if (category == null) {
            getActivity().finish();
            return rootView;
        }
        iconView = rootView.findViewById(R.id.im_bs_icon);
        nameView = rootView.findViewById(R.id.tv_bs_name);
        sizeView = rootView.findViewById(R.id.tv_bs_size);
        descriptionView = rootView.findViewById(R.id.tv_bs_description);
        showHideView = rootView.findViewById(R.id.tv_bs_show_hide);
        filesList = rootView.findViewById(R.id.ll_bs_list_lin);
        clearButton = rootView.findViewById(R.id.button_bs_clear);
        cancelButton = rootView.findViewById(R.id.button_bs_cancel);
        // Types 0, 2 and 4 start with expanded true; every other type starts with it false.
        if (fragmentType == 0 || fragmentType == 2 || fragmentType == 4){
            expanded = true;
        }else {
            expanded = false;
        }

        nameView.setText(category.titleRes);
        // The total byte count is formatted by ViewUtils.formatFileSize and inserted into the
        // free_up_size string.
        sizeView.setText(getActivity().getString(R.string.free_up_size, ViewUtils.formatFileSize(getActivity(), category.totalSize)));
        descriptionView.setText(category.summaryRes);
        // An iconRes of 0 leaves whatever image the layout already provides.
        if (category.iconRes != 0) {
            iconView.setImageResource(category.iconRes);
            iconView.setCropToPadding(true);
        }

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleaning runs first, while getActivity() is still attached; the sheet is
                // dismissed only after the notification step.
                category.cleanAndNotify(getActivity());
                if (itemIndex >= 0) {
                    // If the host is not a MainActivity or the callback throws, the static
                    // needsRefresh flag is set instead.
                    try {
                        ((MainActivity) getActivity()).onCategoryCleared(itemIndex);
                    } catch (Exception ex) {
                        MainActivity.needsRefresh = true;
                    }
                }
                dismissAllowingStateLoss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        showHideView.setText(R.string.button_show_files);
        showHideView.setTag(showHideTag);
        filesList.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
        // Both the list and the show/hide text lead to the same screen, carrying the category type
        // under "fragment_type".
        filesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new activity enters with activity_enter while the current one stays still
                // with activity_static.
                final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.activity_enter, R.anim.activity_static);
                startActivity(
                        new Intent(getActivity(), CleanChildrenActivity.class).putExtra("fragment_type", fragmentType),
                        options.toBundle()
                );
                dismissAllowingStateLoss();
            }
        });
        showHideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(getActivity(), R.anim.activity_enter, R.anim.activity_static);
                startActivity(
                        new Intent(getActivity(), CleanChildrenActivity.class).putExtra("fragment_type", fragmentType),
                        options.toBundle()
                );
                dismissAllowingStateLoss();
            }
        });
        // The sheet container design_bottom_sheet is looked up here, after the dialog is shown,
        // and then restyled.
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
                                // Dragging the sheet fully down reaches STATE_HIDDEN, and the
                                // fragment is removed along with it.
                                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissAllowingStateLoss();

                            }

                            @Override
                            public void onSlide(View view, float slideOffset) {
                                // Slide events that arrive after the fragment has left its
                                // activity are ignored.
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
        // The offset becomes degrees: 1.0 gives a full 360° turn and 0.5 gives 180°. Negative
        // offsets, while the sheet moves toward hidden, rotate the icon the other way.
        if (!isNaN(slideOffset))
            iconView.setRotation(slideOffset * 360);
    }

    /**
     * Under IEEE 754, only NaN compares unequal to itself.
     */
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
        // The sheet is added with addToBackStack, so Back pops it. Committing with state loss
        // allowed lets it appear after state is saved, and any IllegalStateException still thrown
        // is ignored, so the sheet just does not appear.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) { }
    }

}
