package com.huawei.hwc.widget.emojicon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the emoji codes in comment, chat and message text ("[ee_1]" ... "[ee_35]") into
 * pictures. The text keeps the codes (they are what is sent to the server); each code gets an
 * ImageSpan whose picture is the code's emoji character drawn in code, so no image resources are
 * needed. Unknown codes stay as plain text.
 */
public class SmileUtils {
    /** Emoji drawn for [ee_1], [ee_2], ... in this order. */
    private static final int[] GLYPHS = {
            0x1F60A, 0x1F603, 0x1F609, 0x1F62E, 0x1F60B, 0x1F60E, 0x1F621, 0x1F616, 0x1F633,
            0x1F61E, 0x1F62D, 0x1F610, 0x1F607, 0x1F62C, 0x1F606, 0x1F631, 0x1F385, 0x1F634,
            0x1F615, 0x1F637, 0x1F62F, 0x1F60F, 0x1F611, 0x1F496, 0x1F494, 0x1F319, 0x1F31F,
            0x1F31E, 0x1F308, 0x1F60D, 0x1F61A, 0x1F48B, 0x1F339, 0x1F342, 0x1F44D
    };

    /**
     * Matches any [ee_<digits>] code. Numbers outside the table match too, but find no picture and
     * stay as text.
     */
    private static final Pattern CODE = Pattern.compile("\\[ee_\\d+\\]");

    /**
     * Insertion order makes getCodes return the codes in table order, which is also the panel
     * order.
     */
    private static final Map<String, String> EMOTICONS = new LinkedHashMap<String, String>();

    static {
        for (int i = 0; i < GLYPHS.length; i++) {
            // Code numbers start at 1, so GLYPHS[0] is [ee_1]. For code points above 0xFFFF,
            // toChars gives a two-char surrogate pair.
            EMOTICONS.put("[ee_" + (i + 1) + "]", new String(Character.toChars(GLYPHS[i])));
        }
    }

    private SmileUtils() {
    }

    /**
     * All emoji codes, in panel order.
     */
    static String[] getCodes() {
        // Returns a new array on each call, so changes to it do not touch the map.
        return EMOTICONS.keySet().toArray(new String[EMOTICONS.size()]);
    }

    /**
     * Picture for an emoji code, size px square, or null for an unknown code.
     */
    static Drawable getDrawable(String code, int size) {
        String glyph = EMOTICONS.get(code);
        if (glyph == null) {
            return null;
        }
        // A new drawable per call, since each span is given its own bounds.
        Drawable drawable = new GlyphDrawable(glyph);
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * Text with its emoji codes shown as 20dp pictures (lists, danmaku, messages).
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        return smile(context, text, 20);
    }

    /**
     * Text with its emoji codes shown as 16dp pictures, sized for the input boxes.
     */
    public static Spannable getSmiledTextSize(Context context, String text) {
        return smile(context, text, 16);
    }

    private static Spannable smile(Context context, CharSequence text, int sizeDp) {
        // Null text is treated as empty. Spans go on a new Spannable, never on the caller's text.
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        // Converts dp to px, rounded. 20dp at density 1.5 gives 30 px, and 16dp at 2.75 gives 44
        // px.
        int size = (int) (sizeDp * context.getResources().getDisplayMetrics().density + 0.5f);
        Matcher matcher = CODE.matcher(spannable);
        while (matcher.find()) {
            Drawable drawable = getDrawable(matcher.group(), size);
            if (drawable != null) {
                // ALIGN_BOTTOM sets the picture on the line's bottom. EXCLUSIVE_EXCLUSIVE keeps
                // text typed at either edge out of the span.
                spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(),
                        matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * Draws one emoji character centred in its bounds.
     */
    private static class GlyphDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        private final String glyph;

        GlyphDrawable(String glyph) {
            this.glyph = glyph;
            paint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            // Text size is 85% of the bounds height, so 40 px bounds draw 34 px text.
            paint.setTextSize(b.height() * 0.85f);
            // Ascent is negative, so this baseline centres the ascent-to-descent box on the
            // bounds' centre.
            float y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(glyph, b.exactCenterX(), y, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent, because pixels outside the glyph are left undrawn.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
