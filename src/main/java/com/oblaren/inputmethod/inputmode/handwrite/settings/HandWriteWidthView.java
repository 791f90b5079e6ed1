/*
 * Previews a handwriting stroke: an S-shaped curve across the view, drawn with the width from
 * setHWWidth and the colour HandWriteSettings holds when the view draws.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 笔迹宽度示例: one stroke drawn with the given width in the handwriting colour.
 */
public final class HandWriteWidthView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int width;

    public HandWriteWidthView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Round caps and joins show the width evenly at the ends and bends.
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setHWWidth(int width) {
        this.width = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        path.reset();
        path.moveTo(w / 8, h * 2 / 3);
        // The curve runs from the left eighth at two thirds of the height to the right eighth at
        // one third, with its control points pulling it up and then down.
        path.cubicTo(w * 3 / 8, 0, w * 5 / 8, h, w * 7 / 8, h / 3);
        paint.setStrokeWidth(width);
        paint.setColor(HandWriteSettings.getColor());
        canvas.drawPath(path, paint);
    }
}
