// Stand-in for the ACProgressLite "flower" progress dialog (obfuscated as c.a.a.b_2, with its
// builder c_2, as its callers name them): a Dialog showing a spinner and the given text.
package c.a.a;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class b_2 extends Dialog {
    private b_2(Context context, String text, int textColor, int backgroundColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        box.setBackgroundColor(backgroundColor);
        box.addView(new ProgressBar(context));
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(textColor);
        box.addView(label);
        setContentView(box);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
    }

    /** Builder: v = spin direction, y = theme (text) colour, x = text, w = fade (background) colour, u = build. */
    public static class c_2 {
        private final Context context;
        private String text = "";
        private int themeColor = Color.WHITE;
        private int fadeColor = Color.DKGRAY;

        public c_2(Context context) {
            this.context = context;
        }

        /** Spin direction; the stand-in's spinner has only one. */
        public c_2 v(int direction) {
            return this;
        }

        public c_2 y(int color) {
            themeColor = color;
            return this;
        }

        public c_2 x(String text) {
            this.text = text;
            return this;
        }

        public c_2 w(int color) {
            fadeColor = color;
            return this;
        }

        public b_2 u() {
            return new b_2(context, text, themeColor, fadeColor);
        }
    }
}
