package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the Toasty library, which no registry here serves: a success toast is a toast whose
 * text shows on green behind a tick.
 */
public class Toasty {
    public static Toast success(Context context, CharSequence message) {
        return success(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        // Toasty draws a tick icon; here it is a text character.
        TextView view = new TextView(context);
        view.setText("\u2714 " + message);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF388E3C);
        view.setPadding(32, 16, 32, 16);
        toast.setView(view);
        return toast;
    }
}
