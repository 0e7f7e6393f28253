/*
 * Looks up each view of the search activity layout by id and assigns it to the matching field of
 * SearchActivity, failing with the field's name in the message when a view is missing or has
 * another type; unbind clears those fields again.
 */
package com.camera.latte.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // The one-argument form binds against the window's decor view, so the whole activity layout is
    // searched.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchTextView'", EditText.class);
    target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
    target.tenorImg = Utils.findRequiredViewAsType(source, R.id.tenor_img, "field 'tenorImg'", ImageView.class);
    target.clearImg = Utils.findRequiredViewAsType(source, R.id.clear_img, "field 'clearImg'", ImageView.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentLayout'", FrameLayout.class);
    target.networkIssueLayout = Utils.findRequiredViewAsType(source, R.id.network_issue, "field 'networkIssueLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTextView = null;
    target.backImg = null;
    target.tenorImg = null;
    target.clearImg = null;
    target.fragmentLayout = null;
    target.networkIssueLayout = null;
  }
}
