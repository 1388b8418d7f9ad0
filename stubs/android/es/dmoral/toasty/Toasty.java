// Stand-in for the Toasty toast helper (es.dmoral.toasty.Toasty): plain android.widget.Toast
// messages made with Toast.makeText.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {
    /** An error toast with the message and duration. */
    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** As error(context, message, duration); withIcon is ignored (a plain toast has no icon). */
    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
