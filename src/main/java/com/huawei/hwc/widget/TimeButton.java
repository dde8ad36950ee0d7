/*
 * A send-code button that, when clicked, disables itself and counts down in whole seconds before
 * offering to send again. A java.util.Timer ticks every second on its own thread and only posts a
 * message. The Handler makes all text and state changes on the thread that created the button.
 * Click listeners set by callers are stored separately and run before the countdown starts, and
 * onDestroy records the remaining time and cancels the timer.
 */
package com.huawei.hwc.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.huawei.hwc.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TimeButton extends Button implements View.OnClickListener {
  private final String TIME = "time";
  private final String CTIME = "ctime";
  private long mCountTime = 60000;
  private String mTextAfterCount = "已发送";
  private String mTextBeforeCount = "发送验证码";
  private String mTextSendAgain = "重新发送";
  private boolean mIsCounting = false;
  private boolean mEnableStatus = true;

  private Timer t;
  private TimerTask tt;
  private long time;
  private Map<String, Long> map;
  private OnClickListener mOnclickListener;
  private boolean isClick = true;

  public TimeButton(Context context) {
    super(context);
    setOnClickListener(this);
    onCreate();
  }

  public TimeButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnClickListener(this);
    onCreate();
  }

  /**
   * Each tick shows the seconds left, then subtracts 1000 ms. With the default 60000 ms, (60) down
   * to (1) stay visible. On the tick that shows (0), time drops to -1000 and the send-again text
   * replaces it at once. That same tick stops the timer and re-enables the button if mEnableStatus
   * allows.
   */
  Handler han = new Handler() {
    public void handleMessage(Message msg) {
      TimeButton.this.setText(mTextAfterCount + "(" + time / 1000 + ")");  //设置按钮文字
      time -= 1000;
      if (time < 0) {
        if (mEnableStatus) {
          TimeButton.this.setEnabled(true);//设置可点击
        }
        TimeButton.this.setText(mTextSendAgain);
        clearTimer();//清除计时器
        mIsCounting = false;
      }
    }
  };

  /**
   * Cancels any running countdown first, so repeated starts restart from mCountTime instead of
   * stacking timers. A cancelled Timer cannot be rescheduled, which is why new instances are
   * created.
   */
  private void initTimer() {
    clearTimer();//清除计时器
    time = mCountTime;
    t = new Timer();
    tt = new TimerTask() {
      @Override
      public void run() {
        han.sendEmptyMessage(0x01);
      }
    };
  }

  private void clearTimer() {
    if (tt != null) {
      tt.cancel();
      tt = null;
    }
    if (t != null) t.cancel();
    t = null;
  }

  @Override
  public void setOnClickListener(OnClickListener l) {
    // Only a TimeButton listener, normally this object from the constructors, is registered with
    // the view. Any other listener is stored and called from onClick, so callers cannot replace
    // the countdown logic.
    if (l instanceof TimeButton) {
      super.setOnClickListener(l);
    } else {
      this.mOnclickListener = l;
    }
  }

  @Override
  public void onClick(View v) {
    if (mOnclickListener != null) {
      mOnclickListener.onClick(v);
    }
    // After setTimeButtonInvalid clears isClick, clicks still reach the caller's listener but
    // start no countdown.
    if (isClick) {
      initTimer();
      this.setText(mTextAfterCount + "(" + time / 1000 + ")");
      this.setEnabled(false);
      t.schedule(tt, 0, 1000);
      mIsCounting = true;
    }
  }

  public void setTimeButtonInvalid() {
    this.isClick =false;
  }

  public void setTimeButtonValid() {
    // Starts a countdown directly, whatever the value of isClick.
    initTimer();
    this.setText(mTextAfterCount + "(" + time / 1000 + ")");
    this.setEnabled(false);
    t.schedule(tt, 0, 1000);
    mIsCounting = true;
  }



  public void onDestroy() {
    // Stores the remaining milliseconds and the current time in map before stopping the timer;
    // onCreate reads these two entries back when map is non-empty.
    if (map == null) {
      map = new HashMap<String, Long>();
    }
    map.put(TIME, time);
    map.put(CTIME, System.currentTimeMillis());
    clearTimer();
  }

  public void onCreate() {
    mTextAfterCount = getResources().getString(R.string.time_btn_sendd);
    mTextBeforeCount = getResources().getString(R.string.send_identifying_code);
    mTextSendAgain = getResources().getString(R.string.login_get_code_again);
    if (map != null && map.size() > 0) {
      long time = System.currentTimeMillis() - map.get(CTIME) - map.get(TIME);
      map.clear();
      if (time <= 0) {
        initTimer();
        this.time = Math.abs(time);
        t.schedule(tt, 0, 1000);
        this.setText((time + mTextAfterCount));
        this.setEnabled(false);
      }
    }
  }

  public TimeButton setTextAfter(String text1) {
    this.mTextAfterCount = text1;
    return this;
  }

  public TimeButton setTextBefore(String text0) {
    this.mTextBeforeCount = text0;
    setText(mTextBeforeCount);
    return this;
  }

  public TimeButton setCountTime(long countTime) {
    this.mCountTime = countTime;
    return this;
  }

  public boolean isCounting() {
    return mIsCounting;
  }

  /**
   * With false, the button stays disabled after the countdown ends.
   */
  public void setEnableStatus(boolean enableStatus) {
    mEnableStatus = enableStatus;
  }
}
