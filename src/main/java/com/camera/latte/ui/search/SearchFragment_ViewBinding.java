/*
 * Finds the five views of the search fragment layout by id inside the given root and assigns them
 * to SearchFragment's fields, failing with the field's name when one is missing or has another
 * type; unbind sets them back to null.
 */
package com.camera.latte.ui.search;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Binds inside the view passed in, which SearchFragment supplies from onViewCreated.
   */
  public SearchFragment_ViewBinding(SearchFragment target, View source) {
    this.target = target;

    target.searchTextView = Utils.findRequiredViewAsType(source, R.id.search_text, "field 'searchTextView'", EditText.class);
    target.networkIssueLayout = Utils.findRequiredViewAsType(source, R.id.network_issue, "field 'networkIssueLayout'", LinearLayout.class);
    target.trendingLayout = Utils.findRequiredViewAsType(source, R.id.trending_layout, "field 'trendingLayout'", ConstraintLayout.class);
    target.tagsView = Utils.findRequiredViewAsType(source, R.id.tags_view, "field 'tagsView'", RecyclerView.class);
    target.trendingView = Utils.findRequiredViewAsType(source, R.id.trending_memes, "field 'trendingView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchTextView = null;
    target.networkIssueLayout = null;
    target.trendingLayout = null;
    target.tagsView = null;
    target.trendingView = null;
  }
}
