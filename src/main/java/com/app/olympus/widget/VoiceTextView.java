package com.app.olympus.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.app.olympus.R;

/**
 * The app's text view, in the app's font (assets/fonts, named by R.string.encode_normal_medium).
 */
public class VoiceTextView extends AppCompatTextView {

    private static Typeface appFont;

    public VoiceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(appFont(context));
    }

    /**
     * Loaded once: every text view and edit text shares it.
     */
    static Typeface appFont(Context context) {
        if (appFont == null) {
            appFont = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getString(R.string.encode_normal_medium));
        }
        return appFont;
    }
}
