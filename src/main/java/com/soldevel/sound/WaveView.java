/*
 * Custom view that draws a center icon. While animating, it also draws a filled circle and
 * translucent rings that grow outward and fade. A handler runnable invalidates the view every 50
 * ms, and each onDraw both paints the rings and advances their radii by 4 px, so drawing itself
 * drives the motion. onSizeChanged derives the center, the circle radius from the icon size and
 * the starting ring spacing, so the icon must be loaded before the first layout. A tap released
 * inside the center circle calls the registered OnCenterWaveClickListener.
 */
package com.soldevel.sound;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveView extends View {

    // 控件宽高
    private int viewWidth;
    private int viewHeight;
    // 中心圆的绘制信息
    private int centerX;
    private int centerY;
    /**
     * Radius of the filled center circle and of the click target: 80% of half the icon's larger
     * side.
     */
    private float centerRadius;
    /**
     * Half the smaller view side; rings restart when they pass it and fade to zero alpha as they
     * reach it.
     */
    private float maxRadius;

    // 动画控制
    private Handler handler=new Handler();
    /**
     * Starts true, so rings are drawn from the first frame; any redraw also moves them.
     */
    private boolean animating=true;
    private Paint paint;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while true the pressed icon is
     * drawn.
     */
    private boolean touched = false;

    // 自定义属性
    private int waveColor;
    private int waveCount;
    /**
     * One radius per ring. initPaint sizes it by waveCount, so every loop over waveCount depends
     * on the two matching.
     */
    private float[] waveRadii;
    private Bitmap centerIcon;
    private Bitmap centerIconOnTouch;
    private int iconWidth;
    private int iconHeight;

    OnCenterWaveClickListener centerClickListener;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run first because initPaint uses the color and the count.
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaveView);
        // Color and count are read before the icons, so they keep their values even when a
        // drawable lookup throws into the empty catch; recycle runs either way.
        try {
            waveColor = a.getColor(R.styleable.WaveView_waveColor, Color.RED);
            waveCount = a.getInt(R.styleable.WaveView_waveCount, 4);
            centerIcon=((BitmapDrawable)a.getDrawable(R.styleable.WaveView_waveCenterIcon)).getBitmap();
            centerIconOnTouch=((BitmapDrawable)a.getDrawable(R.styleable.WaveView_waveCenterIconOnTouch)).getBitmap();

        } catch (Exception e) {
        } finally {
            a.recycle();
        }
    }

    private int dpToPx(int dp) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // For example, 120 dp at a density factor of 2 gives 240 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(waveColor);
        paint.setStyle(Paint.Style.FILL);
        waveRadii = new float[waveCount];
    }

    /**
     * Reposts itself every 50 ms, about 20 redraws a second, until stopAnimation removes it.
     */
    private Runnable animator=new Runnable() {
        @Override
        public void run() {
            WaveView.this.postInvalidate();
            handler.postDelayed(animator,50);
        }
    };
    public void startAnimation(){
        // Removing any pending run first stops repeated calls from stacking a second 50 ms chain.
        handler.removeCallbacks(animator);
        handler.post(animator);
        animating=true;
    }
    public void stopAnimation(){
        handler.removeCallbacks(animator);
        animating=false;
        // One more redraw makes the rings and circle disappear, leaving only the icon.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(animating){
            drawWaves(canvas);
            drawCenterCircle(canvas);
        }
        // The icon is drawn last so it sits on top of the rings and the circle.
        drawCenterIcon(canvas);
    }

    private void drawCenterIcon(Canvas canvas) {
        // Alpha is reset because drawWaves leaves the paint at the last ring's alpha.
        paint.setAlpha(255);
        int iL=centerX-iconWidth/2;
        int iT=centerY-iconHeight/2;
        // Falls back to the normal icon when no pressed icon was loaded.
        if(touched&&centerIconOnTouch!=null){
            canvas.drawBitmap(centerIconOnTouch,iL,iT,paint);
        }else{
            canvas.drawBitmap(centerIcon,iL,iT,paint);
        }
    }

    private void drawCenterCircle(Canvas canvas) {
        // Uses the shared paint as drawWaves left it, so the circle takes the last ring's alpha.
        canvas.drawCircle(centerX,centerY,centerRadius,paint);
    }

    private void drawWaves(Canvas canvas) {
        for (int i = 0; i < waveCount; i++) {
            // Alpha falls linearly with radius. With maxRadius 120, a ring at 60 px gets 255 -
            // 127.5, truncated to 127, and a ring at 120 px gets 0.
            int alpha = (int) (255 - 255 * waveRadii[i] / maxRadius);
            paint.setAlpha(alpha);
            canvas.drawCircle(centerX, centerY, waveRadii[i], paint);
        }
        for (int i = 0; i < waveRadii.length; i++) {
            float r = waveRadii[i];
            // 4 px per frame at one frame every 50 ms is 80 px per second.
            r += 4;//每一帧扩散多少
            // A ring that passes the edge restarts at the center circle's radius, so the rings
            // cycle continuously.
            if (r > maxRadius) {
                r = centerRadius;
            }
            waveRadii[i] = r;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        // AT_MOST and UNSPECIFIED both become an exact 120 dp, so wrap_content gets a fixed size.
        // EXACTLY specs pass through unchanged.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            int widthSize = dpToPx(120);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY);
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            int heightSize = dpToPx(120);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth=w;
        viewHeight=h;
        centerX = viewWidth / 2;
        centerY = viewHeight / 2;
        maxRadius = Math.min(viewWidth, viewHeight) / 2f;
        // centerIcon must already be loaded, from XML or through setWaveCenterIcon, before the
        // first size change.
        iconWidth=centerIcon.getWidth();
        iconHeight=centerIcon.getHeight();
        // The integer halving happens before scaling: a 101 px wide icon gives 50 * 0.8 = 40.
        centerRadius = Math.max(iconWidth,iconHeight)/2*0.8f;
        for (int i=0;i<waveCount;i++){
            // Rings start evenly spaced between the circle and the edge. With centerRadius 40,
            // maxRadius 120 and 4 rings, they start at 40, 60, 80 and 100.
            waveRadii[i] = centerRadius+(maxRadius - centerRadius) / waveCount * i;
        }
    }

    /**
     * Always returns true so the view keeps the whole gesture. The pressed icon shows from down to
     * up or cancel, and the click is checked only on up.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action=event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:{
                touched=true;
                postInvalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:{
                touched=false;
                postInvalidate();
                handleTouch(event);
                return true;
            }
            case MotionEvent.ACTION_CANCEL:{
                touched=false;
                postInvalidate();
                return true;
            }

        }
        return true;
    }

    /**
     * Counts a click only when the release point lies strictly inside the center circle; releases
     * on the rings or outside them are ignored.
     */
    private void handleTouch(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float dx = Math.abs(x - centerX);
        float dy = Math.abs(y - centerY);
        if ((float) Math.sqrt(dx * dx + dy * dy) < centerRadius) {
            if (centerClickListener != null) {
                centerClickListener.onCenterWaveClick();
            }
        }
    }

    public interface OnCenterWaveClickListener {
        void onCenterWaveClick();
    }
    /**
     * The new size is not read until the next onSizeChanged, and no redraw is requested here.
     */
    public void setWaveCenterIcon(int resourceId){
        centerIcon=((BitmapDrawable)getResources().getDrawable(resourceId)).getBitmap();
    }
    public void setWaveCenterIconOnTouch(int resourceId){
        centerIconOnTouch=((BitmapDrawable)getResources().getDrawable(resourceId)).getBitmap();
    }
    public void setWaveColor(int color) {
        // The paint is updated directly because the constructor has already created it.
        this.waveColor=color;
        paint.setColor(waveColor);
    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    public void setOnCenterWaveClickListener(OnCenterWaveClickListener centerClickListener) {
        this.centerClickListener = centerClickListener;
    }
}
