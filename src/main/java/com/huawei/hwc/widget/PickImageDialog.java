/*
 * Shows a full-width dialog at the bottom of the screen that offers to take a photo or to pick
 * images from the gallery. Each option launches an activity for result from the BaseActivity or
 * BaseFragment set through setContext, and then dismisses the dialog. For the camera, the output
 * file's path is kept so the caller can read it with getTakenPhotoPath when the result arrives.
 * Callers can replace either option's click handler.
 */
package com.huawei.hwc.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCFileUtils;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;

public class PickImageDialog extends Dialog {

    private View mTakePhoto;
    private View mPickFromGallery;
    private BaseActivity mActivity;
    private BaseFragment mFragment;
    /**
     * Request codes passed to startActivityForResult. The caller matches these in its result
     * handling.
     */
    public static final int REQUEST_PICK_FORM_GALLERY = 0x42;
    public static final int REQUEST_TAKE_PICTURE = 0x41;
    private String mTakenPhotoPath;
    private int mSelectMode = 2;

    public PickImageDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public PickImageDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected PickImageDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context){
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // Must be called before setContentView below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback_take_picture_pop);
        setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The constructor's context must be an Activity, or this cast throws.
        lp.width = (int) HCAppUtils.getScreenWidth((Activity) context);
        getWindow().setAttributes(lp);
        mTakePhoto = findViewById(R.id.ll_take_photo);
        mPickFromGallery = findViewById(R.id.ll_pick_from_gallery);
        View cancel = findViewById(R.id.ll_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Launches first and then dismisses. Because of this, a click does nothing but
                // close the dialog when no activity or fragment has been set.
                defaultTakePhoto();
                dismiss();
            }
        });
        mPickFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultSelectPhotos();
                dismiss();
            }
        });
    }

    public void defaultTakePhoto(){
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file is named by the current time in milliseconds, plus .jpg, in the default
        // directory.
        File file = new File(HCFileUtils.getDefaultDir(), String.valueOf(System
                .currentTimeMillis()) + ".jpg");
        // If the file is missing, its directory is created so the camera can write there. If it
        // exists, the file is deleted first.
        if (!file.exists()) {
            File dirPath = file.getParentFile();
            dirPath.mkdirs();
        } else {
            if (file.exists()) {
                file.delete();
            }
        }
        // Saved before launching so that getTakenPhotoPath returns it when the result comes back.
        mTakenPhotoPath = file.getPath();
        Uri photoUri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(HwcApp.getInstance().getApplicationContext(), HwcApp.getFileProvider(), file);
        } else {
            photoUri = Uri.fromFile(file);
        }
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
                photoUri);
        // The activity takes precedence when both an activity and a fragment are set.
        if (mActivity != null){
            mActivity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        } else if (mFragment != null){
            mFragment.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        }
    }

    public void defaultSelectPhotos(){
        if (mActivity != null){
            ImageSelectorActivity.start(mActivity, 1,mSelectMode,false,false,false);
        } else if (mFragment != null){
            ImageSelectorActivity.start(mFragment, 1,mSelectMode,false,false,false);
        }
    }

    public void setContext(BaseActivity context) {
        this.mActivity = context;
    }
    public void setContext(BaseFragment context) {
        this.mFragment = context;
    }
    public String getTakenPhotoPath() {
        return mTakenPhotoPath;
    }
    public void setOnTakePhotoListener(View.OnClickListener onTakePhotoListener) {
        // Replaces the default handler, so that tap no longer calls defaultTakePhoto or dismisses
        // the dialog. A null argument keeps the default handler.
        if (onTakePhotoListener != null)
            mTakePhoto.setOnClickListener(onTakePhotoListener);
    }
    public void setOnPickFromGalleryListener(View.OnClickListener onPickFromGalleryListener) {
        if (onPickFromGalleryListener != null)
            mPickFromGallery.setOnClickListener(onPickFromGalleryListener);
    }
}
