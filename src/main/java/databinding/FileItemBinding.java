/*
 * Binds one R.layout.item_file row: inflate creates the row and bind fills six public view fields
 * from it, so callers can set the text, icon and menu views without repeating id lookups. Five
 * fields come from id lookups. The layout field is the root itself, so layout and getRoot() are
 * the same LinearLayout. A missed lookup throws a NullPointerException naming that id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtevex.xweeper.R;

public final class FileItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final FrameLayout iconLayout;

  /**
   * Same object as rootView, exposed under its own name; it has no id lookup of its own.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final TextView nameText;

  private FileItemBinding(@NonNull LinearLayout rootView, @NonNull TextView descriptionText,
      @NonNull ImageView iconImage, @NonNull FrameLayout iconLayout,
      @NonNull LinearLayout layout, @NonNull ImageView menuButton, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.descriptionText = descriptionText;
    this.iconImage = iconImage;
    this.iconLayout = iconLayout;
    this.layout = layout;
    this.menuButton = menuButton;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build the root's layout params. Attaching, when asked for, happens
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.descriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.iconLayout;
      FrameLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      // The cast sits between lookups. A root that is not a LinearLayout throws ClassCastException
      // only after descriptionText, iconImage and iconLayout were found. If one of those three is
      // missing, the NullPointerException is thrown first.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      return new FileItemBinding((LinearLayout) rootView, descriptionText, iconImage, iconLayout,
          layout, menuButton, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
