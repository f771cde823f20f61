/*
 * Binds R.layout.fragment_file_manager: inflate builds the tree and bind finds the bottom bar,
 * bottom toolbar, progress bar and the two RecyclerViews, rvBreadcrumb and rvFiles, then stores
 * them with the ConstraintLayout root. Each lookup result is assigned to a typed local, so a view
 * that has a matching id but a different class throws ClassCastException at that assignment. A
 * view that is absent makes bind throw a NullPointerException naming the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtevex.xweeper.R;
import com.valtevex.xweeper.file_manager.BottomBarLayout;

public final class FileManagerFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as BottomBarLayout, so the view with id bottomBarLayout must be that class or a subclass
   * of it.
   */
  @NonNull
  public final BottomBarLayout bottomBarLayout;

  @NonNull
  public final Toolbar bottomToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvBreadcrumb;

  @NonNull
  public final RecyclerView rvFiles;

  private FileManagerFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull BottomBarLayout bottomBarLayout, @NonNull Toolbar bottomToolbar,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvBreadcrumb,
      @NonNull RecyclerView rvFiles) {
    this.rootView = rootView;
    this.bottomBarLayout = bottomBarLayout;
    this.bottomToolbar = bottomToolbar;
    this.progressBar = progressBar;
    this.rvBreadcrumb = rvBreadcrumb;
    this.rvFiles = rvFiles;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileManagerFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false, so the inflater returns this layout's own root rather than parent, which bind
    // needs in order to cast it to ConstraintLayout.
    View root = inflater.inflate(R.layout.fragment_file_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileManagerFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Checks run in field order: bottomBarLayout, bottomToolbar, progress_bar, rvBreadcrumb,
    // rvFiles. For example, with only rvFiles absent, four lookups succeed and the message names
    // rvFiles.
    missingId: {
      id = R.id.bottomBarLayout;
      BottomBarLayout bottomBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarLayout == null) {
        break missingId;
      }

      id = R.id.bottomToolbar;
      Toolbar bottomToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomToolbar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvBreadcrumb;
      RecyclerView rvBreadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (rvBreadcrumb == null) {
        break missingId;
      }

      id = R.id.rvFiles;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FileManagerFragmentBinding((ConstraintLayout) rootView, bottomBarLayout,
          bottomToolbar, progressBar, rvBreadcrumb, rvFiles);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
