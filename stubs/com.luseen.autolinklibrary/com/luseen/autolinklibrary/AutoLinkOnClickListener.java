// Stand-in for com.luseen.autolinklibrary.AutoLinkOnClickListener (library not served by any registry here):
// called by AutoLinkTextView when a linked part of its text is clicked.
package com.luseen.autolinklibrary;

public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
