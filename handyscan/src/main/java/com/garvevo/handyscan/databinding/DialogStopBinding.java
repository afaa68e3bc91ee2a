/*
 * Binds R.layout.dialog_stop, whose root is a FrameLayout, to seven typed views. It shares the
 * btnLeft, btnPan, btnRight, content, progress, recyclerView and title IDs with
 * DialogLayoutBinding. Here, though, btnLeft and btnRight are TextViews, so each binding's field
 * types follow its own layout. inflate builds the tree, and bind resolves each ID or throws for
 * the first one missing.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class DialogStopBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed as TextView, not Button; findViewById infers its type from the assignment in bind, so a
   * view of an unrelated class with this ID would fail with ClassCastException.
   */
  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final LinearLayout btnPan;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final TextView content;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private DialogStopBinding(@NonNull FrameLayout rootView, @NonNull TextView btnLeft,
      @NonNull LinearLayout btnPan, @NonNull TextView btnRight, @NonNull TextView content,
      @NonNull ProgressBar progress, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnPan = btnPan;
    this.btnRight = btnRight;
    this.content = content;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  /**
   * Returns the FrameLayout type, which is narrower than the View that the ViewBinding interface
   * declares.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the layout's root as the result; attaching afterwards needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_stop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStopBinding bind(@NonNull View rootView) {
    int id;
    // Stops at the first miss: with progress and title both absent, only progress is named, since
    // it is checked earlier.
    missingId: {
      id = R.id.btnLeft;
      TextView btnLeft = rootView.findViewById(id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnPan;
      LinearLayout btnPan = rootView.findViewById(id);
      if (btnPan == null) {
        break missingId;
      }

      id = R.id.btnRight;
      TextView btnRight = rootView.findViewById(id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Requires a FrameLayout root; the cast fails for any other root type even if all seven
      // children were found.
      return new DialogStopBinding((FrameLayout) rootView, btnLeft, btnPan, btnRight, content,
          progress, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
