// Stand-in for com.klinker.android.link_builder.Link (the link_builder library is not served by any registry
// here): a piece of text to make clickable, with its look and its click listener. Applied by LinkBuilder.
package com.klinker.android.link_builder;

import android.graphics.Color;

public class Link {

    public interface OnClickListener {
        void onClick(String clickedText);
    }

    private final String text;
    private int textColor = Color.BLUE;
    private int textColorOfHighlightedLink = Color.BLUE;
    private float highlightAlpha = .15f;
    private boolean underlined = true;
    private boolean bold = false;
    private OnClickListener clickListener;

    public Link(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public Link setTextColor(int color) {
        textColor = color;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public Link setTextColorOfHighlightedLink(int color) {
        textColorOfHighlightedLink = color;
        return this;
    }

    public int getTextColorOfHighlightedLink() {
        return textColorOfHighlightedLink;
    }

    public Link setHighlightAlpha(float alpha) {
        highlightAlpha = alpha;
        return this;
    }

    public float getHighlightAlpha() {
        return highlightAlpha;
    }

    public Link setUnderlined(boolean underlined) {
        this.underlined = underlined;
        return this;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public Link setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public boolean isBold() {
        return bold;
    }

    public Link setOnClickListener(OnClickListener listener) {
        clickListener = listener;
        return this;
    }

    public OnClickListener getClickListener() {
        return clickListener;
    }
}
