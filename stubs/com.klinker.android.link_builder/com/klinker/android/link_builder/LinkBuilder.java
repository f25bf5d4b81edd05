// Stand-in for com.klinker.android.link_builder.LinkBuilder (library not served by any registry here):
// LinkBuilder.on(textView).addLink(link).build() turns every occurrence of each link's text in the view's
// current text into a clickable span (keeping the spans already there) that calls the link's OnClickListener.
package com.klinker.android.link_builder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LinkBuilder {

    private final TextView textView;
    private final List<Link> links = new ArrayList<>();

    private LinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilder on(TextView textView) {
        return new LinkBuilder(textView);
    }

    public LinkBuilder addLink(Link link) {
        links.add(link);
        return this;
    }

    public CharSequence build() {
        SpannableString spannable = new SpannableString(textView.getText());
        String text = spannable.toString();
        for (Link link : links) {
            String linkText = link.getText();
            if (linkText == null || linkText.isEmpty()) continue;
            int start = text.indexOf(linkText);
            while (start >= 0) {
                int end = start + linkText.length();
                spannable.setSpan(new LinkSpan(link), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (link.isBold()) {
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = text.indexOf(linkText, end);
            }
            int highlighted = link.getTextColorOfHighlightedLink();
            textView.setHighlightColor(Color.argb(Math.round(255 * link.getHighlightAlpha()),
                    Color.red(highlighted), Color.green(highlighted), Color.blue(highlighted)));
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
        return spannable;
    }

    private static class LinkSpan extends ClickableSpan {
        private final Link link;

        LinkSpan(Link link) {
            this.link = link;
        }

        @Override
        public void onClick(View widget) {
            if (link.getClickListener() != null) {
                link.getClickListener().onClick(link.getText());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(link.getTextColor());
            ds.setUnderlineText(link.isUnderlined());
        }
    }
}
