/*
 * Finds the trending and recent label views, the recent title and the clear icon by id in the
 * given root and assigns them to SearchMainFragment's fields, failing with the field's name when
 * one is missing or has another type; unbind sets them back to null.
 */
package com.camera.latte.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;
import com.camera.latte.widget.LabelsView;

public class SearchMainFragment_ViewBinding implements Unbinder {
  private SearchMainFragment target;

  public SearchMainFragment_ViewBinding(SearchMainFragment target, View source) {
    this.target = target;

    target.trendingTags = Utils.findRequiredViewAsType(source, R.id.trending_tags, "field 'trendingTags'", LabelsView.class);
    target.recentTitle = Utils.findRequiredViewAsType(source, R.id.recent_tags_title, "field 'recentTitle'", TextView.class);
    target.recentTags = Utils.findRequiredViewAsType(source, R.id.recent_tags, "field 'recentTags'", LabelsView.class);
    target.clearImg = Utils.findRequiredViewAsType(source, R.id.clear_img, "field 'clearImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    SearchMainFragment target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trendingTags = null;
    target.recentTitle = null;
    target.recentTags = null;
    target.clearImg = null;
  }
}
