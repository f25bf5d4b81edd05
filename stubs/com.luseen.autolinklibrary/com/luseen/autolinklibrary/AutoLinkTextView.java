// Stand-in for com.luseen.autolinklibrary.AutoLinkTextView (library not served by any registry here).
// A TextView whose setAutoLinkText(text) shows the text with every match of the added modes (URLs) as a
// coloured clickable span; a click on one calls the AutoLinkOnClickListener set at that moment.
package com.luseen.autolinklibrary;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import java.util.EnumSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends TextView {

    private final Set<AutoLinkMode> modes = EnumSet.noneOf(AutoLinkMode.class);
    private int urlModeColor = Color.BLUE;
    private AutoLinkOnClickListener autoLinkOnClickListener;
    private String autoLinkText = "";

    public AutoLinkTextView(Context context) {
        super(context);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addAutoLinkMode(AutoLinkMode... autoLinkModes) {
        for (AutoLinkMode mode : autoLinkModes) {
            if (mode != null) modes.add(mode);
        }
    }

    public void setUrlModeColor(int color) {
        urlModeColor = color;
    }

    public void setAutoLinkOnClickListener(AutoLinkOnClickListener listener) {
        autoLinkOnClickListener = listener;
    }

    public String getAutoLinkText() {
        return autoLinkText;
    }

    public void setAutoLinkText(String text) {
        autoLinkText = text == null ? "" : text;
        SpannableString spannable = new SpannableString(autoLinkText);
        for (AutoLinkMode mode : modes) {
            Matcher matcher = patternOf(mode).matcher(autoLinkText);
            while (matcher.find()) {
                spannable.setSpan(new AutoLinkSpan(mode, matcher.group(), colorOf(mode)),
                        matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(spannable);
    }

    private static Pattern patternOf(AutoLinkMode mode) {
        return Patterns.WEB_URL;
    }

    private int colorOf(AutoLinkMode mode) {
        return urlModeColor;
    }

    private class AutoLinkSpan extends ClickableSpan {
        private final AutoLinkMode mode;
        private final String matchedText;
        private final int color;

        AutoLinkSpan(AutoLinkMode mode, String matchedText, int color) {
            this.mode = mode;
            this.matchedText = matchedText;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            if (autoLinkOnClickListener != null) {
                autoLinkOnClickListener.onAutoLinkTextClick(mode, matchedText);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }
}
