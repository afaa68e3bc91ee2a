/*
 * Holds typed references to the viewer screen's root FrameLayout and its views: the back, btnRGB
 * and home buttons, eglview, the layBottom and layViewer containers, and a progress bar. Each
 * inflate overload builds the activity_viewer layout and passes it to bind. bind finds each view
 * by ID in turn and creates the holder only when none is missing; otherwise it throws, naming the
 * missing ID.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.syvavel.algo.OSGEGLView;
import com.garvevo.handyscan.R;

public final class ActivityViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button back;

  @NonNull
  public final Button btnRGB;

  @NonNull
  public final OSGEGLView eglview;

  @NonNull
  public final Button home;

  @NonNull
  public final LinearLayout layBottom;

  @NonNull
  public final FrameLayout layViewer;

  @NonNull
  public final ProgressBar progress;

  /**
   * Private, so bind is the only way to create an instance, and every field is guaranteed
   * non-null.
   */
  private ActivityViewerBinding(@NonNull FrameLayout rootView, @NonNull Button back,
      @NonNull Button btnRGB, @NonNull OSGEGLView eglview, @NonNull Button home,
      @NonNull LinearLayout layBottom, @NonNull FrameLayout layViewer,
      @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.back = back;
    this.btnRGB = btnRGB;
    this.eglview = eglview;
    this.home = home;
    this.layBottom = layBottom;
    this.layViewer = layViewer;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent so the root's layout parameters fit it, then attaches it only on
   * request. If attachToParent is true and parent is null, addView throws NullPointerException.
   */
  @NonNull
  public static ActivityViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * id is set before each lookup, so the break leaves it naming the first missing view. Example:
   * if eglview is absent, back and btnRGB are found, and the error names R.id.eglview without home
   * or any later view being searched.
   */
  @NonNull
  public static ActivityViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      Button back = rootView.findViewById(id);
      if (back == null) {
        break missingId;
      }

      id = R.id.btnRGB;
      Button btnRGB = rootView.findViewById(id);
      if (btnRGB == null) {
        break missingId;
      }

      id = R.id.eglview;
      OSGEGLView eglview = rootView.findViewById(id);
      if (eglview == null) {
        break missingId;
      }

      id = R.id.home;
      Button home = rootView.findViewById(id);
      if (home == null) {
        break missingId;
      }

      id = R.id.layBottom;
      LinearLayout layBottom = rootView.findViewById(id);
      if (layBottom == null) {
        break missingId;
      }

      id = R.id.layViewer;
      FrameLayout layViewer = rootView.findViewById(id);
      if (layViewer == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after every lookup has
      // succeeded.
      return new ActivityViewerBinding((FrameLayout) rootView, back, btnRGB, eglview, home,
          layBottom, layViewer, progress);
    }
    // Reached only through a break. The resource name makes the missing view readable in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
