// Stand-in for com.luseen.autolinklibrary.AutoLinkMode (the AutoLinkTextView library is not served by any
// registry here): the kinds of text AutoLinkTextView makes clickable. Only the mode the app uses.
package com.luseen.autolinklibrary;

public enum AutoLinkMode {
    MODE_URL
}
