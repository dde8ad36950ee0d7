/*
 * Reads an Android raw resource fully into a string, decoding it as UTF-8 through a buffered
 * reader. Any exception while opening or reading is logged with HCLogUtil.errorAndRecord under the
 * class's simple name, so a failure and an empty resource both end as an empty string. The finally
 * block closes the stream, then the decoder, then the buffered reader, each in its own try, so a
 * failing close is logged without skipping the rest.
 */
package com.huawei.hc.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @description: HCCommons
 */
public class HCCommons {

    /**
     * Reads a raw resource as UTF-8 text; returns an empty string on failure.
     */
    public static String parserRawResource(final Context context, final int resourceId) {

        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        StringBuffer sb = new StringBuffer();
        try {
            inputStream = context.getResources().openRawResource(resourceId);
            // An UnsupportedEncodingException thrown here is caught by the general catch below,
            // like any read error.
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            // Reads up to 1024 characters at a time; passing len to new String keeps leftover
            // characters from an earlier, fuller read out of the result.
            char[] buffer = new char[1024];

            int len;

            while ((len = bufferedReader.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
        } catch (Exception e) {
            HCLogUtil.errorAndRecord(HCCommons.class.getSimpleName(), e.toString());
            // The finally block still runs before this empty string is returned.
            return "";
        } finally {

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    HCLogUtil.errorAndRecord(HCCommons.class.getSimpleName(), e.toString());
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    HCLogUtil.errorAndRecord(HCCommons.class.getSimpleName(), e.toString());
                }
            }

            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    HCLogUtil.errorAndRecord(HCCommons.class.getSimpleName(), e.toString());
                }
            }
        }

        return sb.toString();
    }
}
