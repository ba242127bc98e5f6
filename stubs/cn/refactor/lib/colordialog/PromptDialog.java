package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Stand-in for the ColorDialog library's prompt dialog, which no registry here serves: a title on
 * a coloured strip, a text and a button (android.R.id.button1) that calls its listener.
 */
public class PromptDialog extends Dialog {
    public static final int DIALOG_TYPE_INFO = 0;

    public interface OnPositiveListener {
        void onClick(PromptDialog dialog);
    }

    private final TextView title;
    private final TextView text;
    private final Button positive;

    public PromptDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setPadding(32, 32, 32, 32);
        text = new TextView(context);
        text.setId(android.R.id.message);
        text.setPadding(32, 32, 32, 32);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        setContentView(ColorDialog.column(context, title, text, positive));
    }

    /** Colours the title strip: blue for DIALOG_TYPE_INFO, the one type used. */
    public PromptDialog setDialogType(int type) {
        // The type argument is ignored and the strip is always blue, unlike the library, which
        // colours each dialog type differently.
        title.setBackgroundColor(0xFF1976D2);
        return this;
    }

    public PromptDialog setAnimationEnable(boolean enable) {
        getWindow().setWindowAnimations(enable ? android.R.style.Animation_Dialog : 0);
        return this;
    }

    public PromptDialog setTitleText(int resId) {
        title.setText(resId);
        return this;
    }

    public PromptDialog setContentText(CharSequence content) {
        text.setText(content);
        return this;
    }

    public PromptDialog setPositiveListener(int resId, OnPositiveListener listener) {
        positive.setText(resId);
        positive.setOnClickListener(v -> listener.onClick(this));
        return this;
    }
}
