/*
 * ButterKnife binding for HomeFragment: the constructor finds the RecyclerView
 * feature_category_view in the given view, failing if it is missing or of another type; unbind
 * clears the field, and calling it twice throws.
 */
package com.camera.latte.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  @UiThread
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.featureCategoryView = Utils.findRequiredViewAsType(source, R.id.feature_category_view, "field 'featureCategoryView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.featureCategoryView = null;
  }
}
