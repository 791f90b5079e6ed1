/*
 * Paints a hue-by-brightness palette in the top three quarters of the view and the chosen colour
 * in the bottom strip; touches on the palette set color through setColor, which redraws the view.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 选色板: hue from left to right and brightness from top to bottom; a touch picks the colour
 * under the finger, which the strip below shows.
 */
public final class ColorPickerView extends View {
    /**
     * Seven evenly spaced stops running from red back to red, so both edges of the palette are
     * red.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF,
            0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint paint = new Paint();
    private int color;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    private int getPaletteHeight() {
        return getHeight() * 3 / 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getPaletteHeight();
        paint.setShader(new LinearGradient(0, 0, width, 0, HUES, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        // A second pass, clear at the top and black at the bottom, darkens the hues towards the
        // bottom.
        paint.setShader(new LinearGradient(0, 0, 0, height, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, width, height, paint);
        paint.setShader(null);
        paint.setColor(color);
        canvas.drawRect(0, height, width, getHeight(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches on the strip pick nothing.
        if (event.getY() <= getPaletteHeight()) {
            float x = Math.max(0, Math.min(event.getX(), getWidth()));
            float y = Math.max(0, event.getY());
            // Worked example: on a palette 600 px wide and 300 px high, a touch at (300, 150)
            // gives hue 180, full saturation and value 0.5, a half-bright cyan.
            setColor(Color.HSVToColor(new float[] {360f * x / getWidth(), 1f, 1f - y / getPaletteHeight()}));
        }
        // Returning true keeps the move events coming, so dragging keeps updating the colour.
        return true;
    }
}
