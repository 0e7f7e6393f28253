/*
 * View group that shows one label per string, inflated from the search_tag layout, and reports
 * taps to one listener. It measures its children first, then runs the same flow pass twice. In
 * onMeasure the pass only sums the row heights; in onLayout it places the labels. Rows wrap when
 * the next label would pass the inner width, with a gap of 8 dp between labels, between rows and
 * above the first row.
 */
package com.camera.latte.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.camera.latte.R;

import java.util.List;

/**
 * Lays out one clickable label per string, left to right, wrapping onto new lines.
 */
public class LabelsView extends ViewGroup {

    /**
     * Receives the tapped TextView, its string as data, and its index in the list given to
     * setLabels.
     */
    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    private OnLabelClickListener labelClickListener;

    public LabelsView(Context context) {
        super(context);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces all current labels, so calling it again with a new list does not append to the old
     * one.
     */
    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final String data = labels.get(i);
            final int position = i;
            View item = LayoutInflater.from(getContext()).inflate(R.layout.search_tag, this, false);
            final TextView label = item.findViewById(R.id.tag_text);
            label.setText(data);
            // The listener is read at tap time, so one set after setLabels still gets the taps.
            label.setOnClickListener(v -> {
                if (labelClickListener != null) {
                    labelClickListener.onLabelClick(label, data, position);
                }
            });
            addView(item);
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        labelClickListener = listener;
    }

    private int gap() {
        // 8 dp in pixels, cut down to an int; at density 2.75 that is 22 px.
        return (int) (8 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children must be measured first, because flow reads their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = flow(width - getPaddingLeft() - getPaddingRight(), false) + getPaddingTop() + getPaddingBottom();
        // The width always takes the spec's size, so with wrap_content it fills the space offered.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Runs flow on the same inner width as onMeasure, so labels are placed in exactly the rows
        // that were measured.
        flow(r - l - getPaddingLeft() - getPaddingRight(), true);
    }

    /**
     * Puts the measured labels in rows no wider than maxWidth, placing them when place is set, and
     * gives the height the rows take.
     */
    private int flow(int maxWidth, boolean place) {
        int x = 0;
        // Starting at one gap leaves a gap above the first row; with no labels the height is just
        // that gap.
        int y = gap();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The x > 0 check keeps a label wider than maxWidth on a row of its own rather than
            // wrapping before it. With maxWidth 300, gap 22 and widths 120, 120, 120, the labels
            // start at x 0 and 142. The third would end at 404, past 300, so it wraps.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += lineHeight + gap();
                lineHeight = 0;
            }
            if (place) {
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + gap();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The bottom row's height is added with no gap after it.
        return y + lineHeight;
    }
}
