/*
 * Binds the R.layout.dialog_noshow tree, which has two TextViews and a CheckBox under a
 * LinearLayout root. inflate creates the views, and bind finds them by ID. bind returns a binding
 * whose fields are all non-null, or throws for the first ID that is absent.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class DialogNoshowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView authenticationDialogContent;

  @NonNull
  public final TextView dialogConfirm;

  /**
   * Resolved with the same R.id.no_show as the other tip bindings; findViewById searches only
   * below this root, so no other layout's CheckBox can be picked up.
   */
  @NonNull
  public final CheckBox noShow;

  private DialogNoshowBinding(@NonNull LinearLayout rootView,
      @NonNull TextView authenticationDialogContent, @NonNull TextView dialogConfirm,
      @NonNull CheckBox noShow) {
    this.rootView = rootView;
    this.authenticationDialogContent = authenticationDialogContent;
    this.dialogConfirm = dialogConfirm;
    this.noShow = noShow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoshowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the result is the layout's own root; when attachToParent is true, the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_noshow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoshowBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first miss: if dialog_confirm and no_show were both absent, the message
    // would name only dialog_confirm, because it is checked first.
    missingId: {
      id = R.id.authentication_dialog_content;
      TextView authenticationDialogContent = rootView.findViewById(id);
      if (authenticationDialogContent == null) {
        break missingId;
      }

      id = R.id.dialog_confirm;
      TextView dialogConfirm = rootView.findViewById(id);
      if (dialogConfirm == null) {
        break missingId;
      }

      id = R.id.no_show;
      CheckBox noShow = rootView.findViewById(id);
      if (noShow == null) {
        break missingId;
      }

      return new DialogNoshowBinding((LinearLayout) rootView, authenticationDialogContent,
          dialogConfirm, noShow);
    }
    // Reached only through a break, so id holds the ID of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
