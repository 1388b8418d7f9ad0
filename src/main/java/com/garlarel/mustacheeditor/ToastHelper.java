/*
 * Shows a short toast with a custom layout: random_toast is inflated, the message is put in its
 * txtMsg view, and the toast is centred 350 pixels below the middle of the screen.
 */
package com.garlarel.mustacheeditor;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    public static void showToast(Context context, String message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given, because the toast supplies its own window for the view.
        View toastLayout = inflater.inflate(R.layout.random_toast, null);

        Toast customToast = new Toast(context);
        TextView toastText = toastLayout.findViewById(R.id.txtMsg);
        toastText.setText(message);

        customToast.setView(toastLayout);
        customToast.setGravity(Gravity.CENTER, 0, 350);
        customToast.setDuration(Toast.LENGTH_SHORT);
        customToast.show();
    }
}
