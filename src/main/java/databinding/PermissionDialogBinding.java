/*
 * Binds R.layout.dialog_permission: the LinearLayout root plus the allow, deny and message
 * TextViews found by id. The layout field is the root itself, so layout and getRoot() return the
 * same object. bind either returns a binding with every field set or throws.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valtevex.xweeper.R;

public final class PermissionDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView allowText;

  @NonNull
  public final TextView denyText;

  @NonNull
  public final TextView messageText;

  private PermissionDialogBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull TextView allowText, @NonNull TextView denyText, @NonNull TextView messageText) {
    this.rootView = rootView;
    this.layout = layout;
    this.allowText = allowText;
    this.denyText = denyText;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards only when asked, so bind always receives the
    // layout's own root. A true attachToParent with a null parent throws from addView.
    View root = inflater.inflate(R.layout.dialog_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      // The cast comes first, so a root that is not a LinearLayout throws ClassCastException
      // before any id is checked.
      LinearLayout layout = (LinearLayout) rootView;

      // Lookup order is tv_allow, tv_deny, tv_message. For example, with tv_deny missing,
      // tv_message is never checked and the message names tv_deny.
      id = R.id.tv_allow;
      TextView allowText = ViewBindings.findChildViewById(rootView, id);
      if (allowText == null) {
        break missingId;
      }

      id = R.id.tv_deny;
      TextView denyText = ViewBindings.findChildViewById(rootView, id);
      if (denyText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new PermissionDialogBinding((LinearLayout) rootView, layout, allowText, denyText,
          messageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
