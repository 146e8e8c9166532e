package com.tayc.glocoapp;

/**
 * How AutoLabelUI draws and limits its labels. Resource ids (background, cross icon, text colour,
 * text size dimen) are resolved by the labels; 0 leaves the default. maxLabels -1 means unlimited.
 */
public class AutoLabelUISettings {
    /**
     * Values are copied from the builder at build time, so later builder calls do not change
     * settings already built.
     */
    final int maxLabels;
    final boolean showCross;
    final boolean labelsClickables;
    final int backgroundResource;
    final int iconCross;
    final int textColor;
    final int textSize;
    final int labelPadding;

    private AutoLabelUISettings(Builder builder) {
        maxLabels = builder.maxLabels;
        showCross = builder.showCross;
        labelsClickables = builder.labelsClickables;
        backgroundResource = builder.backgroundResource;
        iconCross = builder.iconCross;
        textColor = builder.textColor;
        textSize = builder.textSize;
        labelPadding = builder.labelPadding;
    }

    public static class Builder {
        /**
         * -1 means no limit; 0 would refuse every label, since the child count is always at least
         * 0.
         */
        private int maxLabels = -1;
        /**
         * On by default, so labels get a cross that removes them unless turned off.
         */
        private boolean showCross = true;
        /**
         * Off by default, so the label click listener never fires unless this is enabled.
         */
        private boolean labelsClickables = false;
        private int backgroundResource = 0;
        private int iconCross = android.R.drawable.ic_menu_close_clear_cancel;
        private int textColor = 0;
        private int textSize = 0;
        /**
         * Pixels, not dp: 10 px is the same on every screen density.
         */
        private int labelPadding = 10;

        public Builder withMaxLabels(int maxLabels) {
            this.maxLabels = maxLabels;
            return this;
        }

        public Builder withShowCross(boolean showCross) {
            this.showCross = showCross;
            return this;
        }

        public Builder withLabelsClickables(boolean labelsClickables) {
            this.labelsClickables = labelsClickables;
            return this;
        }

        public Builder withBackgroundResource(int backgroundResource) {
            this.backgroundResource = backgroundResource;
            return this;
        }

        public Builder withIconCross(int iconCross) {
            this.iconCross = iconCross;
            return this;
        }

        /** A colour resource id. */
        public Builder withTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        /** A dimen resource id; a value that is not one is taken as pixels. */
        public Builder withTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** Padding inside each label, in pixels. */
        public Builder withLabelPadding(int labelPadding) {
            this.labelPadding = labelPadding;
            return this;
        }

        /**
         * Each call makes a new settings object, so one builder can make several.
         */
        public AutoLabelUISettings build() {
            return new AutoLabelUISettings(this);
        }
    }
}
