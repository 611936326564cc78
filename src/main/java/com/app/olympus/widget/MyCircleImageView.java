package com.app.olympus.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An image view clipped to a circle (a person's photo).
 */
public class MyCircleImageView extends RoundRectCornerImageView {

    public MyCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float cornerRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }
}
