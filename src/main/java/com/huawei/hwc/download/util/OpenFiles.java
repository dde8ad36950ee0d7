package com.huawei.hwc.download.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Intents that open a downloaded file in another app.
 */
public class OpenFiles {

    /**
     * A VIEW intent for the PDF at the given path, to be started from a new task.
     */
    public static Intent getPdfFileIntent(String param) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The type is always application/pdf, whatever the file's name. Nothing checks that the
        // file exists.
        intent.setDataAndType(Uri.fromFile(new File(param)), "application/pdf");
        return intent;
    }
}
