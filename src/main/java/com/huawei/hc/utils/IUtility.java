/*
 * Gathers static Android helpers: showing and hiding the soft keyboard, a two-stage bounce
 * animation, pixel and density conversions, date and string formatting, work-card and account
 * string shaping, saving streams to files, shared-preference flags, and launching intents. Most
 * methods stand alone and share no state. The exceptions are lastClickTime, which isFastClick
 * reads and overwrites on every call, and G_EMOSIZE, which getEmojiSide prefers whenever it is
 * non-zero. fixFocusedViewLeak is meant to be called once with the Application; it attaches a
 * ReferenceCleaner to each activity created afterwards. That cleaner follows focus changes and,
 * once the focused view leaves its window, releases the input method manager's hold on it through
 * reflection on private members.
 */
package com.huawei.hc.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonNull;
import com.huawei.hc.interfaces.onAnimationEndListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类说明：IUtility class
 */
public class IUtility {

	/** NOMAL_MODE */
	public static final int DISPLAY_MODE_NOMAL = 1;

	/**
	 * IUtility constructor
	 */
	public IUtility() {
		// The class holds only static members, so an instance carries no state of its own.
		super();
	}

	/** SETTING_FONT_SIZE */
	private static final String SETTING_FONT_SIZE = "settingFontSize";

	/** BASE_HEAD_URL */
	public static final String BASE_HEAD_URL = "/m/Service/PersonServlet?method=GETPHOTO&empNo=%1$s&photoSize=%2$s";

	/** FREEDOM_IMAGE_URL */
	public static final String FREEDOM_IMAGE_URL = "/m/Service/MEAPRESTServlet?service=mchat_service&method=getStream&resrest/mucchat/face/%1$s/%2$s/120.jpg";

	/** G_EMOSIZE */
	public static int G_EMOSIZE = 0;

	/** CHINESE_REG */
	private static final String CHINESE_REG = "[\\u4e00-\\u9fa5]";

