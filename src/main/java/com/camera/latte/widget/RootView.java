/*
 * Builds a page shell: on construction it paints a background colour and inflates a title bar
 * pinned to the top, and callers then hang a content view below that bar and toggle the bar's
 * parts. The bar's children are looked up once in initTitleBar, and the show and hide methods act
 * on those cached references. Content is placed below the bar by the bar's id, which
 * getTitleBarLayoutParams assigns to whichever view is the current bar. The layout-resource form
 * of addContentView also stacks a hidden overlay over the content area, reachable through
 * getShapeBg.
 */
package com.camera.latte.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.latte.R;

public class RootView extends RelativeLayout {

    private Context mContext;
    private View mContentView;

    private boolean isLoading;

    private ImageView mBack;
    private ImageView mTitleIcon;
    private ImageView mRightImage;
    private TextView mBackText;
    private TextView mTitle;
    private TextView mRightTxt;

    private View mTitleLine;
    private View mTitleBar;
    /**
     * Null until addContentView(int) runs, because the View overload does not create it.
     */
    private View shapeBg;

    public View getShapeBg() {
        return shapeBg;
    }

    public RootView(Context context) {
        super(context);
        init(context);
    }

    public RootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        this.setBackgroundColor(getResources().getColor(R.color.bg_color));

