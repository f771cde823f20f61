/*
 * Lists excluded directories from the application's SettingsStore and lets the user add one
 * through a directory chooser. onCreateView fetches the store, picks a linear or grid layout from
 * the column-count argument and starts LoadWhitelistTask. The floating button opens
 * DirectoryChooserActivity, and onActivityResult adds the chosen path, then either reloads the
 * list or shows a duplicate warning. LoadWhitelistTask shows a progress dialog and reads the list
 * off the main thread. It posts a new adapter to the UI thread, then dismisses the dialog.
 */
package com.valtevex.xweeper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import app.billing.SettingsStore;
import app.billing.WhitelistAdapter;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

public class WhitelistFragment extends Fragment {

  /**
   * Set in onAttach from the host activity and cleared in onDetach.
   */
  private OnWhitelistInteractionListener listener;
  private int columnCount = 1;
  TextView emptyView;
  View rootView;
  /**
   * Assigned in onCreateView, so result handling and LoadWhitelistTask depend on the view having
   * been created.
   */
  SettingsStore whitelistStore;
  RecyclerView recyclerView;

  /**
   * Keeps the column count in the arguments bundle so that it survives recreation; onCreate reads
   * it back.
   */
  public static WhitelistFragment newInstance(int columnCount) {
    WhitelistFragment fragment = new WhitelistFragment();
    Bundle args = new Bundle();
    args.putInt("column-count", columnCount);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // 8758: directory chooser request
    if (requestCode == 8758) {
      if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED) {
        // If addToWhitelist returns true, the list is reloaded; if it returns false, the duplicate
        // message is shown.
        boolean isUniqueAdded = whitelistStore.addToWhitelist(data
            .getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR));
        // Exceptions here are swallowed, for example a null activity after detach, so the snackbar
        // may not appear.
        try {
          if (isUniqueAdded) {
            new LoadWhitelistTask().execute();
          } else {
            Snackbar snackbar = Snackbar.make(rootView.findViewById(R.id.constraintLayout), R.string.exclude_list_duplicate, Snackbar.LENGTH_LONG);
            View view = snackbar.getView();
            view.setBackgroundColor(getActivity().getResources().getColor(R.color.azure));
            TextView textViewSnackbar = view.findViewById(R.id.snackbar_text);
            textViewSnackbar.setTextColor(getActivity().getResources().getColor(R.color.white));
            snackbar.show();
          }
        } catch (Exception ignore) {

        }

      }
    }
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (context instanceof OnWhitelistInteractionListener) {
      listener = (OnWhitelistInteractionListener) context;
    } else {
      // A host that does not implement the listener fails at attach time.
      throw new RuntimeException(context.toString()
          + " must implement OnListFragmentInteractionListener");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      columnCount = getArguments().getInt("column-count");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_whitelist_list, container, false);
    whitelistStore = ((JunkCleaner)getActivity().getApplication()).getSettings();
    emptyView = rootView.findViewById(R.id.textViewEmpty);
    recyclerView = rootView.findViewById(R.id.list);
    // A count of 1 or less, including 0 when the key is absent, gives a single-column list; a
    // larger count gives a grid with that many columns.
    if (columnCount <= 1) {
      recyclerView.setLayoutManager(new ViewUtils.WrapContentLinearLayoutManager(getActivity()));
    } else {
      recyclerView.setLayoutManager(new ViewUtils.WrapContentGridLayoutManager(getActivity(), columnCount));
    }
    try {
      new LoadWhitelistTask().execute();
    } catch (Exception e) {
      e.printStackTrace();
    }
    FloatingActionButton fab = rootView.findViewById(R.id.fab);
    fab.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Ignores taps that arrive while the host activity is missing or closing.
        if (getActivity() == null || getActivity().isFinishing()) {
          return;
        }
        Intent intent = new Intent(getActivity(), DirectoryChooserActivity.class);

        // The chooser rejects read-only directories and keeps the new-folder name fixed.
        intent.putExtra(DirectoryChooserActivity.EXTRA_CONFIG, net.rdrei.android.dirchooser.DirectoryChooserConfig.builder()
                .newDirectoryName(getString(R.string.title_activity_dirchooser))
                .allowReadOnlyDirectory(false)
                .allowNewDirectoryNameModification(false)
                .build());

        Bundle bundle = ActivityOptionsCompat
            .makeCustomAnimation(getActivity(), R.anim.slide_up, R.anim.activity_static)
            .toBundle();
        // Request code 8758 must match the check in onActivityResult. The bundle slides the
        // chooser up over a static screen.
        startActivityForResult(intent, 8758, bundle);

      }
    });
    return rootView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  public interface OnWhitelistInteractionListener {
  }

  /**
   * A new task is built for each reload, because an AsyncTask instance runs only once.
   */
  class LoadWhitelistTask extends AsyncTask<Void, Void, Void> {
    ProgressDialog progressDialog;
    List items = new ArrayList<>();

    @SuppressWarnings("WeakerAccess")
    protected Void loadWhitelist(Void... params) {

      // The old list is cleared, then replaced by the store's list, which is handed directly to
      // the new adapter.
      items.clear();
      // Any Throwable from reading the store or posting the update is swallowed and leaves the
      // list as it was.
      try {
        items = whitelistStore.getWhitelist();

        // Adapter and empty-view changes have to run on the UI thread, so they are posted there
        // from the background thread.
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            recyclerView.setAdapter(new WhitelistAdapter(getActivity(), items));
            if (items.isEmpty()) {
              emptyView.setVisibility(View.VISIBLE);
            } else {
              emptyView.setVisibility(View.GONE);
            }
          }
        });
      } catch (Throwable ignore) {
      }
      return null;
    }

    /**
     * Runs from onPostExecute on the UI thread, and dismisses the dialog only if onPreExecute
     * created it.
     */
    protected void dismissProgress(Void aVoid) {
      super.onPostExecute(aVoid);
      try {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
      } catch (Throwable ignore) {
      }
    }

    @Override
    protected Void doInBackground(Void[] objects) {
      return loadWhitelist(objects);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      dismissProgress(aVoid);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      // The dialog cannot be cancelled, so it blocks the screen until onPostExecute dismisses it;
      // it is shown only while the activity is running.
      progressDialog = new ProgressDialog(getActivity());
      progressDialog.setMessage(getString(R.string.loading));
      progressDialog.setCancelable(false);
      progressDialog.setCanceledOnTouchOutside(false);
      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      try {
        progressDialog.show();
      } catch (Throwable ignore) {
      }
    }
  }
}
