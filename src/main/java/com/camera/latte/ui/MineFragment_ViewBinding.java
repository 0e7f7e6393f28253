/*
 * Finds the fragment's five bound views by id inside the given view and assigns them to its
 * fields, failing if any id is missing or has the wrong type. unbind nulls the same fields and
 * clears the target. A second unbind throws IllegalStateException, so each binding can be cleared
 * only once.
 */
package com.camera.latte.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class MineFragment_ViewBinding implements Unbinder {
  private MineFragment target;

  public MineFragment_ViewBinding(MineFragment target, View source) {
    this.target = target;

    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", ImageView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.llEmpty = Utils.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    target.imgChange = Utils.findRequiredViewAsType(source, R.id.img_change, "field 'imgChange'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.feature_title, "field 'titleView'", TextView.class);
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // The target is nulled first, which is what makes the second unbind detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgHeader = null;
    target.recyclerview = null;
    target.llEmpty = null;
    target.imgChange = null;
    target.titleView = null;
  }
}