        initTitleBar();
    }

    private void initTitleBar() {
        // Inflated with a null root, so the layout's own root params are dropped and the bar uses
        // only the params built in getTitleBarLayoutParams.
        mTitleBar = LayoutInflater.from(getContext()).inflate(R.layout.title_layout, null);
        LayoutParams layoutParams = getTitleBarLayoutParams();
        mTitleBar.setVisibility(VISIBLE);
        addView(mTitleBar, layoutParams);

        // These lookups run once against the inflated bar, so later calls here reach these
        // children only while that bar is the one in use.
        mBack = (ImageView) mTitleBar.findViewById(R.id.back);
        mTitleIcon = (ImageView) mTitleBar.findViewById(R.id.title_icon);
        mBackText = (TextView) mTitleBar.findViewById(R.id.back_text);
        mTitle = (TextView) mTitleBar.findViewById(R.id.title);
        mRightTxt = (TextView) mTitleBar.findViewById(R.id.right_text);
        mRightImage = (ImageView) mTitleBar.findViewById(R.id.right_image);

        mTitleLine = mTitleBar.findViewById(R.id.title_line);
    }

    /**
     * Also stamps the bar's id as a side effect, so mTitleBar must already hold the bar, and the
     * content's BELOW rule in addContentView can then find it.
     */
    private LayoutParams getTitleBarLayoutParams() {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mTitleBar.setId(R.id.title_bar_layout);
        return layoutParams;
    }

    public void showBackImg(OnClickListener onClickListener) {
        if (mBack != null) {
            showBackImg();
            mBack.setOnClickListener(onClickListener);
        }
    }

    /**
     * The bar is shown first because hideTitleBar may have made it GONE, and setting the text
     * alone would leave it unseen.
     */
    public void showTitle(String title) {
        showTitleBar();
        showTitleTv();
        mTitle.setText(title);
    }

    public void showTitle(int res) {
        showTitleBar();
        showTitleTv();
        mTitle.setText(res);
    }

    /**
     * The right text and right image share one spot: this shows the text and hides the image. A
     * null listener keeps whatever listener the text already had.
     */
    public void showRightTxt(String text, OnClickListener onClickListener) {
        showTitleBar();
        showRightTxt();
        mRightTxt.setText(text);
        if (onClickListener != null) {
            mRightTxt.setOnClickListener(onClickListener);
        }
        hideRightImg();
    }

    public TextView getRightTextView() {
        return mRightTxt;
    }

    /**
     * An id of 0 or less is taken as no image: the bar is shown but the image keeps its old
     * drawable and visibility. Unlike showRightTxt, this does not hide the right text.
     */
    public void showRightImg(int id, OnClickListener onClickListener) {
        showTitleBar();
        if (id > 0) {
            mRightImage.setImageResource(id);
            if (onClickListener != null) {
                mRightImage.setOnClickListener(onClickListener);
            }
            showRightImg();
        }
    }

    public void showTitleBar() {
        mTitleBar.setVisibility(VISIBLE);
    }

    public void hideTitleBar() {
        mTitleBar.setVisibility(GONE);
    }

    public void showBackImg() {
        if (mBack != null) {
            mBack.setVisibility(VISIBLE);
        }
    }

    public void showBackImg(int id) {
        if (mBack != null) {
            mBack.setVisibility(VISIBLE);
            mBack.setImageResource(id);
        }
    }

    public void setBackImg(int id) {
        if (mBack != null) {
            mBack.setImageResource(id);
        }
    }

    public void hideBackImg() {
        if (mBack != null) {
            mBack.setVisibility(GONE);
        }
    }

    public void showTitleTv() {
        if (mTitle != null) {
            mTitle.setVisibility(VISIBLE);
        }
    }

    /**
     * INVISIBLE keeps the title's space in the bar, whereas hideBackImg uses GONE and gives its
     * space up.
     */
    public void hideTitleTv() {
        if (mTitle != null) {
            mTitle.setVisibility(INVISIBLE);
        }
    }

    public void showTitleIcon(int id) {
        mTitleIcon.setImageResource(id);
    }

    public void showRightTxt() {
        if (mRightTxt != null) {
            mRightTxt.setVisibility(VISIBLE);
        }
    }

    public void setRightTxtColor(int color) {
        mRightTxt.setTextColor(color);
    }

    public void hideRightTxt() {
        if (mRightTxt != null) {
            mRightTxt.setVisibility(INVISIBLE);
        }
    }

    public void showBackTxt(String str) {
        if (mBackText != null) {
            mBackText.setVisibility(VISIBLE);
            mBackText.setText(str);
        }
    }

    public void setBackTxtColor(int color) {
        if (mBackText != null) {
            mBackText.setTextColor(color);
        }
    }

    /**
     * Text and visibility change only when the back text view exists, and a null listener leaves
     * any earlier listener in place.
     */
    public void showBackTxt(String str, OnClickListener onClickListener) {
        if (mBackText != null) {
            mBackText.setVisibility(VISIBLE);
            mBackText.setText(str);
        }
        if (onClickListener != null) {
            mBackText.setOnClickListener(onClickListener);
        }
    }

    public void hideBackTxt() {
        if (mBackText != null) {
            mBackText.setVisibility(INVISIBLE);
        }
    }

    public void showRightImg() {
        if (mRightImage != null) {
            mRightImage.setVisibility(VISIBLE);
        }
    }

    public void hideRightImg() {
        if (mRightImage != null) {
            mRightImage.setVisibility(INVISIBLE);
        }
    }

    /**
     * The new bar gets the same id through getTitleBarLayoutParams, so content added earlier stays
     * below it. The cached child fields are not looked up again, so the show and hide methods
     * still act on the old bar's children.
     */
    public void addTitleBar(View titleBar) {
        removeView(mTitleBar);
        mTitleBar = titleBar;
        LayoutParams layoutParams = getTitleBarLayoutParams();
        addView(mTitleBar, layoutParams);
    }

    public void setTitleBarBackgroundColor(int color) {
        mTitleBar.setBackgroundColor(color);
    }

    public View getTitleBar() {
        return mTitleBar;
    }

    public void showLine() {
        if (mTitleLine != null) {
            mTitleLine.setVisibility(VISIBLE);
        }
    }

    public void hideLine() {
        if (mTitleLine != null) {
            mTitleLine.setVisibility(GONE);
        }
    }

    /**
     * Same as showLine(), and it also sets the line's colour.
     */
    public void showLine(int color) {
        if (mTitleLine != null) {
            mTitleLine.setVisibility(VISIBLE);
            mTitleLine.setBackgroundColor(color);
        }
    }

    /**
     * The content stretches from just below the bar to the parent's bottom, for example filling
     * everything under a visible bar.
     */
    public void addContentView(int layoutId) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.addView(mContentView, layoutParams);
        // The overlay reuses the content's layout params, so it covers exactly the content area,
        // and because it is added after the content it draws on top. It starts GONE.
        shapeBg = new View(getContext());
        shapeBg.setBackgroundColor(Color.parseColor("#60000000"));
        shapeBg.setVisibility(GONE);
        this.addView(shapeBg, layoutParams);
    }

    /**
     * Places the content the same way as the layout-id form but creates no overlay, so getShapeBg
     * stays null on this path.
     */
    public void addContentView(View mContentView) {
        this.mContentView = mContentView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW, mTitleBar.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        this.addView(mContentView, layoutParams);
    }
}
