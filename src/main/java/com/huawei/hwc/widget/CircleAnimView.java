/*
 * Draws a faint ring and, after startAnim, a progress arc that grows clockwise from the top by 4
 * degrees per frame, redrawing every 30 ms. Once the angle passes 360, the arc is drawn full,
 * redraws stop, and the LoadingOverListener is told. The view's width alone sets centre and radius
 * on both axes, so the view is expected to be square.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hwc.R;

/**
 * 旋转动画控件
 */

public class CircleAnimView extends View {


    Paint paint;

    private Context context;

    /**
     * Stroke width in pixels (2 dp); half of it is taken off the radius so the stroke stays inside
     * the view.
     */
    int roundWidth;

    float curAngle;

    boolean isStart;

    boolean isOver;

    LoadingOverListener loadingOverListener;

    public CircleAnimView(Context context) {
        super(context);
        this.context = context;
        initPaint();
    }

    public CircleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    public CircleAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true); // 消除锯齿
        roundWidth = HCAppUtils.dip2px(context, 2);
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Example: a 100 px wide view with a 6 px stroke has centre 50 and radius 47, so the
        // stroke spans 44 to 50 px from the centre.
        int radius = centre - roundWidth / 2; // 圆环的半径
        paint.setColor(context.getResources().getColor(R.color.hc_30ffffff)); // 设置圆环的颜色
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环


        // Only this branch schedules another draw, so stopping or finishing freezes the picture.
        if (isStart) {
            paint.setColor(context.getResources().getColor(R.color.text_primary)); // 设置进度条的颜色
            RectF oval = new RectF(centre - radius, centre - radius,
                    centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
            updateAngle();
            if (isOver) {
                canvas.drawArc(oval, 270, 360, false, paint);

            } else {
                canvas.drawArc(oval, 270, curAngle, false, paint);
                postInvalidateDelayed(30);
            }
        }

    }

    /**
     * Takes effect on the next draw, which then shows only the faint ring.
     */
    public void stopAnim() {
        isStart = false;
    }

    /**
     * Resets the angle but not isOver, so once a run has finished, a later start draws the full
     * ring at once.
     */
    public void startAnim() {
        curAngle = 0;
        isStart = true;
        postInvalidateDelayed(10);
    }

    /**
     * Starting from 0, frame 90 reaches 360 and frame 91 makes it 364. Frame 92 sees more than
     * 360, sets isOver, notifies the listener and clamps to 360: about 2.8 s at 30 ms per frame.
     */
    private void updateAngle() {
        if (curAngle > 360) {
            isOver = true;
            if (loadingOverListener != null) {

                loadingOverListener.portraitAnimover();
            }
            curAngle = 360;
        } else {
            curAngle += 4;
        }

    }

    public void setLoadingOverListener(LoadingOverListener loadingOverListener) {
        this.loadingOverListener = loadingOverListener;
    }

    public interface LoadingOverListener {
        void portraitAnimover();
    }

}
