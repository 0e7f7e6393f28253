/*
 * ButterKnife binding for CategoryActivity: the constructor finds the RecyclerView with id
 * fameview, failing if it is missing or of another type; unbind clears it, and a second unbind
 * throws.
 */
package com.camera.latte.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    // The one-argument form searches the activity's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target, View source) {
    this.target = target;

    target.faceView = Utils.findRequiredViewAsType(source, R.id.fameview, "field 'faceView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.faceView = null;
  }
}
