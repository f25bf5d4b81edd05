// Stand-in for com.github.florent37.shapeofview.shapes.RoundRectView (the ShapeOfView library is not served by
// any registry here): a FrameLayout holding its children, as the app uses it (a clickable/showable container).
package com.github.florent37.shapeofview.shapes;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Unlike the library's view, this draws no rounded corners and clips nothing.
 */
public class RoundRectView extends FrameLayout {

    public RoundRectView(Context context) {
        super(context);
    }

    public RoundRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
