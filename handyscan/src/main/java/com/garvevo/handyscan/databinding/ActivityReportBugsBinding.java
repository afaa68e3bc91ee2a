/*
 * Binds the bug-report layout, whose root is a RelativeLayout, to twelve typed child fields. These
 * are a FrameLayout, a back image, a button, three text views, three edit texts, two plain Views
 * and an inner RelativeLayout. inflate builds the tree, and bind looks up each child in a fixed
 * order. The private constructor is reached only once every lookup has returned a view, so each
 * public field is non-null for the holder's lifetime.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;

public final class ActivityReportBugsBinding implements ViewBinding {
  /**
   * This is the view passed to bind. LinearLayoutAbout, by contrast, is looked up by id through
   * it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout LinearLayoutAbout;

  @NonNull
  public final ImageView back;

  @NonNull
  public final Button buttonSubmit;

  @NonNull
  public final EditText editTextEmail;

  @NonNull
  public final EditText editTextProblemDescription;

  @NonNull
  public final EditText editTextTitle;

  @NonNull
  public final FrameLayout layoutActivityTitle;

  @NonNull
  public final TextView textEmail;

  @NonNull
  public final TextView textProbleDescription;

  @NonNull
  public final TextView textTitle;

  /**
   * viewBelowTitle and viewBelowwEmail are typed as plain View, so any view class under those ids
   * binds without a cast failure.
   */
  @NonNull
  public final View viewBelowTitle;

  @NonNull
  public final View viewBelowwEmail;

  private ActivityReportBugsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout LinearLayoutAbout, @NonNull ImageView back,
      @NonNull Button buttonSubmit, @NonNull EditText editTextEmail,
      @NonNull EditText editTextProblemDescription, @NonNull EditText editTextTitle,
      @NonNull FrameLayout layoutActivityTitle, @NonNull TextView textEmail,
      @NonNull TextView textProbleDescription, @NonNull TextView textTitle,
      @NonNull View viewBelowTitle, @NonNull View viewBelowwEmail) {
    this.rootView = rootView;
    this.LinearLayoutAbout = LinearLayoutAbout;
    this.back = back;
    this.buttonSubmit = buttonSubmit;
    this.editTextEmail = editTextEmail;
    this.editTextProblemDescription = editTextProblemDescription;
    this.editTextTitle = editTextTitle;
    this.layoutActivityTitle = layoutActivityTitle;
    this.textEmail = textEmail;
    this.textProbleDescription = textProbleDescription;
    this.textTitle = textTitle;
    this.viewBelowTitle = viewBelowTitle;
    this.viewBelowwEmail = viewBelowwEmail;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReportBugsBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent, so the returned root is detached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityReportBugsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given false so that it returns the inflated root instead of parent.
    // Attaching is then done with addView only when requested.
    View root = inflater.inflate(R.layout.activity_report_bugs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityReportBugsBinding bind(@NonNull View rootView) {
    // Looks up every required child; the first missing one is reported by resource name.
    int id;
    // Twelve lookups run in the order below, and id is overwritten before each one, so on a break
    // it holds exactly the id that returned null. For example, a missing editTextTitle after five
    // successful lookups reports R.id.editTextTitle.
    missingId: {
      id = R.id.LinearLayoutAbout;
      // findViewById's generic result is cast to the declared type on assignment. A view of
      // another class under this id throws ClassCastException here rather than reporting a missing
      // id.
      RelativeLayout LinearLayoutAbout = rootView.findViewById(id);
      if (LinearLayoutAbout == null) {
        break missingId;
      }

      id = R.id.back;
      ImageView back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buttonSubmit;
      Button buttonSubmit = rootView.findViewById(id);
      if (buttonSubmit == null) {
        break missingId;
      }

      id = R.id.editTextEmail;
      EditText editTextEmail = rootView.findViewById(id);
      if (editTextEmail == null) {
        break missingId;
      }

      id = R.id.editTextProblemDescription;
      EditText editTextProblemDescription = rootView.findViewById(id);
      if (editTextProblemDescription == null) {
        break missingId;
      }

      id = R.id.editTextTitle;
      EditText editTextTitle = rootView.findViewById(id);
      if (editTextTitle == null) {
        break missingId;
      }

      id = R.id.layoutActivityTitle;
      FrameLayout layoutActivityTitle = rootView.findViewById(id);
      if (layoutActivityTitle == null) {
        break missingId;
      }

      id = R.id.textEmail;
      TextView textEmail = rootView.findViewById(id);
      if (textEmail == null) {
        break missingId;
      }

      id = R.id.textProbleDescription;
      TextView textProbleDescription = rootView.findViewById(id);
      if (textProbleDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.viewBelowTitle;
      View viewBelowTitle = rootView.findViewById(id);
      if (viewBelowTitle == null) {
        break missingId;
      }

      id = R.id.viewBelowwEmail;
      View viewBelowwEmail = rootView.findViewById(id);
      if (viewBelowwEmail == null) {
        break missingId;
      }

      // The cast holds only if the root is a RelativeLayout. The argument order matches the
      // constructor's parameter list and must be changed in step with it.
      return new ActivityReportBugsBinding((RelativeLayout) rootView, LinearLayoutAbout, back,
          buttonSubmit, editTextEmail, editTextProblemDescription, editTextTitle,
          layoutActivityTitle, textEmail, textProbleDescription, textTitle, viewBelowTitle,
          viewBelowwEmail);
    }
    // This is reached only via a break. The message carries the full resource name, such as
    // package:id/entry, of the first child not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
