/*
 * Binds the activity's gallery label, image container and arrow icon, found by id inside a view,
 * which defaults to the window's decor view. Any missing id or wrong type fails the lookup. unbind
 * nulls those fields and throws IllegalStateException if called again.
 */
package com.camera.latte.ui.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class PhotoLibraryActivity_ViewBinding implements Unbinder {
  private PhotoLibraryActivity target;

  public PhotoLibraryActivity_ViewBinding(PhotoLibraryActivity target) {
    // Uses the whole window's decor view as the search root for the three ids.
    this(target, target.getWindow().getDecorView());
  }

  public PhotoLibraryActivity_ViewBinding(PhotoLibraryActivity target, View source) {
    this.target = target;

    target.tvGallery = Utils.findRequiredViewAsType(source, R.id.tv_gallery, "field 'tvGallery'", TextView.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.fg_image, "field 'photoLayout'", FrameLayout.class);
    target.imgGallery = Utils.findRequiredViewAsType(source, R.id.img_gallery, "field 'imgGallery'", ImageView.class);
  }

  @Override
  public void unbind() {
    PhotoLibraryActivity target = this.target;
    // The target is cleared first, so a repeated unbind is detected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvGallery = null;
    target.photoLayout = null;
    target.imgGallery = null;
  }
}
