/*
 * Draws a filled, light-grey speech bubble inside its bounds: a rounded rectangle that gives up
 * the pointer's height on one edge, plus a triangle reaching from that edge out to the bounds. The
 * path is rebuilt on every draw from the current bounds, corner radius and alignment, and each
 * setter invalidates so the change appears.
 */
package com.lorvinia.kalpsutils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A speech bubble: a rounded box with a triangular pointer on its top (side 1) or bottom (side 0)
 * edge, at its left (0), centre (1) or right (2).
 */
public class BubbleDrawable extends Drawable {
    /**
     * Only TOP puts the pointer on top; any other side value draws it at the bottom. Likewise any
     * alignment other than LEFT or RIGHT centres it.
     */
    public static final int BOTTOM = 0, TOP = 1;
    public static final int LEFT = 0, CENTER = 1, RIGHT = 2;
    /**
     * Height of the pointer and half the width of its base, in pixels.
     */
    private static final float POINTER = 20f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final int pointerSide;
    private float cornerRadius;
    private int pointerAlignment = CENTER;

    public BubbleDrawable(int pointerSide) {
        this.pointerSide = pointerSide;
        paint.setColor(0xFFEEEEEE);
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public void setPointerAlignment(int pointerAlignment) {
        this.pointerAlignment = pointerAlignment;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        boolean top = pointerSide == TOP;
        // The box loses POINTER pixels on the pointer's side; e.g. bounds 0 to 200 high with the
        // pointer on top give a box from 20 to 200.
        RectF box = new RectF(bounds.left, bounds.top + (top ? POINTER : 0), bounds.right, bounds.bottom - (top ? 0 : POINTER));
        // LEFT and RIGHT keep the pointer's base clear of the rounded corner: with radius 10 and a
        // left edge at 0, the tip sits at x=30 and the base spans 10 to 50.
        float x = pointerAlignment == LEFT ? box.left + cornerRadius + POINTER
                : pointerAlignment == RIGHT ? box.right - cornerRadius - POINTER : box.centerX();
        float edge = top ? box.top : box.bottom;
        path.reset();
        // The rectangle and the triangle share one path, so a single drawPath fills both with the
        // same paint.
        path.addRoundRect(box, cornerRadius, cornerRadius, Path.Direction.CW);
        path.moveTo(x - POINTER, edge);
        // The tip touches the outer edge of the bounds, while the base lies on the box edge.
        path.lineTo(x, top ? bounds.top : bounds.bottom);
        path.lineTo(x + POINTER, edge);
        path.close();
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent, because anti-aliased edges and corners leave partly covered pixels, and
        // setAlpha can lower the opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
