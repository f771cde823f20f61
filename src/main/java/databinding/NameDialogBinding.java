/*
 * Wraps R.layout.name_dialog as a FrameLayout root with no child fields, so bind only checks for
 * null and casts, and the binding exposes nothing but the root.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valtevex.xweeper.R;

public final class NameDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private NameDialogBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NameDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout params declared on the root are not applied and the
    // view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NameDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.name_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NameDialogBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass the cast and getRoot() would return null. The
    // message is the literal parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new NameDialogBinding((FrameLayout) rootView);
  }
}
