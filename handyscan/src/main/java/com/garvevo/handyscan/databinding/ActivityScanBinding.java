/*
 * Declares the data-binding holder for the scan layout: forty-three view fields and one bindable
 * Boolean variable. The view fields include buttons, radio buttons with a RadioGroup, layouts,
 * text views and views of the imported OSGEGLView, VideoSurfaceView and VideoTextureView types.
 * The class is abstract: its constructor only stores the views and forwards binding bookkeeping to
 * ViewDataBinding, and setIsShowLeftVideo is left to a concrete subclass. The static inflate and
 * bind methods take the default component from DataBindingUtil when none is given, delegate to
 * ViewDataBinding, and cast its result to this type.
 */
package com.garvevo.handyscan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.syvavel.algo.OSGEGLView;
import com.garvevo.handyscan.R;
import com.garvevo.view.VideoSurfaceView;
import com.garvevo.view.VideoTextureView;

public abstract class ActivityScanBinding extends ViewDataBinding {
  @NonNull
  public final TextView SN;

  @NonNull
  public final AppCompatImageView back;

  @NonNull
  public final AppCompatTextView btnDelete;

  @NonNull
  public final AppCompatTextView btnFuse;

  @NonNull
  public final AppCompatTextView btnMesh;

  @NonNull
  public final AppCompatTextView btnPause;

  @NonNull
  public final Button btnRGB;

  @NonNull
  public final AppCompatTextView btnRedo;

  @NonNull
  public final AppCompatImageButton btnRestart;

  @NonNull
  public final AppCompatTextView btnStart;

  @NonNull
  public final AppCompatTextView btnStop;

  @NonNull
  public final AppCompatTextView btnTexture;

  @NonNull
  public final AppCompatTextView btnUndo;

  @NonNull
  public final ImageView connectFlag;

  @NonNull
  public final TextView countDownView;

  @NonNull
  public final OSGEGLView depthCamera;

  @NonNull
  public final VideoSurfaceView depthCameraSurface;

  @NonNull
  public final VideoTextureView depthCameraSurfaceTwo;

  @NonNull
  public final RadioButton distance1;

  @NonNull
  public final RadioButton distance2;

  @NonNull
  public final RadioButton distance3;

  @NonNull
  public final RadioButton distance4;

  /**
   * distanceGroup and distance1 through distance4 are stored as independent fields, and nothing in
   * this class ties the buttons to the group.
   */
  @NonNull
  public final RadioGroup distanceGroup;

  @NonNull
  public final TextView frames;

  @NonNull
  public final LinearLayout h2vOne;

  @NonNull
  public final LinearLayout h2vThree;

  @NonNull
  public final LinearLayout h2vTwo;

  @NonNull
  public final Button home;

  @NonNull
  public final RelativeLayout homepan;

  @NonNull
  public final TextView info;

  @NonNull
  public final AppCompatImageView irSetting;

  @NonNull
  public final RelativeLayout lineLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final VideoSurfaceView rgbCamera;

  @NonNull
  public final VideoTextureView rgbCameraSurfaceTwo;

  @NonNull
  public final FrameLayout rgbLayout;

  @NonNull
  public final FrameLayout rgbLayoutNoRgb;

  @NonNull
  public final AppCompatImageView rgbSetting;

  @NonNull
  public final CheckBox textureCheck;

  @NonNull
  public final LinearLayout v2hOne;

  @NonNull
  public final LinearLayout v2hTwoWwHm;

  @NonNull
  public final Button viewBtn;

  @NonNull
  public final ImageView voice;

  @Bindable
  protected Boolean mIsShowLeftVideo;

