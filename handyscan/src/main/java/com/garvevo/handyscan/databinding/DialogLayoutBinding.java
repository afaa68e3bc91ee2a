/*
 * Holds typed references to fourteen views of R.layout.dialog_layout plus its RelativeLayout root,
 * so dialog code can reach them without repeated lookups. The inflate overloads build the view
 * tree and pass its root to bind. bind resolves every ID in a fixed order and either constructs
 * the binding or throws, naming the first ID it could not find. All fields are final and set once
 * in the private constructor, so a binding always refers to a single tree, and a re-inflated tree
 * needs a fresh bind.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.garvevo.handyscan.R;
import com.suke.widget.SwitchButton;

public final class DialogLayoutBinding implements ViewBinding {
  /**
   * The root the layout was inflated or bound from; it is kept private and exposed through
   * getRoot, which returns it as a RelativeLayout rather than a plain View.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnLeft;

  @NonNull
  public final LinearLayout btnPan;

  @NonNull
  public final Button btnRight;

  @NonNull
  public final Button centerBtn;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView contentImageIv;

  @NonNull
  public final AppCompatImageView imgClose;

  @NonNull
  public final LinearLayoutCompat layContent;

  @NonNull
  public final LinearLayoutCompat laySwitchOpen;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView scanCloudTv;

  /**
   * This is a widget class from com.suke.widget; because findViewById infers its type from this
   * assignment, a view with this ID of any other class fails with ClassCastException in bind.
   */
  @NonNull
  public final SwitchButton switchOpen;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, after each argument has passed its null check
   * there.
   */
  private DialogLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button btnLeft,
      @NonNull LinearLayout btnPan, @NonNull Button btnRight, @NonNull Button centerBtn,
      @NonNull TextView content, @NonNull ImageView contentImageIv,
      @NonNull AppCompatImageView imgClose, @NonNull LinearLayoutCompat layContent,
      @NonNull LinearLayoutCompat laySwitchOpen, @NonNull ProgressBar progress,
      @NonNull RecyclerView recyclerView, @NonNull TextView scanCloudTv,
      @NonNull SwitchButton switchOpen, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnPan = btnPan;
    this.btnRight = btnRight;
    this.centerBtn = centerBtn;
    this.content = content;
    this.contentImageIv = contentImageIv;
    this.imgClose = imgClose;
    this.layContent = layContent;
    this.laySwitchOpen = laySwitchOpen;
    this.progress = progress;
    this.recyclerView = recyclerView;
    this.scanCloudTv = scanCloudTv;
    this.switchOpen = switchOpen;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container from which to build the root's layout params.
   */
  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout's own root
    // rather than the parent, which bind needs to cast. The parent is still passed so the root's
    // layout params suit it. Attaching is done by hand afterwards and requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLayoutBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so when a lookup breaks out it still holds the ID that failed,
    // and the error message below reports that ID.
    int id;
    // A labeled block used as a forward jump: any missing view breaks out to the throw, while the
    // success path returns from inside the block and never reaches it.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so if btnLeft and title were
      // both absent, only btnLeft would be named.
      id = R.id.btnLeft;
      Button btnLeft = rootView.findViewById(id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btnPan;
      LinearLayout btnPan = rootView.findViewById(id);
      if (btnPan == null) {
        break missingId;
      }

      id = R.id.btnRight;
      Button btnRight = rootView.findViewById(id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.centerBtn;
      Button centerBtn = rootView.findViewById(id);
      if (centerBtn == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.content_image_iv;
      ImageView contentImageIv = rootView.findViewById(id);
      if (contentImageIv == null) {
        break missingId;
      }

      id = R.id.imgClose;
      AppCompatImageView imgClose = rootView.findViewById(id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layContent;
      LinearLayoutCompat layContent = rootView.findViewById(id);
      if (layContent == null) {
        break missingId;
      }

      id = R.id.laySwitchOpen;
      LinearLayoutCompat laySwitchOpen = rootView.findViewById(id);
      if (laySwitchOpen == null) {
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

      id = R.id.scan_cloud_tv;
      TextView scanCloudTv = rootView.findViewById(id);
      if (scanCloudTv == null) {
        break missingId;
      }

      id = R.id.switchOpen;
      SwitchButton switchOpen = rootView.findViewById(id);
      if (switchOpen == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The cast requires the bound root to be a RelativeLayout; any other root type fails here
      // with ClassCastException, even when all fourteen children are present.
      return new DialogLayoutBinding((RelativeLayout) rootView, btnLeft, btnPan, btnRight,
          centerBtn, content, contentImageIv, imgClose, layContent, laySwitchOpen, progress,
          recyclerView, scanCloudTv, switchOpen, title);
    }
    // getResourceName gives the full package:type/entry form, so a missing btnPan yields a message
    // ending in id/btnPan.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
