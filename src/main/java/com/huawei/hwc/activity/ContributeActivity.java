/*
 * Lets a user write a contribution description, attach up to three images from the camera or
 * gallery, and submit both. Submitting runs as a chain: submit() checks the input and shows the
 * loading dialog. uploadImage() then sends the selected paths one at a time, and mUploadCallback
 * stores each returned document ID, advances mUploadCount and calls uploadImage() again. Once
 * every path is sent, contribute() posts the text with the comma-joined IDs. Network results reach
 * the views only through mHandler messages, which dismiss the dialog and either open the success
 * screen or re-enable the submit button. The draft text is kept in shared preferences under the
 * user account followed by "contribute"; findViews() reads it back and onDestroy() writes it.
 */
package com.huawei.hwc.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.huawei.hc.utils.HCLogUtil;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.utils.StringUtils;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hc.widget.ExpandGridView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.BaseInputActivity;
import com.huawei.hwc.adapter.FeedBackImageAdapter;
import com.huawei.hwc.entity.EdmVo;
import com.huawei.hwc.fragment.FeedBackFragment;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.EdmUploadUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.UploadImageUtil;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.PickImageDialog;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 投稿页面
 */
public class ContributeActivity extends BaseInputActivity {

    /**
     * Message codes handled by mHandler. MSG_DISMISS_LOADING ends a failed image upload without
     * its own toast, because the upload callback already shows one.
     */
    private static final int MSG_SUBMIT_SUCCESS = 1000; // 消息提交成功
    /**
     * Upper bound on the trimmed description length checked in submit(); longer text shows a toast
     * and nothing is sent.
     */
    private static final int MAX_DESC_LENGTH = 500;
    private static final int MSG_SUBMIT_FAILED = 1001; // 消息提交失败
    private static final int MSG_DISMISS_LOADING = 1002; // 取消提示用户正在加载的消息。

    /**
     * Created in init() and shared with mImgSelectorAdapter as the same list, so every change here
     * must be followed by notifyDataSetChanged() to appear in the grid.
     */
    private List<String> mSelectedImgPaths = null; // 用户已经选择的图片路径（包括了拍照的部分和从图库中选择的部分）。
    /**
     * Index into mSelectedImgPaths of the next image to upload. It is never reset, so a second
     * submit after a failed upload continues from the first image not yet uploaded, and IDs
     * already collected are kept.
     */
    private short mUploadCount = 0;               // 已经上传了多少张图片
    private String mPhotoPath;
    /**
     * Filled in upload order by mUploadCallback and joined in contribute(); showSuccessView() also
     * uses it to report whether the contribution carried images.
     */
    private List<String> mImgIdList; //用来存储已经上传到服务器的图片ID列表
    private FeedBackImageAdapter mImgSelectorAdapter;//图片选择的adapter
    private Button mBtnSubmit;  //提交按钮
    private ExpandGridView mGVUploadImgs; //用户选择的图片显示列表控件。
    private ContainsEmojiEditText mETUploadContentDesc; //用户输入的投稿描述
    private HWCLoadingDialog mDlgLoading; //正在加载用户提示对话框

    private PickImageDialog mDlgImgSelector; //选择图片的对话框
    /**
     * Network callbacks send messages here instead of touching views directly, so all dialog,
     * button and toast changes run on the thread that created the activity.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUBMIT_SUCCESS:
                    // 清除文本内容。
                    mETUploadContentDesc.getText().clear();
                    mDlgLoading.dismiss();
                    showSuccessView();
                    break;
                case MSG_SUBMIT_FAILED:
                    mDlgLoading.dismiss();
                    // Re-enabled so the user can retry. The success case leaves it disabled
                    // because showSuccessView() finishes the activity.
                    mBtnSubmit.setEnabled(true);
                    // A non-empty errDetail from the server is shown in preference to the generic
                    // failure text.
                    if (msg.getData() != null && StringUtils.isNotEmpty(msg.getData().getString("errDetail"))) {
                        ToastUtils.show(getApplicationContext(), msg.getData().getString("errDetail"));
                    } else {
                        ToastUtils.show(getApplicationContext(), R.string.contribute_failed);
                    }
                    break;
                case MSG_DISMISS_LOADING:
                    mDlgLoading.dismiss();
                    mBtnSubmit.setEnabled(true);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Receives the result of each single image upload. On returnCode "1" the docId is stored and
     * the next upload starts, so uploads run strictly one after another. Code "-1", any other
     * code, or a response fastjson cannot parse stops the chain: loading is dismissed, a toast is
     * shown, and contribute() is never reached.
     */
    private EdmUploadUtil.EDMCallBack mUploadCallback = new EdmUploadUtil.EDMCallBack() {
        public void onSucess(String result) {
            EdmVo vo;
            try {
                vo = JSONObject.parseObject(result, EdmVo.class);
            } catch (Exception e) {
                toast(R.string.upload_img_failed);
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                return;
            }
            if ("1".equals(vo.returnCode)) {
                String attachId = vo.returnValue.docId;
                mImgIdList.add(attachId);
                mUploadCount++;
                uploadImage();
            } else {
                if ("-1".equals(vo.returnCode)) {
                    mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    toast(R.string.upload_attach_error);
                } else {
                    mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                    toast(R.string.upload_img_failed);
                }
            }
        }

        // A failed transport stops the chain the same way as a rejected upload; mUploadCount stays
        // where it was.
        public void onFail(String error) {
            mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            toast(R.string.upload_attach_error);
        }
    };

