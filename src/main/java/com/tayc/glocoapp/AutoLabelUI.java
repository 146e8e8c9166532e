/*
 * Adds and removes text labels as child views and arranges them in wrapping rows. onMeasure and
 * onLayout walk the children in the same order with the same wrap rule, so the measured height
 * matches where labels end up. Adding a label checks the limit in the current settings, tags the
 * label, and wires its click and cross handlers. Removal through the cross, removeLabel or clear
 * runs the same empty check. Every listener is optional and is called only when set.
 */
package com.tayc.glocoapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows text labels (chips) laid out left to right in rows that wrap. Each label is tagged with the
 * position it was added for (or its text), and removeLabel finds labels by that tag.
 */
public class AutoLabelUI extends ViewGroup {

    public interface OnLabelsCompletedListener {
        void onLabelsCompleted();
    }

    public interface OnRemoveLabelListener {
        void onRemoveLabel(Label removedLabel, int position);
    }

    public interface OnLabelsEmptyListener {
        void onLabelsEmpty();
    }

    public interface OnLabelClickListener {
        void onClickLabel(Label labelClicked);
    }

    /**
     * Defaults from the Builder: no label limit, cross shown, labels not clickable.
     */
    private AutoLabelUISettings settings = new AutoLabelUISettings.Builder().build();
    private OnLabelsCompletedListener onLabelsCompletedListener;
    private OnRemoveLabelListener onRemoveLabelListener;
    private OnLabelsEmptyListener onLabelsEmptyListener;
    private OnLabelClickListener onLabelClickListener;
    /** Gap between labels, both across and between rows. */
    private final int spacing;

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, e.g. density 2.0 gives 8 px.
        spacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** Applies to labels added after this call. */
    public void setSettings(AutoLabelUISettings settings) {
        this.settings = settings;
    }

    public boolean addLabel(String text) {
        // The text itself becomes the tag, so removeLabel(int) never matches these labels and the
        // remove listener gets -1 for them.
        return addLabelWithTag(text, text);
    }

    /**
     * The int is boxed to an Integer tag, which removeLabel matches with equals.
     */
    public boolean addLabel(String text, int position) {
        return addLabelWithTag(text, position);
    }

    private boolean addLabelWithTag(String text, final Object tag) {
        // getChildCount counts every child, hidden ones included. With maxLabels 3 and three
        // children, a fourth call notifies the listener and returns false without adding anything.
        if (settings.maxLabels != -1 && getChildCount() >= settings.maxLabels) {
            if (onLabelsCompletedListener != null) {
                onLabelsCompletedListener.onLabelsCompleted();
            }
            return false;
        }
        final Label label = new Label(getContext(), text, settings);
        label.setTag(tag);
        if (settings.labelsClickables) {
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onLabelClickListener != null) {
                        onLabelClickListener.onClickLabel(label);
                    }
                }
            });
        }
        // Wired only when the label has a cross view.
        if (label.cross != null) {
            label.cross.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removed first so that notifyIfEmpty counts the children left afterwards.
                    removeView(label);
                    if (onRemoveLabelListener != null) {
                        onRemoveLabelListener.onRemoveLabel(label, tag instanceof Integer ? (Integer) tag : -1);
                    }
                    notifyIfEmpty();
                }
            });
        }
        addView(label);
        return true;
    }

    /** Removes the label added for this position; false if there is none. */
    public boolean removeLabel(int position) {
        // Only the first child whose tag equals the boxed position is removed; returning right
        // away means the index shift from removeViewAt never matters.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (Integer.valueOf(position).equals(child.getTag())) {
                removeViewAt(i);
                notifyIfEmpty();
                return true;
            }
        }
        return false;
    }

    public void clear() {
        removeAllViews();
        notifyIfEmpty();
    }

    private void notifyIfEmpty() {
        if (getChildCount() == 0 && onLabelsEmptyListener != null) {
            onLabelsEmptyListener.onLabelsEmpty();
        }
    }

    public void setOnLabelsCompletedListener(OnLabelsCompletedListener listener) {
        onLabelsCompletedListener = listener;
    }

    public void setOnRemoveLabelListener(OnRemoveLabelListener listener) {
        onRemoveLabelListener = listener;
    }

    public void setOnLabelsEmptyListener(OnLabelsEmptyListener listener) {
        onLabelsEmptyListener = listener;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        onLabelClickListener = listener;
    }

    /**
     * Unless the height is exact, the view asks for the full height of all rows, even beyond an
     * AT_MOST limit, so getHeight() tells callers how tall an expanded container must be.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width gives no limit, so no label wraps and all of them stay in one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The height spec is unbounded, so a label is never squeezed to fit a row.
            measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A label wraps when it would pass the right edge, but never when it starts a row, so
            // a label wider than the row gets a row to itself. E.g. available 300, spacing 8,
            // labels 120 wide: the second starts at 128 and ends at 248; the third would end at
            // 376, so it wraps.
            if (x > 0 && x + w > available) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // The widest row's end, not counting the spacing after its last label.
            usedWidth = Math.max(usedWidth, x + w);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // resolveSize keeps the needed width under an AT_MOST limit and takes the given size for
        // EXACTLY.
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x starts at the left padding and this edge is absolute, so x + w > available here equals
        // the measure test with x from 0 against the width less both paddings, and rows break at
        // the same labels.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same rule as onMeasure: the first label of a row never wraps.
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Coordinates are relative to this view, and each child keeps its measured size.
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
