/*
 * Builds one horizontal chip view from AutoLabelUISettings: an optional background, padding, a
 * TextView with optional colour and size, and, when showCross is set, a fixed-size cross icon
 * after the text. A zero in a settings field means that property is left at the platform default.
 */
package com.tayc.glocoapp;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One chip in an AutoLabelUI: its text and, when the settings ask for it, a cross icon.
 */
public class Label extends LinearLayout {
    private final TextView textView;
    /** Null when the settings hide the cross. */
    final ImageView cross;

    Label(Context context, String text, AutoLabelUISettings settings) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (settings.backgroundResource != 0) {
            setBackgroundResource(settings.backgroundResource);
        }
        int padding = settings.labelPadding;
        // Vertical padding is half the horizontal padding, using integer division: a labelPadding
        // of 10 gives 10 left and right and 5 top and bottom, and 7 gives 3.
        setPadding(padding, padding / 2, padding, padding / 2);

        textView = new TextView(context);
        textView.setText(text);
        if (settings.textColor != 0) {
            // textColor is read as a colour resource id and resolved through ContextCompat, not
            // used as a raw colour.
            textView.setTextColor(ContextCompat.getColor(context, settings.textColor));
        }
        if (settings.textSize != 0) {
            float size;
            // textSize is first tried as a dimension resource id. If no such resource exists, the
            // number itself is used as pixels, so 24 gives 24px.
            try {
                size = getResources().getDimension(settings.textSize);
            } catch (Resources.NotFoundException e) {
                size = settings.textSize;
            }
            // Both branches yield pixels, so the unit is PX; the one-argument setTextSize would
            // read the value as sp.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        addView(textView);

        if (settings.showCross) {
            cross = new ImageView(context);
            cross.setImageResource(settings.iconCross);
            cross.setPadding(padding / 2, 0, 0, 0);
            // The icon is 20dp square, so a density of 2.0 gives 40px. The layout width adds
            // padding/2 to make room for the cross's own left padding.
            int side = (int) (20 * getResources().getDisplayMetrics().density);
            addView(cross, new LayoutParams(side + padding / 2, side));
        } else {
            cross = null;
        }
    }

    public String getText() {
        return textView.getText().toString();
    }
}
