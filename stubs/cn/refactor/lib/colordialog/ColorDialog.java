/*
 * Builds all its views in the constructor and stacks image, title, text and the row of two buttons
 * with column, which PromptDialog also uses; the setters only change those views afterwards, and
 * each listener setter wraps its listener so that a click passes this dialog back.
 */
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ColorDialog library's dialog, which no registry here serves: a title, an image
 * on a coloured strip, a text and two buttons (android.R.id.button2, button1) that call listeners.
 */
public class ColorDialog extends Dialog {
    public interface OnPositiveListener {
        void onClick(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void onClick(ColorDialog dialog);
    }

    private final ImageView image;
    private final TextView title;
    private final TextView text;
    private final Button negative;
    private final Button positive;

    public ColorDialog(Context context) {
        super(context);
        image = new ImageView(context);
        image.setBackgroundColor(0xFFFFA000);
        image.setPadding(0, 24, 0, 24);
        title = new TextView(context);
        title.setPadding(32, 32, 32, 0);
        title.setTextSize(20);
        text = new TextView(context);
        text.setId(android.R.id.message);
        text.setPadding(32, 32, 32, 32);
        negative = new Button(context);
        negative.setId(android.R.id.button2);
        positive = new Button(context);
        positive.setId(android.R.id.button1);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(negative);
        buttons.addView(positive);
        setContentView(column(context, image, title, text, buttons));
    }

    /** The views one below the other: the content of this library's dialogs. */
    static LinearLayout column(Context context, View... views) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (View view : views)
            column.addView(view);
        return column;
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title.setText(title);
    }

    public void setContentText(CharSequence content) {
        text.setText(content);
    }

    public void setContentImage(Drawable drawable) {
        image.setImageDrawable(drawable);
    }

    public ColorDialog setPositiveListener(CharSequence label, OnPositiveListener listener) {
        positive.setText(label);
        positive.setOnClickListener(v -> listener.onClick(this));
        return this;
    }

    public ColorDialog setNegativeListener(CharSequence label, OnNegativeListener listener) {
        negative.setText(label);
        negative.setOnClickListener(v -> listener.onClick(this));
        return this;
    }
}