    protected int getLayoutId() {
        return R.layout.activity_contribute;
    }

    @Override
    protected void init() {
        HwcApp.getInstance().getFloatViewManager().update();
        setHeadTitle(R.string.contributors);
        findViews();
        setListeners();
        mImgIdList = new ArrayList<>();
        mSelectedImgPaths = new ArrayList<>();
        // The adapter is given the path list itself, so paths added in onActivityResult show up
        // after notifyDataSetChanged().
        mImgSelectorAdapter = new FeedBackImageAdapter(ContributeActivity.this, mSelectedImgPaths);
        mGVUploadImgs.setAdapter(mImgSelectorAdapter);

        HcHwaTools.onEvent(this, "me_contribution", "我要投稿",
                "");
    }

    private void findViews() {
        mDlgLoading = new HWCLoadingDialog(ContributeActivity.this);
        mETUploadContentDesc = (ContainsEmojiEditText) findViewById(R.id.et_upload_content_desc);
        // Restores the draft saved by onDestroy() under the same per-account key.
        mETUploadContentDesc.setText(HCSharedPreUtil.read(IPreferences.getUserAccount() + "contribute", ""));
        mGVUploadImgs = (ExpandGridView) findViewById(R.id.gv_upload_imgs);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        // Submit starts enabled only when a saved draft exists; the cursor is then moved to the
        // end of the restored text.
        if (TextUtils.isEmpty(HCSharedPreUtil.read(IPreferences.getUserAccount() + "contribute", ""))) {
            mBtnSubmit.setEnabled(false);
        } else {
            mBtnSubmit.setEnabled(true);
            mETUploadContentDesc.setSelection(HCSharedPreUtil.read(IPreferences.getUserAccount() + "contribute", "").length());
        }
        mDlgImgSelector = new PickImageDialog(ContributeActivity.this);
        mDlgImgSelector.setContext(this);
    }

