/*
 * Builder collects the popup's content view, size and focus, and lets listeners and texts be set
 * on views inside the content; build() hands the collected values to the PopupWindow constructor.
 * The content view must be set before addViewOnclick or setContent, which look up their views in
 * it at once. Later size calls override earlier ones.
 */
package com.elnenix.protune.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A PopupWindow built in one chain: its view, size, focus, click listeners and texts.
 */
public class CustomPopupWindow extends PopupWindow {

    private CustomPopupWindow(Builder builder) {
        super(builder.contentView, builder.width, builder.height, builder.focusable);
        // With a background set and outside touches allowed, a touch outside the popup dismisses
        // it; the transparent colour keeps the content's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    public static class Builder {
        private View contentView;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean focusable;

        /**
         * The context is not used.
         */
        public Builder(Context context) {
        }

        public Builder view(View view) {
            contentView = view;
            return this;
        }

        public Builder widthpx(int width) {
            this.width = width;
            return this;
        }

        public Builder heightpx(int height) {
            this.height = height;
            return this;
        }

        /**
         * Passing false leaves any size set earlier untouched.
         */
        public Builder isFullScreen(boolean fullScreen) {
            if (fullScreen) {
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            return this;
        }

        public Builder isFocusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public Builder addViewOnclick(int viewId, View.OnClickListener listener) {
            // Throws a NullPointerException if view() hasn't been called or if the id isn't in the
            // content.
            contentView.findViewById(viewId).setOnClickListener(listener);
            return this;
        }

        public Builder setContent(int viewId, String text) {
            ((TextView) contentView.findViewById(viewId)).setText(text);
            return this;
        }

        public CustomPopupWindow build() {
            return new CustomPopupWindow(this);
        }
    }
}
