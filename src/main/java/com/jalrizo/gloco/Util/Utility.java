package com.jalrizo.gloco.Util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Helpers for ListViews that sit inside scrolling layouts.
 */
public class Utility {

    /**
     * Fixes the ListView's height to the sum of its rows, so it shows every row without scrolling
     * itself. Does nothing when there is no adapter. Calls getView once per row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // The width can still be 0 when this runs before the first layout pass.
        int width = listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight();
        // With an unspecified width, rows with wrapping text measure as one line and come out too
        // short.
        int widthSpec = width > 0
                ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int count = listAdapter.getCount();
        int totalHeight = listView.getPaddingTop() + listView.getPaddingBottom();
        // Passing the previous row back as convertView lets the adapter reuse one view for all
        // rows.
        View view = null;
        for (int i = 0; i < count; i++) {
            view = listAdapter.getView(i, view, listView);
            view.measure(widthSpec, heightSpec);
            totalHeight += view.getMeasuredHeight();
        }
        if (count > 1) {
            // Dividers sit only between rows: 3 rows of 50 px with a 2 px divider give 150 + 4 =
            // 154, plus padding.
            totalHeight += listView.getDividerHeight() * (count - 1);
        }

        // The list must already have layout params, i.e. be in a parent, or this throws.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }
}