	/**
	 * hideIMM<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @param etInput
	 *            etInput
	 * @see
	 */
	public static void hideIMM(Context context, EditText etInput) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
	}

	/**
	 * 
	 * 使用动画设置ImageView的内容
	 * 
	 * @param image
	 *            ImageView
	 * @param resId
	 *            int
	 */
	public static void doneClickAnimator(final ImageView image, final int resId,
			final onAnimationEndListener listener) {
		// Runs a two-stage bounce. The view grows from 1.0 to 1.3 times its size in 300 ms. In the
		// first animator's end callback the new image is set and a second animator shrinks the
		// view back to 1.0 in 150 ms. The listener, if any, is told only after that second stage
		// ends.
		image.clearAnimation();
		// Pivots at the centre make the scaling grow and shrink around the middle; a view that has
		// not been laid out has width and height 0, which puts the pivot at its top-left corner.
		ViewHelper.setPivotX(image, image.getWidth() / 2.0f);
		ViewHelper.setPivotY(image, image.getHeight() / 2.0f);
		PropertyValuesHolder pvhW = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.3f);
		PropertyValuesHolder pvhH = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.3f);
		final ObjectAnimator whxyBouncer = ObjectAnimator.ofPropertyValuesHolder(image, pvhW, pvhH);
		whxyBouncer.setDuration(300);
		whxyBouncer.start();
		whxyBouncer.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				Log.d("Animator==>>", animation.toString());
			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The image is swapped at the peak of the bounce, so the new picture is what
				// shrinks back to normal size.
				image.setImageResource(resId);
				PropertyValuesHolder holderW = PropertyValuesHolder.ofFloat("scaleX", 1.3f, 1.0f);
				PropertyValuesHolder holderH = PropertyValuesHolder.ofFloat("scaleY", 1.3f, 1.0f);
				ObjectAnimator bounceAnim = ObjectAnimator.ofPropertyValuesHolder(image, holderW, holderH);
				bounceAnim.setDuration(150);
				bounceAnim.start();
				bounceAnim.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationEnd(Animator animator) {
						if (listener != null) {
							listener.onFinish();
						}
					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}

					@Override
					public void onAnimationStart(Animator animator) {

					}
				});
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
	}

	/**
	 * fixFocusedViewLeak<br/>
	 * description:<br/>
	 * 
	 * @param application
	 *            ：Application
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	public static void fixFocusedViewLeak(Application application) {
		// Acts only from API 15 through API 23 inclusive; on any other level the method returns
		// without registering anything.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1
				&& Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
			final InputMethodManager inputMethodManager = (InputMethodManager) application
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			final Field mHField;
			try {
				// The lock field and the served view field are looked up by their private names;
				// if any name is missing on a device, the catch logs it and no callbacks are
				// registered.
				final Field mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
				mServedViewField.setAccessible(true);
				// mH is not used as a handler here; the cleaner reads its value from the manager
				// on each pass and synchronises on it.
				mHField = InputMethodManager.class.getDeclaredField("mH");
				mHField.setAccessible(true);
				final Method finishInputLockedMethod = InputMethodManager.class.getDeclaredMethod("finishInputLocked");
				finishInputLockedMethod.setAccessible(true);
				final Method focusInMethod = InputMethodManager.class.getDeclaredMethod("focusIn", View.class);
				focusInMethod.setAccessible(true);
				// One callback object serves the whole application; only onActivityCreated does
				// work, and the other lifecycle hooks are empty.
				application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

					@Override
					public void onActivityDestroyed(Activity activity) {

					}

					@Override
					public void onActivityStarted(Activity activity) {

					}

					@Override
					public void onActivityResumed(Activity activity) {

					}

					@Override
					public void onActivityPaused(Activity activity) {

					}

					@Override
					public void onActivityStopped(Activity activity) {

					}

					@Override
					public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

					}

					@Override
					public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
						if (mHField != null && mServedViewField != null && finishInputLockedMethod != null
								&& finishInputLockedMethod != null) {
							// Each created activity gets its own cleaner, attached to the root of
							// its decor view so that every focus change in that window reaches it.
							final ReferenceCleaner cleaner = new ReferenceCleaner(inputMethodManager, mHField,
									mServedViewField, finishInputLockedMethod);

							View rootView = activity.getWindow().getDecorView().getRootView();
							ViewTreeObserver viewTreeObserver = rootView.getViewTreeObserver();
							viewTreeObserver.addOnGlobalFocusChangeListener(cleaner);
						}
					}
				});
			} catch (NoSuchMethodException | NoSuchFieldException ignored) {
				Log.e("IMMLeaks", "Unexpected reflection exception", ignored);
			}
		}
	}

	/**
	 *
	 * class ReferenceCleaner
	 */
	static class ReferenceCleaner
			implements MessageQueue.IdleHandler, View.OnAttachStateChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener {

		/** inputMethodManager */
		private final InputMethodManager inputMethodManager;

		/** mHField */
		private final Field mHField;

		/** mServedViewField */
		private final Field mServedViewField;

		/** finishInputLockedMethod */
		private final Method finishInputLockedMethod;

		/**
		 * ReferenceCleaner
		 * 
		 * @param inputMethodManager
		 *            inputMethodManager
		 * @param mH
		 *            mH
		 * @param mServedView
		 *            mServedView
		 * @param finishInputLocked
		 *            finishInputLocked
		 */
		ReferenceCleaner(InputMethodManager inputMethodManager, Field mH, Field mServedView,
				Method finishInputLocked) {
			// The fields and the method arrive already made accessible by fixFocusedViewLeak, so
			// the cleaner can read and invoke them directly.
			this.inputMethodManager = inputMethodManager;
			this.mHField = mH;
			this.mServedViewField = mServedView;
			this.finishInputLockedMethod = finishInputLocked;
		}

		@Override
		public void onGlobalFocusChanged(View oldFocus, View newFocus) {

			// A null new focus leaves the current attach listener in place, so the last focused
			// view stays watched.
			if (newFocus == null) {
				return;
			}
			if (oldFocus != null) {
				// The attach listener moves from the old focus to the new one, so the cleaner
				// watches the view that now has focus. Removing the idle handler drops any cleanup
				// queued for a view that has since lost focus.
				oldFocus.removeOnAttachStateChangeListener(this);
			}
			Looper.myQueue().removeIdleHandler(this);
			newFocus.addOnAttachStateChangeListener(this);
		}

		@Override
		public void onViewAttachedToWindow(View v) {

		}

		@Override
		public void onViewDetachedFromWindow(View v) {
			// When the watched view leaves its window, cleanup waits until this thread's message
			// queue is idle. Removing before adding keeps at most one pending copy of this handler
			// in the queue.
			v.removeOnAttachStateChangeListener(this);
			Looper.myQueue().removeIdleHandler(this);
			Looper.myQueue().addIdleHandler(this);
		}

		@Override
		public boolean queueIdle() {

			// Returning false removes the handler after this single run; a later detach must queue
			// it again.
			clearInputMethodManagerLeak();
			return false;
		}

		/**
		 * clearInputMethodManagerLeak<br/>
		 * description:<br/>
		 * 
		 * @see
		 */
		private void clearInputMethodManagerLeak() {
			try {
				// The manager's mH value serves as the lock; if it is null, nothing is checked on
				// this idle pass.
				Object lock = mHField.get(inputMethodManager);
				if (lock != null) {
					synchronized (lock) {
						View servedView = (View) mServedViewField.get(inputMethodManager);
						if (servedView != null) {
							// A served view whose window is not GONE is still on screen. In that
							// case the cleaner only moves its attach listener onto that view and
							// waits for it to detach.
							boolean servedViewIsRootViewOfWindow = servedView.getWindowVisibility() != View.GONE;

							if (servedViewIsRootViewOfWindow) {
								servedView.removeOnAttachStateChangeListener(this);
								servedView.addOnAttachStateChangeListener(this);
							} else {
								// Otherwise the owning activity decides the step. With no activity
								// or no window, finishInputLocked drops the served view. If the
								// activity's decor view is still shown, asking it to take focus
								// makes the manager serve that view instead.
								Activity activity = extractActivity(servedView.getContext());

								if (activity != null && activity.getWindow() != null) {
									View decorView = activity.getWindow().peekDecorView();
									boolean windowAttached = decorView.getWindowVisibility() != View.GONE;

									if (!windowAttached) {
										finishInputLockedMethod.invoke(inputMethodManager);
									} else {
										decorView.requestFocusFromTouch();
									}

								} else {
									finishInputLockedMethod.invoke(inputMethodManager);
								}

							}
						}

					}

				}

			} catch (Exception ignored) {
				// Any reflection or invocation failure is logged and ends this pass; the handler
				// is still removed because queueIdle returns false.
				Log.e("IMMLeaks", "Unexpected reflection exception", ignored);
			}
		}

		/**
		 * extractActivity<br/>
		 * description:<br/>
		 * 
		 * @param context
		 *            Context
		 */
		private Activity extractActivity(Context context) {
			// Walks the ContextWrapper chain to find the Activity behind a view's context. It
			// stops with null at an Application, at a context that is not a wrapper, or at a
			// wrapper whose base is itself, which would otherwise loop forever.
			Context c = context;
			while (true) {
				if (c instanceof Application) {
					return null;
				}
				if (c instanceof Activity) {
					return (Activity) c;
				}
				if (c instanceof ContextWrapper) {
					Context b = ((ContextWrapper) c).getBaseContext();

					if (b == c) {
						return null;
					}
					c = b;
				} else {
					return null;
				}
			}
		}

	}

	/** 拿到全屏的手机高度 **/
	public static int getNoHasVirtualKey(Activity mActivity) {
		// Display.getHeight reports the area apps can use. On devices with an on-screen navigation
		// bar this is smaller than the value getHasVirtualKey returns.
		int dpi = mActivity.getWindowManager().getDefaultDisplay().getHeight();
		return dpi;
	}

	/**
	 * 计算View在屏幕上的位置
	 *
	 * @param view
	 * @return
	 */
	public static RectF calcViewScreenLocation(View view) {
		// Coordinates are absolute on the screen; for example, a 100×40 view whose top-left is at
		// (20, 300) yields RectF(20, 300, 120, 340).
		int[] location = new int[2];
		// 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
		view.getLocationOnScreen(location);
		return new RectF(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/** 拿到有虚拟按键的手机高度 **/
	public static int getHasVirtualKey(Activity mActivity) {
		// getRealMetrics is reached through reflection and gives the full physical height,
		// including any navigation bar. If the call fails, the stack trace is printed and 0 is
		// returned, so callers must treat 0 as unknown.
		int dpi = 0;
		Display display = mActivity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		@SuppressWarnings("rawtypes")
		Class c;
		try {
			c = Class.forName("android.view.Display");
			@SuppressWarnings("unchecked")
			Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
			method.invoke(display, dm);
			dpi = dm.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dpi;
	}

	/**
	 * Builds a photo URL from a room code. The work-card form from getWorkCardId is the default.
	 * When the code without its first character, lowercased, starts with wx, that string is used
	 * instead: 'Xwx12' gives 'wx12'. The id and size fill the first and second placeholders of
	 * BASE_HEAD_URL, and the result is prefixed with AppConfiguration's proxy URL. An empty id
	 * gives null.
	 */
	public static String getHeadUrlById(String roomCode, int size) {
		// 头像FI 处理过的员工卡
		String finalW3id = getWorkCardId(roomCode, false);

		// 截取wxID
		if (!TextUtils.isEmpty(roomCode)) {
			// 整个wxID
			String wxID = roomCode.substring(1, roomCode.length());
			wxID = wxID.toLowerCase();
			// 以wx开头的 以kf形式 处理
			if (wxID.startsWith("wx")) {
				finalW3id = wxID;
			}
		}

		return !isEmpty(finalW3id) ? AppConfiguration.getInstance().getProxyUrl()
				+ String.format(BASE_HEAD_URL, finalW3id, size) : null;
	}

	/**
	 * showIMM<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @param etInput
	 *            etInput
	 * @see
	 */
	public static void showIMM(Context context, EditText etInput) {
		// The field is made focusable and given focus first, because the input method attaches to
		// the focused view.
		etInput.setFocusable(true);
		etInput.setFocusableInTouchMode(true);
		etInput.requestFocus();
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etInput, 0);
	}

	/**
	 * 发邮件
	 *
	 * @param context
	 * @param emailPath
	 *            邮件地址
	 */
	public static void sendEmail(Context context, String emailPath) {
		// Opens a mail composer through a mailto URI. Any failure, such as no app handling SENDTO,
		// is swallowed and nothing is reported to the caller.
		try {
			Intent data = new Intent(android.content.Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:" + emailPath));
			context.startActivity(data);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取指定view的bitmap
	 *
	 * @param view
	 * @return
	 */
	public static Bitmap getBitmapFromView(View view) {
		// The old cache is destroyed first so that a stale image is not returned. The view is
		// measured with UNSPECIFIED specs so it takes the size it wants regardless of any parent,
		// then laid out at the origin with that size. The returned bitmap belongs to the view's
		// drawing cache.
		view.destroyDrawingCache();
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache(true);
		return bitmap;
	}

	/**
	 * 如果string是null,赋值""
	 *
	 * @param obj
	 * @return
	 */
	public static String getStringNoNull(Object obj) {
		// Relies on isEmpty, so null, JsonNull, blank strings, the exact string 'null' and empty
		// lists all become an empty string.
		return isEmpty(obj) ? "" : obj.toString();
	}

	/**
	 * 截取左边的字符串 <br/>
	 * description: <br/>
	 * 截取左边的字符串
	 * 
	 * @param s
	 *            值
	 * @param sp
	 *            分隔符
	 * @return string
	 * @see
	 */
	public static String getLeftString(String s, String sp) {
		// Returns the part before the first separator, or the whole string when there is none:
		// getLeftString('a=b=c', '=') is 'a'. A null s gives ''. An empty separator is found at
		// index 0, so it also gives ''.
		String result = "";
		if (s == null) {
			result = "";
		} else {
			int index = s.indexOf(sp);
			if (index > -1) {
				result = s.substring(0, index);
			} else {
				result = s;
			}
		}
		return result;
	}

	/**
	 * 截取右边的字符串 <br/>
	 * description: <br/>
	 * 截取右边的字符串
	 * 
	 * @param s
	 *            值
	 * @param sp
	 *            分隔符
	 * @return string
	 * @see
	 */
	public static String getRightString(String s, String sp) {
		// Returns the part after the first separator: getRightString('a=b=c', '=') is 'b=c'.
		// Without a match the whole string comes back, and a null s gives ''.
		String result = "";
		if (s == null) {
			result = "";
		} else {
			int index = s.indexOf(sp);
			if (index > -1) {
				result = s.substring(index + sp.length(), s.length());
			} else {
				result = s;
			}
		}
		return result;
	}

	/**
	 * convert dp to px <br/>
	 * description: <br/>
	 * 把dp转换成px
	 * 
	 * @param ctx
	 *            context
	 * @param dp
	 *            dp值
	 * @return dppx
	 * @see
	 */
	public static int convertDpToPixel(Context ctx, float dp) {
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		// densityDpi over the 160 dpi baseline gives the scale, and the result is rounded to the
		// nearest pixel: at 480 dpi, 10 dp is 30 px.
		return Math.round(metrics.densityDpi / 160f * dp);
	}

	/**
	 * DateToString
	 * 
	 * @param date
	 *            Date
	 * @param pattern
	 *            String
	 * @return String
	 */
	public static String DateToString(java.util.Date date, String pattern) {
		// Formatting uses the device's default locale. A failure while formatting, such as a null
		// date, returns ''. An invalid pattern throws from the constructor, before the try.
		SimpleDateFormat formatDate = new SimpleDateFormat(pattern, Locale.getDefault());
		String returnValue = "";
		try {
			returnValue = formatDate.format(date);
		} catch (Exception e) {
			returnValue = "";
		}
		return returnValue;
	}

	/**
	 * StringToDate
	 * 
	 * @param dateString
	 *            String
	 * @param pattern
	 *            String
	 * @return Date
	 */
	public static Date StringToDate(String dateString, String pattern) {

		// A string that cannot be parsed falls back to the current time, so the result is never
		// null.
		SimpleDateFormat formatDate = new SimpleDateFormat(pattern, Locale.getDefault());
		Date returnValue;

		try {
			returnValue = formatDate.parse(dateString);
		} catch (Exception e) {
			returnValue = new Date();
		}

		return returnValue;
	}

	/**
	 *
	 * IUtility dp 转 px
	 * 
	 * @param context
	 * @param dpValue
	 * @return
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the cast rounds positive values to the nearest integer: with density
		// 3.0, 10.2 dp gives 30.6 + 0.5, which truncates to 31.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 *
	 * IUtility px 转 dp
	 * 
	 * @param context
	 * @param pxValue
	 * @return
	 */
	public static int px2dip(Context context, float pxValue) {
		// Divides by density and rounds the same way: 45 px at density 3.0 gives 15.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 将sp值转换为px值，保证文字大小不变
	 * 
	 * @param context
	 *            上下文
	 * @param spValue
	 *            sp值
	 * @return px值
	 */
	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so the pixel size grows with that
		// setting.
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	/**
	 *
	 * IUtility 计算字符串中含有多少个中文
	 * 
	 * @param s
	 *            字符串
	 * @return 返回字符串含有的中文个数
	 */
	public static int containChineseCount(String s) {
		// Counts matches of CHINESE_REG, one ideograph each in the range U+4E00 to U+9FA5. The
		// pattern has no groups, so groupCount is 0 and the inner loop adds exactly 1 per match.
		int count = 0;
		String regEx = CHINESE_REG;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(s);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * isEmpty<br/>
	 * description:<br/>
	 * 
	 * @param obj
	 *            object
	 * @return boolean
	 * @see
	 */
	public static boolean isEmpty(Object obj) {
		// Treats these as empty: null, Gson's JsonNull, strings that are blank after trimming, the
		// exact untrimmed string 'null', and empty Lists. Every other object, including boxed
		// numbers, is not empty.
		if (obj == null) {
			return true;
		} else if (obj instanceof JsonNull) {
			return true;
		} else if (obj instanceof String) {
			return "".equals(((String) obj).trim()) || "null".equals((String) obj);
		} else if (obj instanceof List) {
			return ((List<?>) obj).isEmpty();
		}

		return false;
	}

	/**
	 * 保存加密文件：把输入流开头的100字节移到文件末尾
	 *
	 * @param in
	 * @param saveFile
	 * @return
	 */
	public static boolean saveEncodeFile(InputStream in, File saveFile) {
		FileOutputStream fos = null;
		boolean flag = false;
		try {
			// The target file is created or truncated before any byte is read. On failure, a
			// partly written file may remain and false is returned.
			fos = new FileOutputStream(saveFile);
			int first_length = 0;
			// 取出开头的100字节
			byte[] first_head_bytes = new byte[100];
			// Reads are repeated until 100 bytes are held or the stream ends; the bytes read here
			// are written last, so the file is the rest of the stream followed by this head.
			int head_read;
			while (first_length < first_head_bytes.length
					&& (head_read = in.read(first_head_bytes, first_length, first_head_bytes.length - first_length)) > 0) {
				first_length += head_read;
			}

			// The rest of the stream is copied in order. A 250-byte stream becomes bytes 100 to
			// 249 followed by bytes 0 to 99. A stream shorter than 100 bytes is held entirely in
			// the head and written unchanged.
			byte[] inFlie_bytes = new byte[4096];
			int length;
			while ((length = in.read(inFlie_bytes)) > 0) {
				fos.write(inFlie_bytes, 0, length);
			}

			// 把取出的开头字节写到文件末尾
			fos.write(first_head_bytes, 0, first_length);
			fos.flush();
			// flag becomes true only after all writes and the flush succeed. In every case, both
			// streams are closed in finally, including the caller's input stream.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 保存文件
	 *
	 * @param in
	 * @param saveFile
	 * @return
	 */
	public static boolean saveFile(InputStream in, File saveFile) {
		FileOutputStream fos = null;
		boolean flag = false;
		try {
			// Copies the stream unchanged into a created or truncated file. As in saveEncodeFile,
			// the caller's input stream is closed here whether or not the copy succeeds.
			fos = new FileOutputStream(saveFile);
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				fos.write(buffer, 0, length);
			}
			fos.flush();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}

	/**
	 * 获取员工卡
	 *
	 * @param fullW3account
	 *            原始卡
	 * @param isRoomId
	 *            是否需要处理为模板卡
	 * @return
	 */
	public static String getWorkCardId(String fullW3account, boolean isRoomId) {
		// With isRoomId true the id comes back untouched; otherwise it is lowercased and trimmed.
		// Ids starting with 'http:' or 'test' are returned as they are, and the prefixes 'pub_',
		// 'pmail_' and 'public ' are cut off with the rest returned. Any other id keeps only its
		// digits and drops leading zeros. If six or more digits remain, it is padded and cut to
		// its last eight: 'x1234567' gives '01234567', 'ab0012345' gives '12345', and empty input
		// gives null.
		String result = fullW3account;

		if (isRoomId) {
			// 如果为true，则返回原始ID
			return result;
		}
		result = null;
		if (!TextUtils.isEmpty(fullW3account)) {
			// 需要处理为模板卡
			result = fullW3account.toLowerCase().trim();

			// http或test开头的ID原样返回
			if (result.trim().startsWith("http:") || result.startsWith("test")) {
				return result;
			}

			// 这种公众号需要截取去官方公众号的
			if (result.startsWith("p")) {
				if (result.startsWith("pub_")) {
					result = result.substring(4);
					return result;
				} else if (result.startsWith("pmail_")) {
					result = result.substring(6);
					return result;
				} else if (result.startsWith("public ")) {
					result = result.substring(7);
					return result;
				}
			}

			result = result.replaceAll("\\D", "").replaceAll("^0+", "");
			if (result.length() >= 6) {
				result = "00000" + result;
				result = result.substring(result.length() - 8);
			}

		}
		return result;
	}

	/**
	 * 处理手机号
	 *
	 * @param oldNumber
	 * @return
	 */
	public static String formatNumber(String oldNumber) {
		// Removes every dash, then strips a leading '+86' or, failing that, one of four five-digit
		// prefixes: '+86-12-34' gives '1234'. Null or empty input returns null.
		String returnStr = null;

		if (oldNumber != null && oldNumber.length() != 0) {

			returnStr = oldNumber.replaceAll("-", "");

			if (returnStr.startsWith("+86")) {
				returnStr = returnStr.substring(3, returnStr.length());
			} else {

				if (returnStr.startsWith("17951")) {
					returnStr = returnStr.substring(5, returnStr.length());
				} else if (returnStr.startsWith("12593")) {
					returnStr = returnStr.substring(5, returnStr.length());
				} else if (returnStr.startsWith("17911")) {
					returnStr = returnStr.substring(5, returnStr.length());
				} else if (returnStr.startsWith("17900")) {
					returnStr = returnStr.substring(5, returnStr.length());
				}
			}
		}

		return returnStr;
	}

	/**
	 * Returns the first non-blank character in upper case if it is an ASCII letter, else '#': '
	 * bob' gives 'B', '3a' gives '#', and null or blank input also gives '#'.
	 */
	public static String formatAlpha(String str) {

		if (str == null) {
			return "#";
		}

		if (str.trim().length() == 0) {
			return "#";
		}

		char c = str.trim().substring(0, 1).charAt(0);
		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		if (pattern.matcher(c + "").matches()) {
			return (c + "").toUpperCase(Locale.getDefault());
		} else {
			return "#";
		}
	}

	/**
	 * 判断字符串是否为邮箱地址
	 *
	 * @param strEmail
	 *            待判断的字符串
	 */
	public static boolean isEmail(String strEmail) {

		if (!isEmpty(strEmail)) {
			String strPattern = "\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
			Pattern p = Pattern.compile(strPattern);
			Matcher m = p.matcher(strEmail);
			return m.matches();
		} else {
			return false;
		}

	}

	/**
	 * 发短信
	 * 
	 * @param context
	 * @param strPhoneNumber
	 * @param smsContent
	 */
	public static void sendSms(Context context, String strPhoneNumber, String smsContent) {

		// Nothing happens for a null or empty number; otherwise an SMS composer opens with the
		// body preset under the 'sms_body' extra.
		if (!TextUtils.isEmpty(strPhoneNumber)) {
			Uri uri = Uri.parse("smsto:" + strPhoneNumber);
			Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
			sendIntent.putExtra("sms_body", StringUtils.doNull(smsContent));
			context.startActivity(sendIntent);
		}
	}

	/**
	 * 取首字符加最后一个空格后的部分作为账号，public开头的只取最后一个空格后的部分
	 */
	public static String getW3Account(String str) {

		// Builds an account from the first character plus the text after the last space: 'ab cd
		// x123' gives 'ax123'. Strings starting with 'public' keep only the part after the last
		// space. Strings without a space come back unchanged, and empty input by isEmpty's rules
		// gives ''.
		if (isEmpty(str)) {
			str = "";
		} else {
			if (str.contains(" ")) {
				// 用格式判断
				int last = str.lastIndexOf(" ");
				if (str.startsWith("public")) {
					str = str.substring(last).trim();
				} else {
					str = str.substring(0, 1) + str.substring(last).trim();
				}

			}
		}

		return str;

	}

	/**
	 * 获取名字
	 * 
	 * @param displayName
	 * @return
	 */
	public static String getNameFromAll(String displayName) {

		// Drops the last space and everything after it: 'ab cd x123' gives 'ab cd'. Strings
		// without a space come back unchanged.
		if (isEmpty(displayName)) {
			displayName = "";
		} else {
			if (displayName.contains(" ")) {
				// 用格式判断
				int last = displayName.lastIndexOf(" ");
				displayName = displayName.substring(0, last);
			}
		}

		return displayName;

	}

	/**
	 * 截取8位 w3
	 * 
	 * @param str
	 * @return
	 */
	public static String splitEightW3Account(String str) {

		// Takes the part after the last space, pads it on the left with zeros to eight characters,
		// then puts the first character in front: 'ab 123' gives 'a00000123'. A tail of eight or
		// more characters is kept whole, and strings without a space come back unchanged.
		if (isEmpty(str)) {
			str = "";
		} else {
			if (str.contains(" ")) {
				// 用格式判断
				int last = str.lastIndexOf(" ");
				StringBuffer sb = new StringBuffer();
				sb.append(str.substring(last).trim());
				if (sb.toString().length() < 8) {
					for (int i = sb.toString().length(); i < 8; i++) {
						sb.insert(0, "0");
					}
				}
				sb.insert(0, str.substring(0, 1));

				str = sb.toString();
			}
		}

		return str;
	}

	/**
	 * 
	 * formatDate<br/>
	 * description:<br/>
	 *
	 * @param dateStr
	 *            date
	 * @return f
	 * @see
	 */
	public static String formatDate(String dateStr) {
		// Date.parse reads the loose legacy date syntax, and DateToString writes the result as
		// yyyy-MM-dd in the default locale. If parsing throws, the input string is returned
		// unchanged.
		if (TextUtils.isEmpty(dateStr)) {
			return "";
		}
		String timeTemp = dateStr;
		try {
			Date d1 = new Date(Date.parse(dateStr));
			timeTemp = DateToString(d1, "yyyy-MM-dd");

		} catch (Exception e) {

		}
		return timeTemp;
	}

	/**
	 * 格式化当天时间
	 *
	 * @return
	 */
	public static String formatCurrentDate() {
		String timeTemp = "";
		try {

			// A fresh formatter per call avoids sharing one SimpleDateFormat between threads; with
			// no locale given, it uses the default locale. null is returned only if formatting
			// throws.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			timeTemp = format.format(new Date());

			return timeTemp;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 格式化当天时间成yyyy-MM-dd HH:mm:ss
	 *
	 * @return
	 */
	public static String formatCurrentYYYYMMDDHHMMSS() {
		String timeTemp = "";
		try {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			timeTemp = format.format(new Date());

			return timeTemp;
		} catch (Exception e) {

		}
		return null;
	}

	/**
	 * 
	 * formatDateTime<br/>
	 * description:<br/>
	 * 格式化时间
	 *
	 * @param dateStr
	 *            dateStr
	 * @return time
	 * @see
	 */
	public static String formatDateTime(String dateStr) {
		// Delegates without seconds, giving yyyy-MM-dd HH:mm.
		return formatDateTime(dateStr, false);
	}

	/**
	 * 
	 * formatDateTime<br/>
	 * description:<br/>
	 * 格式化时间
	 *
	 * @param dateStr
	 *            dateStr
	 * @return time
	 * @see
	 */
	public static String formatDateTime(String dateStr, boolean isAddSecond) {
		// isAddSecond chooses yyyy-MM-dd HH:mm:ss over yyyy-MM-dd HH:mm. Empty input gives '', and
		// an unparsable string is returned unchanged.
		if (TextUtils.isEmpty(dateStr)) {
			return "";
		}
		String timeTemp = dateStr;
		try {
			Date d1 = new Date(Date.parse(dateStr));
			if (isAddSecond) {
				timeTemp = DateToString(d1, "yyyy-MM-dd HH:mm:ss");
			} else {
				timeTemp = DateToString(d1, "yyyy-MM-dd HH:mm");
			}
		} catch (Exception e) {

		}
		return timeTemp;
	}

	/**
	 * 
	 * formatDateTime<br/>
	 * description:<br/>
	 * 指定格式化字符串<br/>
	 * 
	 *
	 * @param dateStr
	 *            dateStr
	 * @return time
	 * @see java.text.SimpleDateFormat
	 */
	public static String formatDateTime(String dateStr, String pattern) {
		// Same flow with a caller-given pattern. A bad pattern throws from DateToString's
		// formatter constructor; that is caught here, and the input comes back unchanged.
		if (TextUtils.isEmpty(dateStr)) {
			return "";
		}
		String timeTemp = dateStr;
		try {
			Date d1 = new Date(Date.parse(dateStr));
			timeTemp = DateToString(d1, pattern);
		} catch (Exception e) {

		}
		return timeTemp;
	}

	/**
	 *
	 * getByteLength<br/>
	 * description:<br/>
	 * 获取字符串位数，中文3位，非中文1位
	 * 
	 * @param str
	 *            str
	 * @return length
	 * @see
	 */
	public static int getByteLength(CharSequence str) {
		// Each ideograph counts three and every other char one, by adding two per ideograph to the
		// length: one ASCII letter plus one ideograph gives 2 + 1 × 2 = 4.
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		int size = getChineseCount(str);
		int len = str.length();
		return len + size * 2;
	}

	/**
	 *
	 * isInTime<br/>
	 * description:<br/>
	 * 
	 * @param str
	 *            str
	 * @param days
	 *            days
	 * @return boolean
	 * @see
	 */
	public static boolean isInTime(String str, double days) {
		boolean flag = false;
		// True when the parsed time is no more than days days before now: a time 12 hours ago with
		// days 1 gives 0.5, so true. A time in the future gives a negative difference and is also
		// true. Unparsable or empty text, or days of 0 or less, give false.
		if (!TextUtils.isEmpty(str) && days > 0) {
			try {
				// date1 服务器时间 date2 系统时间
				long date1 = Date.parse(str);
				long date2 = new Date().getTime();
				double result = (date2 - date1) / (24 * 60 * 60 * 1000.0);
				if (result <= days) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 计算时间在保存时间范围日期之内
	 *
	 * @param date1
	 * @param days
	 * @return
	 */
	public static boolean isInTime(long date1, double days) {
		boolean flag = false;
		// isEmpty on a boxed long is always false, so only days > 0 gates the check. date1 is
		// taken as epoch milliseconds and compared with the current clock, as in the string form.
		if (!isEmpty(date1) && days > 0) {
			try {
				long date2 = System.currentTimeMillis();
				double result = (date2 - date1) / (24 * 60 * 60 * 1000.0);
				if (result <= days) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 *
	 * getChineseCount<br/>
	 * description:<br/>
	 * 
	 * @param str
	 *            str
	 * @return count
	 * @see
	 */
	private static int getChineseCount(CharSequence str) {
		// Counts the same way as containChineseCount: one per matched ideograph.
		int count = 0;
		String regEx = CHINESE_REG;
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count = count + 1;
			}
		}
		return count;
	}

	/**
	 * 
	 * getTextArrayValue<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @param textArrayId
	 *            textArrayId
	 * @param arrayId
	 *            arrayId
	 * @param value
	 *            value
	 * @return string
	 * @see
	 */
	public static String getTextArrayValue(Context context, int textArrayId, int arrayId, String value) {
		// Maps a key to its display text through two parallel string arrays: the index of value in
		// arrayId picks the entry at the same index in textArrayId. A textArrayId of 0, an empty
		// value, or a value absent from the key array returns value unchanged. For duplicate keys,
		// the first match wins.
		if (TextUtils.isEmpty(value)) {
			return value;
		} else if (textArrayId != 0) {
			int index = -1;
			String[] keyArray = context.getResources().getStringArray(arrayId);
			int len = keyArray.length;
			for (int j = 0; j < len; j++) {
				if (value.equals(keyArray[j])) {
					index = j;
					break;
				}
			}
			if (index != -1) {
				value = context.getResources().getStringArray(textArrayId)[index];
			}
			return value;
		}
		return value;
	}

	/**
	 * 判断网络是否正常,
	 * 
	 * @param context
	 *            上下文
	 * @return true:有网络; flase,无网络
	 */
	public static boolean isConnectNet(Context context) {
		boolean result = false;

		// True only when there is an active network and it reports itself available; no manager or
		// no active network gives false.
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager != null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if (info != null) {
				result = info.isAvailable();
			}
		}

		return result;
	}

	/**
	 * 
	 * 判断前两个字母是否为指定的前缀之一
	 * 
	 * @param twoStr
	 *            String
	 * @return boolean
	 */
	public static boolean isContains(String twoStr) {
		// Exact, case-sensitive match against seven two-letter codes; a null argument throws.
		return twoStr.equals("wx") || twoStr.equals("kf") || twoStr.equals("gw") || twoStr.equals("fw")
				|| twoStr.equals("hz") || twoStr.equals("wy") || twoStr.equals("bt");
	}

	/**
	 * 获取文字的首字母
	 * 
	 * @param text
	 *            值
	 * 
	 * @return 首字母
	 */
	public static String getFirstAlpha(String text) {
		if (!TextUtils.isEmpty(text) && text.trim().length() > 0) {
			String fisrtStr = text.trim().substring(0, 1);
			if (fisrtStr.matches("[a-zA-Z]")) {
				return fisrtStr.toUpperCase(Locale.getDefault());
			} else {
				return "#";
			}
		} else {
			return "#";
		}
	}

	/**
	 *
	 * setVersionFlag<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @param value
	 *            value
	 * @see
	 */
	public static void setVersionFlag(Context context, boolean value) {
		// Uses the same 'checknewversion' file and MODE_PRIVATE as getSharedPreferences. commit
		// writes synchronously before returning.
		SharedPreferences sPreferences = context.getSharedPreferences("checknewversion", Activity.MODE_PRIVATE);
		sPreferences.edit().putBoolean("newversion", value).commit();

	}

	/**
	 *
	 * 获取是否有新版本的标记
	 * 
	 * @param context
	 *            Context
	 * @return 是否有新版本
	 */
	public static boolean getVersionFlag(Context context) {

		SharedPreferences preference = getSharedPreferences(context, "checknewversion");
		// Defaults to false when the flag has never been written.
		boolean haveNewVersion = preference.getBoolean("newversion", false);

		return haveNewVersion;
	}

	/**
	 *
	 * setVersionName<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @param value
	 *            value
	 * @see
	 */
	public static void setVersionName(Context context, String value) {

		SharedPreferences preference = getSharedPreferences(context, "checknewversion");
		// Stored in the same file as the new-version flag, under 'vnName'; getVersionName returns
		// '' until this has been called.
		preference.edit().putString("vnName", value).commit();

	}

	/**
	 *
	 * getVersionName<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @return name
	 * @see
	 */
	public static String getVersionName(Context context) {

		SharedPreferences preference = getSharedPreferences(context, "checknewversion");
		String version = preference.getString("vnName", "");

		return version;
	}

	/**
	 *
	 * getSharedPreferences<br/>
	 * description:<br/>
	 * 
	 * @param context
	 *            context
	 * @param name
	 *            名字
	 * @return SharedPreferences
	 * @see
	 */
	public static SharedPreferences getSharedPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Activity.MODE_PRIVATE);
	}

	/**
	 * 发送广播
	 *
	 * @param mContext
	 * @param broadcircleIntent
	 */
	public static void sendBroadcast(Context mContext, Intent broadcircleIntent) {
		mContext.sendBroadcast(broadcircleIntent);
	}

	/**
	 * 注册广播
	 *
	 * @param mContext
	 * @param mBroadcastReceiver
	 * @param filter
	 */
	public static void registerReceiver(Context mContext, BroadcastReceiver mBroadcastReceiver, IntentFilter filter) {
		mContext.registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * 注销广播
	 *
	 * @param mContext
	 * @param receiver
	 */
	public static void unregisterReceiver(Context mContext, BroadcastReceiver receiver) {
		// Unregistering a receiver that is not registered throws IllegalArgumentException from the
		// platform.
		mContext.unregisterReceiver(receiver);
	}

	/**
	 * 获取智慧商机的salesStage
	 *
	 * @param roomCode
	 * @return
	 */
	public static String getWisdomOppoStatus(String roomCode) {
		// Parses roomCode as a JSON object and reads 'salesStage'; invalid JSON or a missing key
		// leaves ''. getLeadStatus and getStatus do the same with their own keys.
		String mOpportunityStatus = "";
		try {
			JSONObject jb = new JSONObject(roomCode);
			mOpportunityStatus = jb.getString("salesStage");
		} catch (JSONException e) {
		}
		return mOpportunityStatus;
	}

	/**
	 * 获取线索商机status
	 *
	 * @param roomCode
	 * @return
	 */
	public static String getLeadStatus(String roomCode) {
		String mOpportunityStatus = "";
		try {
			JSONObject jb = new JSONObject(roomCode);
			mOpportunityStatus = jb.getString("leadStatus");
		} catch (JSONException e) {
		}
		return mOpportunityStatus;
	}

	/**
	 * 
	 * getStatus<br/>
	 * description:<br/>
	 * 
	 * @param roomCode
	 *            roomCode
	 * @return status
	 * @see
	 */
	public static String getStatus(String roomCode) {
		String mOpportunityStatus = "";
		try {
			JSONObject jb = new JSONObject(roomCode);
			mOpportunityStatus = jb.getString("status");
		} catch (JSONException e) {
		}
		return mOpportunityStatus;
	}

	public static int getEmojiSide(Context context) {
		// Returns the G_EMOSIZE override when it is set. Otherwise, an Activity context with a
		// screen width of exactly 480, 720 or 1080 px gives 40, 60 or 80, and every other case
		// keeps 60.
		int emojiSide = 60;
		if (G_EMOSIZE != 0) {
			emojiSide = G_EMOSIZE;
		} else {
			DisplayMetrics dm = new DisplayMetrics();
			if (context instanceof Activity) {
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				if (width == 480) {
					emojiSide = 40;
				} else if (width == 720) {
					emojiSide = 60;
				} else if (width == 1080) {
					emojiSide = 80;
				}
			}
		}
		return emojiSide;
	}

	/**
	 * 根据列表动态改变大小
	 *
	 * @param context
	 * @return
	 */
	public static int getEmojiSideWithList(Context context) {
		// Uses smaller sizes for lists: 32, 48 or 72 for widths of exactly 480, 720 or 1080 px,
		// otherwise 60. Unlike getEmojiSide, this ignores G_EMOSIZE.
		int emojiSide = 60;
		DisplayMetrics dm = new DisplayMetrics();
		if (context instanceof Activity) {
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			if (width == 480) {
				emojiSide = 32;
			} else if (width == 720) {
				emojiSide = 48;
			} else if (width == 1080) {
				emojiSide = 72;
			}
		}
		return emojiSide;
	}

	public static String getDeviceId(Context context) {
		TelephonyManager info = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return info.getDeviceId();
	}

	/**
	 * 打开网页
	 *
	 * @param context
	 * @param url
	 */
	public static void openWeb(Context context, String url) {

		Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the Application, start the
		// viewer.
		viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(viewIntent);

	}

	/** 最后一次点击的时间 */
	static long lastClickTime;

	/**
	 * 判断是否快速点击
	 * 
	 * @return true，快速点击
	 */
	public static boolean isFastClick() {
		// All callers share lastClickTime, so a click anywhere counts against the next one: calls
		// at 1000 ms and 1500 ms return false, then true. The time is stored even for a fast
		// click, so steady taps every 500 ms all stay fast.
		long time = System.currentTimeMillis();
		boolean isFastClick = (time - lastClickTime < 800L);
		lastClickTime = time;
		return isFastClick;
	}

	/**
	 * 根据平台获取EDM文档类型
	 *
	 * @param document_type
	 * @return
	 */
	public static String getEDMDocType(String document_type) {
		// Case-insensitive lookup of three platform names; any other value, including null, gives
		// ''.
		if ("im".equalsIgnoreCase(document_type)) {
			return "hw_common_iresource";
		} else if ("compass".equalsIgnoreCase(document_type)) {
			return "hw_delivery_cp";
		} else if ("iadmin".equalsIgnoreCase(document_type)) {
			return "hw_delivery_ca";
		} else {
			return "";
		}
	}
}
