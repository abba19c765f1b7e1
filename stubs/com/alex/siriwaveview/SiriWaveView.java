package com.alex.siriwaveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the SiriWaveView library, which no registry here serves: draws a sine wave across
 * the view, flat and still when stopped, moving while animating.
 */
public class SiriWaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean animating;
    private float phase;

    public SiriWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
    }

    public void setStrokeWidth(float width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void startAnimation() {
        animating = true;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        float amplitude = animating ? middle * 0.8f : middle * 0.05f;
        path.reset();
        path.moveTo(0, middle);
        for (int x = 0; x <= getWidth(); x += 4) {
            path.lineTo(x, middle + amplitude * (float) Math.sin(phase + x * 4 * Math.PI / getWidth()));
        }
        canvas.drawPath(path, paint);
        if (animating) {
            phase += 0.2f;
            postInvalidateDelayed(40);
        }
    }
}
