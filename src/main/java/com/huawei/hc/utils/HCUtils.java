/*
 * Static helpers for Android UI chores and account-name checks: toasts and an alert dialog,
 * soft-keyboard control for an EditText, reading a stream into a string, a rule check on account
 * names, and a double-click guard. Only isFastClick keeps state, the static lastClickTime, which
 * every call shares.
 */
package com.huawei.hc.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.regex.Pattern;

public class HCUtils {

    //time of the last click, used by isFastClick
    static long lastClickTime = 0;

    /**
     * 吐丝通知
     *
     * @param mContext 上下文
     * @param resID 资源Id
     */
    public static void showToast(final Context mContext, final int resID) {
        // Resolves the resource id to text first, so both overloads end in the same centred short
        // toast.
        showToast(mContext, mContext.getString(resID));
    }

    /**
     * 吐丝通知
     *
     * @param mContext 上下文
     * @param resInfo 资源字符串
     */
    public static void showToast(final Context mContext, final String resInfo) {
        Toast toast = Toast.makeText(mContext, resInfo, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * @param username username
     * @return boolean true 是普通的华为账号，不显示警告框
     * return false 不是普通的华为账号，显示警告框
     */
    public static boolean checkUniportalAccount(String username) {
        // Lower-casing comes before any test, so the letter patterns and prefixes below compare
        // against lower-case text only.
        String name = username.toLowerCase(Locale.getDefault());
        // Names under four characters are rejected here, which also keeps the substring(1, 3)
        // below in range.
        if (TextUtils.isEmpty(name) || name.length() < 4) {
            return false;
        }
        String first = "[a-zA-Z]+", middle = "[0-9]+";
        Pattern fPattern = Pattern.compile(first);
        Pattern mPattern = Pattern.compile(middle);

        String start = name.substring(0, 1);
        String two = name.substring(1, 3);
        String contains = name;

        //test|prmadmin_|isales_ 在白名单里面
        if (name.startsWith("prmadmin_") || name.startsWith("test")
                || name.startsWith("isales_")) {
            // Here contains still equals name, so names with these prefixes always return false.
            return (!(contains.startsWith("test") || contains.startsWith("prmadmin_")
                    || contains.startsWith("isales_")));
        }
        // Picks which slice must be all digits: letter start, length over 8 and non-letter second
        // pair takes chars 1 to 8; length 6 to 8 with non-letter pair takes chars 1 to 5; other
        // names over 8 take chars 3 to 8. Example: "a1234567" gives "12345", all digits, so true.
        if ((name.length() > 8) && fPattern.matcher(start).matches() && !(fPattern
                .matcher(two).matches())) {
            contains = name.substring(1, 9);
        } else if ((name.length() > 5) && (name.length() <= 8) && !(fPattern.matcher(two)
                .matches())) {
            contains = name.substring(1, 6);
        } else if (name.length() > 8) {
            contains = name.substring(3, 9);
        }
        // A letter start plus a listed two-letter pair also passes, e.g. "awx12345" via "wx"; a
        // "hwe" start on contains passes regardless.
        return ((start.matches(first) && (contains.matches(middle) || (fPattern.matcher(two)
                .matches() && isContains(two)))) || contains.startsWith("hwe"));
    }

    private static boolean isContains(String two) {
        return (two.equals("wx") || two.equals("kf") || two.equals("gw") || two.equals("fw")
                || two.equals("hz") || two.equals("wy") || two.equals("bt"));
    }


    /**
     * 禁用系统输入法
     *
     * @param editText 输入框
     */
    public static void disableShowSoftInput(EditText editText) {
        // Up to API 10 the field just gets no input type; later versions try two reflected
        // setters, and each failure is only logged so the other is still attempted.
        if (Build.VERSION.SDK_INT <= 10) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            try {
                Method setShowSoftInputOnfocus = cls.getMethod("setShowSoftInputOnfocus",
                        boolean.class);
                setShowSoftInputOnfocus.setAccessible(true);
                setShowSoftInputOnfocus.invoke(editText, false);
            } catch (Exception e) {
                HCLogUtil.infoAndRecord("IChannelInputMethodUtils", e.getMessage());
            }
            try {
                Method setSoftInputShownOnfocus = cls.getMethod("setSoftInputShownOnfocus",
                        boolean.class);
                setSoftInputShownOnfocus.setAccessible(true);
                setSoftInputShownOnfocus.invoke(editText, false);
            } catch (Exception e) {
                HCLogUtil.infoAndRecord("IChannelInputMethodUtils", e.getMessage());
            }
        }
    }

    public static void hideIMM(Context context, EditText etInput) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
    }

    public static void showIMM(Context context, EditText etInput) {
        etInput.setFocusable(true);
        etInput.setFocusableInTouchMode(true);
        // Focus is requested before showSoftInput, since the keyboard targets the focused view.
        etInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etInput, 0);
    }

    /**
     * 将输入流转换为字符串
     */
    public static String stream2String(InputStream is, String encoding) throws IOException {
        // Reads in 1024-char chunks until read returns -1; the reader is not closed here, so
        // closing the stream stays with the caller.
        StringBuffer sb = new StringBuffer();
        BufferedReader bis = new BufferedReader(new InputStreamReader(is, encoding));
        char[] c = new char[1024];
        while (true) {
            int count = bis.read(c);
            if (count == -1) {
                break;
            }
            sb.append(new String(c, 0, count));
        }
        return sb.toString();
    }

    public static void showAlertDialog(Context ctx, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
                .setTitle(R.string.hc_notice).setMessage(msg)
                .setPositiveButton(R.string.hc_determine,
                        new DialogInterface.OnClickListener() {
                            // The empty listener only gives the confirm button its label; the
                            // dialog closes on click.
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
        builder.create().show();
    }

    /**
     * 判断是否为快速点击
     *
     * @return boolean true间隔小于400ms
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // The time is stored on every call, even a fast one. Example: calls at 1000 ms and 1300 ms
        // give 300 < 400, so the second returns true.
        boolean flag = (time - lastClickTime) < 400;
        lastClickTime = time;
        return flag;
    }
}
