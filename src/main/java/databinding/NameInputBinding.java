/*
 * Binds a view tree that holds a TextInputEditText and a TextInputLayout, found by the ids
 * nameEdit and nameLayout. There is no inflate method, so callers pass an already existing view to
 * bind.
 */
package databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valtevex.xweeper.R;

public final class NameInputBinding implements ViewBinding {
  /**
   * Kept as a plain View, so bind accepts a root of any type without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputEditText nameEdit;

  @NonNull
  public final TextInputLayout nameLayout;

  private NameInputBinding(@NonNull View rootView, @NonNull TextInputEditText nameEdit,
      @NonNull TextInputLayout nameLayout) {
    this.rootView = rootView;
    this.nameEdit = nameEdit;
    this.nameLayout = nameLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NameInputBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // nameEdit is looked up before nameLayout, so when both are missing the exception names
    // nameEdit.
    missingId: {
      id = R.id.nameEdit;
      TextInputEditText nameEdit = ViewBindings.findChildViewById(rootView, id);
      if (nameEdit == null) {
        break missingId;
      }

      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }

      // rootView is stored without a cast, so only the two lookups can make bind fail.
      return new NameInputBinding(rootView, nameEdit, nameLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
