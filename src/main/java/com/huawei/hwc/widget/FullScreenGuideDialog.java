/*
 * A guide overlay for three hints: full screen, audio only and DLNA. newInstance shows it only
 * while the matching first-show preference is set and returns null otherwise. onCreate locks the
 * activity orientation, picks the layout by type, and marks the hint as shown. Dismissing switches
 * the orientation to sensor-driven. For the audio-only type, the first tap can replace the image
 * with the DLNA hint if setHeight has found the image view.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.R;

public class FullScreenGuideDialog extends Dialog {
    private Activity mContext;
    private View main_view;
    ImageView imageView;
    private int type;

    private static final int TYPE_FULL_SCREEN = 1;
    private static final int TYPE_ONLY_VOICE = 2;
    private static final int TYPE_DLNA = 3; // dlna 提示
    /**
     * Value written to the audio-only and DLNA preferences once they have been shown. It equals
     * the 1 passed for the full-screen guide.
     */
    private static final int TYPE_ONLY_VOICE_OLD = 1;

    /**
     * Counts taps that swapped in the DLNA image; only the first tap can do that.
     */
    int clickCount = 0;

    /**
     * Creates and shows the dialog only for a known type whose hint has not yet been shown.
     * Callers must handle a null result.
     */
    public static FullScreenGuideDialog newInstance(Activity cxt, int type) {
        FullScreenGuideDialog dialog = null;
        if ((type == TYPE_FULL_SCREEN && IPreferences.isFullScreenGuideFirstShow())
                || (type == TYPE_ONLY_VOICE && IPreferences.isMediaOnlyVoiceGuideFirstShow()) || (type == TYPE_DLNA && IPreferences.isDLNAFirstShow())) {
            dialog = new FullScreenGuideDialog(cxt, type);
            dialog.show();
        }
        return dialog;

    }

    public FullScreenGuideDialog(Activity cxt, int type) {
        super(cxt, R.style.guide_dialog_style);
        mContext = cxt;
        this.type = type;

    }

    /**
     * Only works after show() has run onCreate and main_view exists, and only for audio-only and
     * DLNA types. The image height becomes title bar height plus height. This is the only place
     * imageView is set, so without it the first tap on an audio guide just dismisses.
     */
    public void setHeight(int height) {
        if (type == TYPE_ONLY_VOICE || type == TYPE_DLNA) {
            if (main_view != null && !mContext.isFinishing()) {
                imageView = (ImageView) main_view.findViewById(R.id.imageView);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.height = HCAppUtils.getTitleBarHeight(mContext) + height;
                if (type == TYPE_DLNA) {
                    imageView.setImageResource(R.drawable.dlna_tips_bg);
                }
                imageView.setLayoutParams(layoutParams);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int lay_id = R.layout.full_screen_guide_dialog_cross;
        // Held while the dialog is up. The dismiss listener then sets SENSOR orientation rather
        // than restoring the earlier setting.
        mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        if (type == TYPE_FULL_SCREEN) {
            lay_id = R.layout.full_screen_guide_dialog_cross;
        } else if (type == TYPE_ONLY_VOICE || type == TYPE_DLNA) {
            lay_id = R.layout.audio_guide_dialog;
        }
        main_view = getLayoutInflater().inflate(
                lay_id,
                null);

        setContentView(main_view);
        // A touch outside the content also closes the dialog and runs the same dismiss listener.
        setCanceledOnTouchOutside(true);

        // The hint is marked as shown as soon as the dialog is created, even if it is closed right
        // away. The else branch covers DLNA and any other type.
        if (type == TYPE_FULL_SCREEN) {
            IPreferences.setFullScreenGuideShow(1);
        } else if (type == TYPE_ONLY_VOICE) {
            IPreferences.setMediaOnlyVoiceGuideFirstShow(TYPE_ONLY_VOICE_OLD);
        } else {
            IPreferences.setDLNAFirstShow(TYPE_ONLY_VOICE_OLD);
        }

        main_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A DLNA guide closes on any tap. For other types, the first tap while the DLNA
                // hint is still unseen swaps in its image and marks it shown if imageView is set,
                // and closes otherwise. Later taps close the dialog.
                if (type == TYPE_DLNA) {
                    dismiss();
                } else if (clickCount == 0 && IPreferences.isDLNAFirstShow()) {
                    clickCount++;
                    if (imageView != null) {
                        imageView.setImageResource(R.drawable.dlna_tips_bg);
                        IPreferences.setDLNAFirstShow(TYPE_ONLY_VOICE_OLD);
                    } else {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        });
    }
}
