/*
 * Butter Knife view binding for ApplyActivity. The constructor looks up each required view by id
 * under the given root and writes it straight into the activity's fields. unbind nulls those same
 * fields and clears target, so the binding works once per instance and must be unbound only once.
 */
package com.camera.latte.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.camera.latte.R;

public class ApplyActivity_ViewBinding implements Unbinder {
    private ApplyActivity target;

    @UiThread
    public ApplyActivity_ViewBinding(ApplyActivity target) {
        // With no explicit root, views are searched in the window's decor view, so the activity's
        // content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyActivity_ViewBinding(ApplyActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with the quoted field name in its message when the id is
        // absent, and casts the found view to the given class; a wrong view type also fails here.
        target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
        target.imgBg = Utils.findRequiredViewAsType(source, R.id.img_bg, "field 'imgBg'", ImageView.class);
        // headView is bound as a plain View, so no cast is applied.
        target.headView = Utils.findRequiredView(source, R.id.view_header_bg, "field 'headView'");
        target.imgHeader = Utils.findRequiredViewAsType(source, R.id.img_header, "field 'imgHeader'", ImageView.class);
        target.clCreate = Utils.findRequiredViewAsType(source, R.id.cl_create, "field 'clCreate'", ConstraintLayout.class);
        target.imgShare1 = Utils.findRequiredViewAsType(source, R.id.img_share1, "field 'imgShare1'", ImageView.class);
        target.imgShare2 = Utils.findRequiredViewAsType(source, R.id.img_share2, "field 'imgShare2'", ImageView.class);
        target.imgShare3 = Utils.findRequiredViewAsType(source, R.id.img_share3, "field 'imgShare3'", ImageView.class);
        target.imgDown = Utils.findRequiredViewAsType(source, R.id.img_down, "field 'imgDown'", ImageView.class);
        target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
        target.clShare = Utils.findRequiredViewAsType(source, R.id.cl_share, "field 'clShare'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyActivity target = this.target;
        // target is the one-shot marker: a second unbind finds it null and throws instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference first means the binding no longer holds the activity, even before
        // the fields below are cleared.
        this.target = null;

        target.img = null;
        target.imgBg = null;
        target.headView = null;
        target.imgHeader = null;
        target.clCreate = null;
        target.imgShare1 = null;
        target.imgShare2 = null;
        target.imgShare3 = null;
        target.imgDown = null;
        target.imgMore = null;
        target.clShare = null;
    }
}
