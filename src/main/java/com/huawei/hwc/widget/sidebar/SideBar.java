/*
 * Splits the view's height into one equal band per entry of mLetters and draws each entry centred
 * in its band. onTouchEvent maps the finger's Y to a band index kept in mChoose. It tells the
 * listener only when that index changes, and onDraw highlights it. Lifting or cancelling clears
 * the choice and the background tint.
 */
package com.huawei.hwc.widget.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hwc.R;

/**
 * Quick index bar: the letters A to Z and "#" stacked down the view (with the customer label on
 * top when setIsCustom(true)). Touching or sliding over it reports the letter under the finger
 * once each time it changes.
 */
public class SideBar extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Points at the shared LETTERS array until setIsCustom(true) builds a longer copy; the shared
     * array is never changed in place.
     */
    private String[] mLetters = LETTERS;

    /**
     * -1 means no band is highlighted, so the first touched band is always reported.
     */
    private int mChoose = -1;

    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * With true, the customer section label (R.string.subtitle_customer) heads the letters.
     */
    public void setIsCustom(boolean isCustom) {
        if (isCustom) {
            // A new array leaves LETTERS untouched. 27 entries become 28, with the label at index
            // 0 and each letter one band lower.
            mLetters = new String[LETTERS.length + 1];
            mLetters[0] = getResources().getString(R.string.subtitle_customer);
            System.arraycopy(LETTERS, 0, mLetters, 1, LETTERS.length);
        } else {
            mLetters = LETTERS;
        }
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) mLetters.length;
        float density = getResources().getDisplayMetrics().density;
        // 80% of a band, capped at 12dp. A 540px view with 27 bands at density 3 gives min(16, 36)
        // = 16px.
        mPaint.setTextSize(Math.min(itemHeight * 0.8f, 12 * density));
        for (int i = 0; i < mLetters.length; i++) {
            mPaint.setColor(i == mChoose ? Color.WHITE : Color.GRAY);
            mPaint.setFakeBoldText(i == mChoose);
            // Ascent is negative, so this shift puts the text's vertical centre on the band's
            // centre.
            float y = itemHeight * i + itemHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
            canvas.drawText(mLetters[i], getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For y = 95 in a 540px view with 27 entries: 95 / 540 * 27 = 4.75, giving index 4, "E". A
        // finger at or below the bottom gives an index outside the array, which the range check
        // below skips.
        int index = (int) (event.getY() / getHeight() * mLetters.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                break;
            default:
                // Down and move events both land here; the tint stays while the finger is on the
                // bar.
                setBackgroundColor(0x33000000);
                // Only a new, in-range band is reported, so sliding within one band calls the
                // listener once.
                if (index != mChoose && index >= 0 && index < mLetters.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(mLetters[index]);
                    }
                    invalidate();
                }
                break;
        }
        // Always consumes the event so that the later move and up events of the gesture keep
        // arriving here.
        return true;
    }

    /**
     * Told the letter under the finger whenever it changes.
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
