/*
 * Implements the ViewBinding interface with a single getRoot method and no fields or view
 * references.
 */
package com.garvevo.revoscan.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemMoveToProjectBinding implements ViewBinding {
  @NonNull
  @Override
  public final View getRoot() {
    return null;
  }
}