    private void setListeners() {
        mDlgImgSelector.setOnPickFromGalleryListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The gallery is asked only for the free slots; for example, with one image
                // already picked it allows 3 - 1 = 2 more.
                if (FeedBackFragment.canAddMoreImage(getApplicationContext(), mImgSelectorAdapter)) {
                    // 最多可选三张图片
                    selectPhotos(ContributeActivity.this, 3 - mSelectedImgPaths.size());
                    mDlgImgSelector.dismiss();
                }
            }
        });
        mDlgImgSelector.setOnTakePhotoListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (FeedBackFragment.canAddMoreImage(getApplicationContext(), mImgSelectorAdapter)) {
                    mDlgImgSelector.defaultTakePhoto();
                    mDlgImgSelector.dismiss();

                }

            }
        });

        // The permission check runs before the dialog opens. If a permission is missing, it is
        // requested and onRequestPermissionsResult opens the dialog once everything is granted.
        mGVUploadImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int i, long l) {
                hideIMM();
                if (checkPermission(ContributeActivity.this)) {
                    // Only a tap on the last cell, index getCount() - 1, opens the picker dialog;
                    // taps on other cells do nothing here.
                    int index = mImgSelectorAdapter.getCount() - 1;
                    // 图片列表，最多上传中的图片有三张。
                    if (i == index) {
                        mDlgImgSelector.show();
                    }
                }
            }
        });

        mGVUploadImgs.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideIMM();
                // Returning false leaves the touch unconsumed, so the grid still delivers item
                // clicks after the keyboard is hidden.
                return false;
            }
        });

        mETUploadContentDesc.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // The button follows the trimmed text, so typing only spaces cannot enable submission.
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(mETUploadContentDesc.getText().toString().trim())) {
                    mBtnSubmit.setEnabled(false);
                } else {
                    mBtnSubmit.setEnabled(true);
                }

            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                submit();
            }
        });

        findViewById(R.id.tv_add_pic_title).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                hideIMM();
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hideIMM() {
        HCUtils.hideIMM(ContributeActivity.this, mETUploadContentDesc);
    }

    private void submit() {
        // Returns at once when noNetwork() reports true, before the dialog is shown or the button
        // disabled.
        if (noNetwork()) return;

        String contentIntro = mETUploadContentDesc.getText().toString().trim();
        // Length is measured on the trimmed text, while contribute() sends the text untrimmed.
        if (contentIntro.length() > MAX_DESC_LENGTH) {
            ToastUtils.show(ContributeActivity.this, getResources().getString(R.string.feedback_max, MAX_DESC_LENGTH));
            return;
        }

        mDlgLoading.setLoadingHint(R.string.uploading_img);
        mDlgLoading.show();
        // Disabled before any upload so a second tap cannot start a parallel chain. Only
        // MSG_SUBMIT_FAILED or MSG_DISMISS_LOADING enables it again.
        mBtnSubmit.setEnabled(false);
        // Without images contribute() runs directly, mImgIdList stays empty, and no imgIds
        // parameter is sent.
        if (null != mSelectedImgPaths && !mSelectedImgPaths.isEmpty()) {
            uploadImage();
        } else {
            contribute();
        }
    }

    /**
     * Returns true only when all three storage and camera permissions are granted. Otherwise it
     * requests just the missing ones with request code 2 and returns false, so the caller must
     * wait for onRequestPermissionsResult.
     */
    public static boolean checkPermission(Activity activity) {
        // 检查读取存储的权限
        int p1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        // 检查写入存储的权限
        int p2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 检查获取相机的权限
        int p3 = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        List<String> toApplyList = new ArrayList<>();
        if (p1 != PackageManager.PERMISSION_GRANTED) {
            toApplyList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (p2 != PackageManager.PERMISSION_GRANTED) {
            toApplyList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (p3 != PackageManager.PERMISSION_GRANTED) {
            toApplyList.add(Manifest.permission.CAMERA);
        }
        boolean flag = true;
        if (toApplyList.isEmpty()) {
            flag = true;
        } else {
            flag = false;
            ActivityCompat.requestPermissions(activity, toApplyList.toArray(new String[0]), 2);
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, which Android delivers when the request is interrupted, is
        // ignored.
        if (grantResults == null || grantResults.length <= 0) {
            return;
        }
        // The picker opens only if every requested permission was granted. requestCode is not
        // checked, so any permission result delivered to this activity leads here.
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        if (isAllGranted) {
            mDlgImgSelector.show();
        }
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // The chain ends when the count reaches the list size. For example, with two paths, after
        // the IDs for index 0 and 1 are stored the count is 2 and contribute() runs.
        if (mUploadCount >= mSelectedImgPaths.size()) {
            contribute();
            return;
        }
        // 文件路径。
        String filePath = mSelectedImgPaths.get(mUploadCount);
        UploadImageUtil.upload(filePath, mUploadCallback);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the dialog is dismissed when the activity leaves the foreground; a running upload
        // or post is not cancelled.
        if (mDlgLoading.isShowing()) {
            mDlgLoading.dismiss();
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so none of them touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // The draft is saved on every destroy, including after a successful submit.
        // MSG_SUBMIT_SUCCESS cleared the text first, so an empty string is stored and the next
        // visit starts blank with submit disabled.
        if (!TextUtils.isEmpty(mETUploadContentDesc.getText())) {
            HCSharedPreUtil.save(IPreferences.getUserAccount() + "contribute", mETUploadContentDesc.getText().toString());
        } else {
            HCSharedPreUtil.save(IPreferences.getUserAccount() + "contribute", "");
        }
    }

    /**
     * Posts to the UI thread so the upload callback can call it whichever thread it runs on.
     */
    private void toast(final int resId) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.show(ContributeActivity.this, resId);
            }
        });
    }

    /**
     * 提交投稿请求。投稿内容及上传图片的图片ID。
     */
    private void contribute() {
        // The full untrimmed text is sent as conIntro; empty text gives an empty string.
        StringBuffer content = new StringBuffer();
        if (mETUploadContentDesc.getText().toString().length() > 0) {
            content.append(mETUploadContentDesc.getText().toString());
        }
        NetWorkManage manage = new NetWorkManage(ContributeActivity.this);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("conIntro", content.toString());
        // 用来存放生成的图片ID,放到这个字符串用，号隔开。
        StringBuffer imgIdBuilder = new StringBuffer();
        // For example, IDs a, b and c are joined as "a,b,c". When no images were uploaded, the
        // imgIds key is left out entirely.
        if (null != mImgIdList && !mImgIdList.isEmpty()) {
            for (int iIndex = 0; iIndex < mImgIdList.size(); iIndex++) {
                //最后一张图片后面不需要加逗号。
                if (iIndex != mImgIdList.size() - 1) {
                    imgIdBuilder.append(mImgIdList.get(iIndex)).append(',');
                } else {
                    imgIdBuilder.append(mImgIdList.get(iIndex));
                }
            }
            params.put("imgIds", imgIdBuilder.toString());
        }
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            // errCode "0000" means success. Otherwise a non-empty errDetail is forwarded in the
            // message Bundle. Any exception while parsing or reading the entity falls to the catch
            // and sends a plain failure message.
            public void success(String jsonString, int flag) {
                try {
                    ResultEntity entity = ResultEntity.parse(jsonString);
                    if (null != entity && "0000".equals(entity.errCode)) {
                        mHandler.sendEmptyMessage(MSG_SUBMIT_SUCCESS);

                    } else if (StringUtils.isNotEmpty(entity.errDetail)) {
                        Message msg = mHandler.obtainMessage();
                        msg.what = MSG_SUBMIT_FAILED;
                        try {
                            Bundle data = new Bundle();
                            data.putString("errDetail", entity.errDetail);
                            msg.setData(data);
                        } catch (Exception e) {
                            HCLogUtil.i(ContributeActivity.class.getName(), e.getLocalizedMessage());
                        }
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_SUBMIT_FAILED);
                    }
                } catch (Exception e) {
                    mHandler.sendEmptyMessage(MSG_SUBMIT_FAILED);
                }
            }

            public void onFailure(String error, int flag) {
                mHandler.sendEmptyMessage(MSG_SUBMIT_FAILED);
            }
        }, 200);

        // The hint changes from the image-upload text to the general loading text for the final
        // post.
        mDlgLoading.setLoadingHint(R.string.loading);
        manage.getPostRequestByVolley(NetworkUrl.getFullMeUrlByName("contribute"),
                params);
    }

    /**
     * Reports the event as with or without images, then opens FeedBackSuccessActivity with
     * CATEGORY "contribute". Because the activity finishes, the user cannot go back to the form.
     */
    public void showSuccessView() {
        String isContainImg;
        if (!mImgIdList.isEmpty()) {
            isContainImg = "带图片";
        } else {
            isContainImg = "不带图片";
        }
        HcHwaTools.onEvent(this, "me_contribution_success", isContainImg,
                "");
        Intent intent = new Intent(ContributeActivity.this, FeedBackSuccessActivity.class);
        intent.putExtra("CATEGORY", "contribute");
        startActivity(intent);
        finish();
    }

    public void selectPhotos(BaseActivity from, int maxNum) {
        ImageSelectorActivity.start(from, maxNum, 1, false, false, false);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 拍照返回
        if (65 == requestCode) {
            if (resultCode == RESULT_OK) {
                //将拍照源图片的路径保存到拍照图片路径变量中。
                mPhotoPath = mDlgImgSelector.getTakenPhotoPath();

                //将图片添加到显示图片列表中。
                mSelectedImgPaths.add(mPhotoPath);
                mImgSelectorAdapter.notifyDataSetChanged();
            }
        } else if (66 == requestCode) {
            // 从图库选择返回
            if (resultCode == RESULT_OK) {
                // Gallery branch. Each returned path is compared with the paths already selected,
                // and a match is skipped with a toast. Paths ending in ".jpeg" are converted with
                // PictureUtil.jpeg2Jpg and the converted file's path is stored; if the conversion
                // returns null, that image is dropped without notice.
                List<String> images = (List<String>) data.getSerializableExtra("outputList");
                if (null != images && !images.isEmpty()) {
                    for (int im = 0; im < images.size(); im++) {
                        boolean isExist = false;
                        String item = images.get(im);
                        if (!mSelectedImgPaths.isEmpty()) {
                            for (String temp : mSelectedImgPaths) {
                                if (temp.equals(item)) {
                                    isExist = true;
                                    break;
                                }
                            }
                        }
                        if (isExist) {
                            ToastUtils.show(getApplicationContext(), R.string.cant_pick_same_img);
                        } else {
                            if (item != null && item.endsWith(".jpeg")) {
                                File temp = PictureUtil.jpeg2Jpg(item);
                                if (temp != null) {
                                    mSelectedImgPaths.add(temp.getAbsolutePath());
                                }
                            } else {
                                mSelectedImgPaths.add(item);
                            }
                        }
                    }
                    mImgSelectorAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