  protected ActivityScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView SN, AppCompatImageView back, AppCompatTextView btnDelete,
      AppCompatTextView btnFuse, AppCompatTextView btnMesh, AppCompatTextView btnPause,
      Button btnRGB, AppCompatTextView btnRedo, AppCompatImageButton btnRestart,
      AppCompatTextView btnStart, AppCompatTextView btnStop, AppCompatTextView btnTexture,
      AppCompatTextView btnUndo, ImageView connectFlag, TextView countDownView,
      OSGEGLView depthCamera, VideoSurfaceView depthCameraSurface,
      VideoTextureView depthCameraSurfaceTwo, RadioButton distance1, RadioButton distance2,
      RadioButton distance3, RadioButton distance4, RadioGroup distanceGroup, TextView frames,
      LinearLayout h2vOne, LinearLayout h2vThree, LinearLayout h2vTwo, Button home,
      RelativeLayout homepan, TextView info, AppCompatImageView irSetting,
      RelativeLayout lineLayout, ProgressBar progress, VideoSurfaceView rgbCamera,
      VideoTextureView rgbCameraSurfaceTwo, FrameLayout rgbLayout, FrameLayout rgbLayoutNoRgb,
      AppCompatImageView rgbSetting, CheckBox textureCheck, LinearLayout v2hOne,
      LinearLayout v2hTwoWwHm, Button viewBtn, ImageView voice) {
    // _localFieldCount tells ViewDataBinding how many observable variables to track.
    // _bindingComponent is the component that the static factories resolved.
    super(_bindingComponent, _root, _localFieldCount);
    this.SN = SN;
    this.back = back;
    this.btnDelete = btnDelete;
    this.btnFuse = btnFuse;
    this.btnMesh = btnMesh;
    this.btnPause = btnPause;
    this.btnRGB = btnRGB;
    this.btnRedo = btnRedo;
    this.btnRestart = btnRestart;
    this.btnStart = btnStart;
    this.btnStop = btnStop;
    this.btnTexture = btnTexture;
    this.btnUndo = btnUndo;
    this.connectFlag = connectFlag;
    this.countDownView = countDownView;
    this.depthCamera = depthCamera;
    this.depthCameraSurface = depthCameraSurface;
    this.depthCameraSurfaceTwo = depthCameraSurfaceTwo;
    this.distance1 = distance1;
    this.distance2 = distance2;
    this.distance3 = distance3;
    this.distance4 = distance4;
    this.distanceGroup = distanceGroup;
    this.frames = frames;
    this.h2vOne = h2vOne;
    this.h2vThree = h2vThree;
    this.h2vTwo = h2vTwo;
    this.home = home;
    this.homepan = homepan;
    this.info = info;
    this.irSetting = irSetting;
    this.lineLayout = lineLayout;
    this.progress = progress;
    this.rgbCamera = rgbCamera;
    this.rgbCameraSurfaceTwo = rgbCameraSurfaceTwo;
    this.rgbLayout = rgbLayout;
    this.rgbLayoutNoRgb = rgbLayoutNoRgb;
    this.rgbSetting = rgbSetting;
    this.textureCheck = textureCheck;
    this.v2hOne = v2hOne;
    this.v2hTwoWwHm = v2hTwoWwHm;
    this.viewBtn = viewBtn;
    this.voice = voice;
  }

  /**
   * This is abstract, so each concrete subclass defines how a new value is stored and applied. The
   * annotation permits null.
   */
  public abstract void setIsShowLeftVideo(@Nullable Boolean isShowLeftVideo);

  @Nullable
  public Boolean getIsShowLeftVideo() {
    // The boxed value is returned as stored, so callers must handle null before treating it as a
    // boolean condition.
    return mIsShowLeftVideo;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // This uses DataBindingUtil's default component, which is null unless one was registered with
    // setDefaultComponent. The non-deprecated overload routes through the deprecated one.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal performs any attaching itself, so no manual addView is needed here. The cast
    // narrows the generic ViewDataBinding it returns.
    return (ActivityScanBinding)inflateInternal(inflater, R.layout.activity_scan, parent, attachToParent, component);
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    // This passes no parent, so the root is detached and gets no parent layout params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityScanBinding)inflateInternal(inflater, R.layout.activity_scan, null, false, component);
  }

  @NonNull
  public static ActivityScanBinding bind(@NonNull View view) {
    // The default component is filled in the same way as in the inflate overloads.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityScanBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind resolves the concrete binding class for R.layout.activity_scan through
    // the data-binding mapper and binds it to view. The cast narrows its ViewDataBinding result to
    // this type.
    return (ActivityScanBinding)bind(component, view, R.layout.activity_scan);
  }
}
