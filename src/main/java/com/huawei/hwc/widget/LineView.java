/*
 * Animates a border being traced clockwise around the view. It grows the top, right, bottom and
 * then left side by DRAW_LENGTH pixels per frame, redrawing every SPEED ms. step selects the
 * current side and curLineLength holds the partial length of that side. Sides already finished are
 * redrawn in full each frame. After the left side completes, the listener is notified and the loop
 * starts again at the top.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;

/**
 * Loading line animation that draws the view's border side by side.
 */
public class LineView extends View {
    public LineView(Context context) {
        super(context);
        initPaint(context);
    }

    public LineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public LineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        initPaint(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth and getHeight here return the last layout's size, which is 0 before the first
        // layout. onLayout refreshes both with the real size.
        rectW  = getWidth();
        rectH = getHeight();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        rectW  = getWidth();
        rectH = getHeight();
    }

    /**
     * Current side: 1 top, 2 right, 3 bottom, 4 left. Other values draw nothing but keep the
     * redraw loop running.
     */
    private int step =1;
    Paint mPaint;
     int rectW;
     int rectH;
    /**
     * Pixels added to or removed from curLineLength on each frame.
     */
    private  final int DRAW_LENGTH = 15;
    /**
     * Delay in milliseconds between frames.
     */
    private  final int SPEED = 20;
    private int curLineLength;
    private boolean isStartAnim = false;

    private void initPaint(Context context){
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.text_primary));
        mPaint.setStrokeWidth(HCAppUtils.dip2px(context,2f));
        mPaint.setAntiAlias(true);
    }

    public interface FullLoadingOverListener{
        void fullAnimOver();
    }
    FullLoadingOverListener  mFullLoadingOverListener;
    public void drawFirstLine(Canvas canvas){
        // Example with rectW 100: frames draw 15, 30, and so on up to 105. The next frame sees 105
        // >= 100, draws the full top line, moves to step 2 and resets the length to 0.
        if (curLineLength<rectW){
            curLineLength=curLineLength+DRAW_LENGTH;
            canvas.drawLine(0f,0f,curLineLength,0,mPaint);
            step=1;
        }else{
            canvas.drawLine(0f,0f,rectW,0,mPaint);
            step=2;
            curLineLength=0;
        }
    }

    public void drawSecondLine(Canvas canvas){
        canvas.drawLine(0f,0f,rectW,0,mPaint);
        if (curLineLength<rectH){
            curLineLength=curLineLength+DRAW_LENGTH;
            canvas.drawLine(rectW,0f,rectW,curLineLength,mPaint);
            step=2;
        }else{
            canvas.drawLine(rectW,0,rectW,rectH,mPaint);
            // The bottom side is drawn right to left, so its end x starts at rectW and counts
            // down.
            curLineLength = rectW;
            step=3;
        }

    }
    public void drawThreeLine(Canvas canvas){
        canvas.drawLine(0f,0f,rectW,0,mPaint);
        canvas.drawLine(rectW,0,rectW,rectH,mPaint);
        if (curLineLength>0){
            curLineLength = curLineLength-DRAW_LENGTH;
            canvas.drawLine(rectW,rectH,curLineLength,rectH,mPaint);
            step=3;
        }else{
            canvas.drawLine(rectW,rectH,0,rectH,mPaint);
            // The left side is drawn bottom to top, so its end y starts at rectH and counts down.
            curLineLength=rectH;
            step=4;
        }
    }

    public void drawFourLine(Canvas canvas){

        canvas.drawLine(0f,0f,rectW,0,mPaint);
        canvas.drawLine(rectW,0,rectW,rectH,mPaint);
        canvas.drawLine(rectW,rectH,0,rectH,mPaint);
        if (curLineLength>0){
            curLineLength = curLineLength-DRAW_LENGTH;
            canvas.drawLine(0f,rectH,0,curLineLength,mPaint);
            step=4;
        }else{

            canvas.drawLine(0f,rectH,0,0f,mPaint);
            curLineLength=0;
            // Wraps back to the top side, so the border keeps tracing until stopAnim is called.
            step=1;
            if (mFullLoadingOverListener!=null){
                mFullLoadingOverListener.fullAnimOver();
            }
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isStartAnim) {
            switch (step) {
                case 1:
                    drawFirstLine(canvas);
                    break;
                case 2:
                    drawSecondLine(canvas);
                    break;
                case 3:
                    drawThreeLine(canvas);
                    break;
                case 4:
                    drawFourLine(canvas);
                    break;
                default:
                    break;
            }
            // Each frame schedules the next one, so the animation continues for as long as
            // isStartAnim is true.
            postInvalidateDelayed(SPEED);
        }
    }

    /**
     * Stop Animation
     */
    public void stopAnim(){
        // No further frames are scheduled. step and curLineLength are kept until startAnim resets
        // them.
        isStartAnim = false;
    }

    /**
     * Start Animation.
     */
    public void startAnim(){
        step=1;
        curLineLength=0;
        // The posted redraw runs later on the UI thread, after isStartAnim has been set below.
        postInvalidateDelayed(SPEED);
        isStartAnim = true;
    }

    /**
     * {@link FullLoadingOverListener}
     */
    public void setFullLoadingOverListener(FullLoadingOverListener fullLoadingOverListener){
        this.mFullLoadingOverListener = fullLoadingOverListener;
    }
}
