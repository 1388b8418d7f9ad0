// Stand-in for the Toasty toast helper (obfuscated as e.a.a.e_2, as its callers name it): plain
// android.widget.Toast messages made with Toast.makeText.
package e.a.a;

import android.content.Context;
import android.widget.Toast;

public class e_2 {
    /** A toast with the message and duration (error toast, as the callers use it). */
    public static Toast b(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    /** As b(...); withIcon is ignored (a plain toast has no icon). */
    public static Toast c(Context context, CharSequence message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
