/*
 * View binding for the activity_about layout: inflate builds the view tree, and bind finds each
 * required child by id and keeps it in a final field. If any child is absent, bind throws instead
 * of returning a partial binding. The root is cast to LinearLayoutCompat and returned by getRoot.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ActivityAboutBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final LinearLayout LinearLayoutAbout;

  @NonNull
  public final TextView about;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button buttonReportBugs;

  @NonNull
  public final TextView noShowTv;

  @NonNull
  public final TextView textForum;

  @NonNull
  public final TextView textForumPromt;

  @NonNull
  public final TextView txtAbout;

  /**
   * Private, so instances come only from bind or inflate after every view is found.
   */
  private ActivityAboutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayout LinearLayoutAbout, @NonNull TextView about, @NonNull ImageView back,
      @NonNull Button buttonReportBugs, @NonNull TextView noShowTv, @NonNull TextView textForum,
      @NonNull TextView textForumPromt, @NonNull TextView txtAbout) {
    this.rootView = rootView;
    this.LinearLayoutAbout = LinearLayoutAbout;
    this.about = about;
    this.back = back;
    this.buttonReportBugs = buttonReportBugs;
    this.noShowTv = noShowTv;
    this.textForum = textForum;
    this.textForumPromt = textForumPromt;
    this.txtAbout = txtAbout;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and attaches manually afterwards, so the inflated
    // root itself is what gets added and bound. The parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the id before its lookup, so when a lookup returns null the break leaves
    // id naming the missing view for the error below.
    missingId: {
      id = R.id.LinearLayoutAbout;
      LinearLayout LinearLayoutAbout = rootView.findViewById(id);
      if (LinearLayoutAbout == null) {
        break missingId;
      }

      id = R.id.about;
      TextView about = rootView.findViewById(id);
      if (about == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buttonReportBugs;
      Button buttonReportBugs = rootView.findViewById(id);
      if (buttonReportBugs == null) {
        break missingId;
      }

      id = R.id.no_show_tv;
      TextView noShowTv = rootView.findViewById(id);
      if (noShowTv == null) {
        break missingId;
      }

      id = R.id.textForum;
      TextView textForum = rootView.findViewById(id);
      if (textForum == null) {
        break missingId;
      }

      id = R.id.textForumPromt;
      TextView textForumPromt = rootView.findViewById(id);
      if (textForumPromt == null) {
        break missingId;
      }

      id = R.id.txtAbout;
      TextView txtAbout = rootView.findViewById(id);
      if (txtAbout == null) {
        break missingId;
      }

      // The layout root must be a LinearLayoutCompat; any other root type makes this cast throw
      // ClassCastException.
      return new ActivityAboutBinding((LinearLayoutCompat) rootView, LinearLayoutAbout, about,
          back, buttonReportBugs, noShowTv, textForum, textForumPromt, txtAbout);
    }
    // Only reached through a break, with id still holding the view that was not found; its
    // resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
