// Stand-in for es.dmoral.toasty.Toasty (library not served by any registry here): custom(...) returns a real
// android.widget.Toast showing the message for the given duration (the icon and tint are not drawn).
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public final class Toasty {

    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, int iconRes, int tintColorRes,
                               int duration, boolean withIcon, boolean shouldTint) {
        return Toast.makeText(context, message, duration);
    }
}
