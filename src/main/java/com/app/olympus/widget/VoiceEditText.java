package com.app.olympus.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's edit text, in the same font as VoiceTextView.
 */
public class VoiceEditText extends AppCompatEditText {

    public VoiceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(VoiceTextView.appFont(context));
    }
}
