/*
 * Clips drawing to a rounded rectangle the size of the view before the image is drawn; subclasses
 * change only the radius, through cornerRadius().
 */
package com.app.olympus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view with rounded corners (a mailer's image).
 */
public class RoundRectCornerImageView extends AppCompatImageView {

    /**
     * Passed straight to addRoundRect, so the value is in pixels, not dp.
     */
    private static final float RADIUS = 18.0f;
    private final Path clip = new Path();

    public RoundRectCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected float cornerRadius() {
        return RADIUS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reset so the shape from the previous draw does not add to this one when the view's size
        // has changed.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius(), cornerRadius(), Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
