/*
 * Collects a feedback text and up to three images, uploads the images one at a time, then posts
 * the text with the returned image IDs to the feedback endpoint. onCreate takes any preselected
 * image paths from the arguments. findViews restores an unsent draft from preferences keyed by the
 * user account plus "feedback", and onDestroy writes it back. Submitting checks the text and shows
 * the loading dialog, then chains uploadImage through mUploadCallback until every path has an ID,
 * then calls submitData. Network results become mHandler messages, which dismiss the dialog and
 * either open the success screen and finish the activity or re-enable the submit button.
 */
package com.huawei.hwc.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HCUtils;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.PictureUtil;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hc.widget.ExpandGridView;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.FeedBackSuccessActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.adapter.FeedBackImageAdapter;
import com.huawei.hwc.entity.EdmVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.utils.EdmUploadUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.UploadImageUtil;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.PickImageDialog;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户反馈
 */
public class FeedBackFragment extends BaseFragment {

    /**
     * Upper limit, in characters, on the trimmed feedback text checked in submitFeedback; 500
     * characters pass, 501 are rejected with a toast.
     */
    private static final int MAX_CONTENT_LENGTH = 500;

    /**
     * 反馈信息上传成功
     */
    private static final int UPLOAD_SUCCESS = 1000;

    /**
     * 反馈信息上传失败
     */
    private static final int UPLOAD_FAILURE = 1001;

    /**
     * Sent by the image upload callback on any upload error, so the dialog closes and submit can
     * be pressed again without the text having been posted.
     */
    private static final int MSG_DISMISS_LOADING = 1002;

    private Context mContext;

    /**
     * 反馈内容
     */
    private ContainsEmojiEditText mETContent;

    /**
     * 反馈相关图片加载列表
     */
    private ExpandGridView mGVImgList;

    /**
     * 提交按钮
     */
    private Button mBtnSubmit;

    /**
     * Shown for the whole submit, from the first image upload to the server reply; every mHandler
     * message dismisses it, and onStop closes it too.
     */
    private HWCLoadingDialog mDlgLoading;

    private FeedBackImageAdapter mImgSelectorAdapter;

    private PickImageDialog mDlgImgSelector;

    /**
     * The same list object is handed to mImgSelectorAdapter, so adding a path here and calling
     * notifyDataSetChanged is enough to update the grid.
     */
    private List<String> mSelectedImgPaths = null;

    /**
     * 拍照获取的图片地址
     */
    private String mTakenPhotoPath;

    private ImageView mIbtnAgreeUploadLog;

    private TextView mTVAddPicTitle;

    /**
     * 图片上传成功后的id集
     */
    private List<String> mImgIdList;

    /**
     * Index into mSelectedImgPaths of the next image to upload, and also the number of IDs already
     * in mImgIdList. Neither is reset in this class, so a later submit after a failed upload
     * starts at the first image without an ID and keeps the earlier IDs.
     */
    private short mUploadCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity serves as the context for preferences, toasts and the network
        // request.
        mContext = getActivity();
        mImgIdList = new ArrayList<>();
        Bundle bundle = getArguments();
        // Images picked before the fragment opened arrive as a string list under "IMG_PATH";
        // otherwise an empty list is made, so later code can add to it without null checks.
        if (bundle != null && bundle.containsKey("IMG_PATH")) {
            mSelectedImgPaths = bundle.getStringArrayList("IMG_PATH");
        } else {
            mSelectedImgPaths = new ArrayList<>();
        }
        HcHwaTools.onEvent(getActivity().getApplicationContext(), "me_feedback", "用户反馈","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_userfeedback, null);
        findViews(view);
        setListeners();
        return view;
    }

    private void findViews(final View view) {
        mETContent = (ContainsEmojiEditText) view.findViewById(R.id.et_upload_content_desc);
        mETContent.setText(HCSharedPreUtil.read(IPreferences.getUserAccount() + "feedback", ""));
        mGVImgList = (ExpandGridView) view.findViewById(R.id.gv_upload_imgs);
        mBtnSubmit = (Button) view.findViewById(R.id.btn_submit);
        // An empty saved draft leaves submit disabled; otherwise the cursor goes after the
        // restored text, e.g. a 12-character draft gets selection 12.
        if (TextUtils.isEmpty(HCSharedPreUtil.read(IPreferences.getUserAccount() + "feedback", ""))) {
            mBtnSubmit.setEnabled(false);
        } else {
            mBtnSubmit.setEnabled(true);
            mETContent.setSelection(HCSharedPreUtil.read(IPreferences.getUserAccount() + "feedback", "").length());
        }
        mTVAddPicTitle = (TextView) view.findViewById(R.id.tv_add_pic_title);
        mDlgLoading = new HWCLoadingDialog(getActivity());
        mImgSelectorAdapter = new FeedBackImageAdapter(getActivity(), mSelectedImgPaths);
        mGVImgList.setAdapter(mImgSelectorAdapter);
        mDlgImgSelector = new PickImageDialog(getActivity());
        mDlgImgSelector.setContext(this);
        mIbtnAgreeUploadLog = (ImageView) view.findViewById(R.id.ibtn_agree_upload_log);
        // The auto-upload-log flag is stored in the per-account preferences and reads as true when
        // it was never set, so the icon starts in its pressed state.
        boolean isAutoUploadLog = HCSharedPreUtil.getSharedPreferences(mContext,
                IPreferences.getUserAccount())
                .getBoolean("hwc_wifi_auto_upload_log", true);
        //设置同意自动上传日志ImageButton
        if (isAutoUploadLog) {
            mIbtnAgreeUploadLog.setImageResource(R.drawable.register_agree_iv_pressed);
        } else {
            mIbtnAgreeUploadLog.setImageResource(R.drawable.register_agree_iv_normal);
        }
    }

    private void setListeners() {
        mDlgImgSelector.setOnPickFromGalleryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gallery and camera both check the image limit first; when the limit is reached,
                // canAddMoreImage shows its toast and the picker dialog stays open.
                if (canAddMoreImage(getActivity().getApplicationContext(), mImgSelectorAdapter)) {
                    //调用相册相关功能
                    selectPhotos();
                    mDlgImgSelector.dismiss();
                }
            }
        });
        mDlgImgSelector.setOnTakePhotoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canAddMoreImage(getActivity().getApplicationContext(), mImgSelectorAdapter)) {
                    mDlgImgSelector.defaultTakePhoto();
                    mDlgImgSelector.dismiss();
                }
            }
        });
        mETContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text disables submit, matching the trimmed empty check that
                // submitFeedback repeats.
                if (TextUtils.isEmpty(mETContent.getText().toString().trim())) {
                    mBtnSubmit.setEnabled(false);
                } else {
                    mBtnSubmit.setEnabled(true);
                }
            }
        });
        mGVImgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideIMM();
                // checkPermission starts a permission request and returns false when anything is
                // missing, so this tap then does nothing further.
                if(checkPermission(getActivity())){
                    // Only the last grid cell opens the picker dialog; taps on other cells only
                    // hide the keyboard.
                    if (position == mImgSelectorAdapter.getCount() - 1) {
                        //点击的是最后一个加号的图标, 显示拍照选择对话框
                        mDlgImgSelector.show();
                    }
                }
            }
        });
        mGVImgList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideIMM();
                // Returning false leaves the touch to the grid, so item clicks still work after
                // the keyboard is hidden.
                return false;
            }
        });
        mTVAddPicTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideIMM();
            }
        });
        mIbtnAgreeUploadLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sp = HCSharedPreUtil.getSharedPreferences(mContext, IPreferences.getUserAccount());
                // The icon is set to the opposite of the stored value, then the negated value is
                // saved; commit writes synchronously, so the next read in findViews sees the new
                // value.
                boolean isAutoUploadLog = sp.getBoolean("hwc_wifi_auto_upload_log", true);
                if (isAutoUploadLog) {
                    mIbtnAgreeUploadLog.setImageResource(R.drawable.register_agree_iv_normal);
                } else {
                    mIbtnAgreeUploadLog.setImageResource(R.drawable.register_agree_iv_pressed);
                }
                //切换是否自动上传日志
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("hwc_wifi_auto_upload_log", !isAutoUploadLog);
                editor.commit();
            }

        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitFeedback();
            }
        });
    }

    /**
     * 是否允许添加更多图片，若达到限制则给予提示信息
     *
     * @param context      上下文
     * @param imgsAdapter  图片选择器
     * @return true: 允许; false: 不允许
     */
    public static boolean canAddMoreImage(Context context, FeedBackImageAdapter imgsAdapter) {
        boolean canAdd = false;
        // The adapter's item count is compared, not the path list size: a count of 4 gives the
        // toast and false, a count of 3 gives true.
        if (imgsAdapter.getCount() > 3) {
            String toast = context.getString(R.string.feedback_max_imgs_can_add,
                    3);
            ToastUtils.show(context, toast);
        } else {
            canAdd = true;
        }
        return canAdd;
    }

    /**
     * 隐藏输入法
     */
    public void hideIMM() {
        HCUtils.hideIMM(getActivity(), mETContent);
    }

    /**
     * Hides the keyboard, then clears focus from the text field; it has no caller in this class.
     */
    public void onPageChanged() {
        hideIMM();
        mETContent.clearFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideIMM();
        // Only the dialog is closed here; an in-flight submit is not cancelled, and its result
        // message dismisses the dialog again.
        if (mDlgLoading.isShowing()) {
            mDlgLoading.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current untrimmed text becomes the draft that findViews restores. An empty field
        // stores "", so the next visit starts with submit disabled. A successful submit clears the
        // text first, so the draft is then empty.
        if (!TextUtils.isEmpty(mETContent.getText())) {
            HCSharedPreUtil.save(IPreferences.getUserAccount() + "feedback",
                    (mETContent.getText().toString()));
        } else {
            HCSharedPreUtil.save(IPreferences.getUserAccount() + "feedback", "");
        }
        // Drops queued result messages, so none reach the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array carries no decision, so nothing is shown; the request code is not
        // checked.
        if (grantResults == null || grantResults.length <= 0) return;
        boolean isAllGranted = true;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                isAllGranted = false;
                break;
            }
        }
        // The picker opens only when every requested permission was granted; a single denial
        // leaves it closed.
        if (isAllGranted) {
            mDlgImgSelector.show();
        } else {
            return;
        }
    }
    /**
     * 提交反馈信息
     */
    private void submitFeedback() {
        // The network check comes first and shows its own toast, so no dialog is shown and the
        // button stays enabled.
        if (noNetwork()) {
            return;
        }
        // Checks run on the trimmed text, e.g. "  hi " counts as 2 characters, but submitData
        // sends the untrimmed field text.
        String content = mETContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.show(mContext.getApplicationContext(), R.string.feedback_is_empty);
            return;
        } else if (content.length() > MAX_CONTENT_LENGTH) {
            ToastUtils.show(mContext.getApplicationContext(), getResources().
                    getString(R.string.feedback_max, MAX_CONTENT_LENGTH));
            return;
        }
        // The hint starts as the image-upload string, and submitData switches it to the plain
        // loading string. The button stays disabled until a failure message re-enables it.
        mDlgLoading.setLoadingHint(R.string.uploading_img);
        mDlgLoading.show();
        mBtnSubmit.setEnabled(false);
        // With images, the text is posted only after the upload chain in uploadImage finishes;
        // without images it is posted at once.
        if (mSelectedImgPaths != null && !mSelectedImgPaths.isEmpty()) {
            uploadImage();
            HcHwaTools.onEvent(getActivity(), "me_feedback", "用户反馈","带图片");
        } else {
            submitData();
            HcHwaTools.onEvent(getActivity(), "me_feedback", "用户反馈","不带图片");
        }
    }

    /**
     * 上传相关图片
     */
    private void uploadImage() {
        // Ends the chain once every path has been uploaded. With 3 paths, calls at counts 0, 1 and
        // 2 each upload one file, and the call at count 3 posts the form. Each next call comes
        // from mUploadCallback, so one upload waits for the previous result.
        if (mUploadCount >= mSelectedImgPaths.size()) {
            submitData();
            return;
        }

        //上传图片
        String filePath = mSelectedImgPaths.get(mUploadCount);
        UploadImageUtil.upload(filePath, mUploadCallback);
    }

    /**
     * 提交数据
     */
    private void submitData() {
        mDlgLoading.setLoadingHint(R.string.loading);
        NetWorkManage netWorkManage = new NetWorkManage(mContext);
        JSONObject param = new JSONObject();
        try {
            param.put("content", mETContent.getText().toString());
        } catch (JSONException e) {
            LogUtils.e(
                    e.getLocalizedMessage());
        }
        // 提交图片id
        StringBuffer builder = new StringBuffer();
        // IDs are joined with commas and no trailing comma, e.g. a, b and c give "a,b,c"; with no
        // IDs the "imgId" field is left out.
        if (mImgIdList != null && !mImgIdList.isEmpty()) {
            for (int i = 0; i < mImgIdList.size(); i++) {
                if (i != mImgIdList.size() - 1) {
                    builder.append(mImgIdList.get(i)).append(",");
                } else {
                    builder.append(mImgIdList.get(i));
                }
            }
            try {
                param.put("imgId", builder.toString());
            } catch (JSONException e) {
                LogUtils.e(
                        e.getLocalizedMessage());
            }
        }

        netWorkManage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String obj, int requstCode) {
                try{
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(obj);
                    // Success needs a parseable body whose "errCode" is exactly "0000"; any other
                    // body, a null parse result or a parse exception counts as failure.
                    if (object != null && TextUtils.equals("0000", object.getString("errCode"))) {
                        mHandler.obtainMessage(UPLOAD_SUCCESS).sendToTarget();
                    } else {
                        mHandler.obtainMessage(UPLOAD_FAILURE).sendToTarget();
                    }
                }catch (JSONException e){
                    LogUtils.e(e.getLocalizedMessage());
                    mHandler.obtainMessage(UPLOAD_FAILURE).sendToTarget();
                }
            }

            @Override
            public void onFailure(String data, int requstCode) {
                mHandler.obtainMessage(UPLOAD_FAILURE).sendToTarget();
            }
        }, 200);
        // The endpoint URL is built by name, and the listener above reports only to mHandler,
        // which is where the dialog gets closed.
        netWorkManage.getPostRequestByVolley(NetworkUrl.getFullMeUrlByName("feedback"), param);
    }

    /**
     * Every message first dismisses the loading dialog. Pending messages are removed in onDestroy,
     * and any message that arrives once the fragment is detached is ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (getActivity() == null) {
                return true;
            }
            mDlgLoading.dismiss();
            switch (msg.what) {
                case UPLOAD_SUCCESS:
                    // Clearing the text makes onDestroy save an empty draft, and the success
                    // screen then replaces this activity.
                    mETContent.getText().clear();
                    showSuccessView();
                    break;
                case UPLOAD_FAILURE:
                    ToastUtils.show(mContext, R.string.upload_feedback_failure);
                    // On failure the text stays in place and submit is enabled again, so the user
                    // can retry.
                    mBtnSubmit.setEnabled(true);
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

    public void showSuccessView(){
        String isContainImg;
        // The analytics label depends on whether any image IDs were collected, not on how many
        // paths were selected.
        if(!mImgIdList.isEmpty()){
            isContainImg = "带图片";
        }else{
            isContainImg = "不带图片";
        }
        HcHwaTools.onEvent(getActivity().getApplicationContext(), "me_feedback_success", isContainImg,"");
        Intent intent = new Intent(getActivity(),
                FeedBackSuccessActivity.class);
        intent.putExtra("CATEGORY", "feedback");
        startActivity(intent);
        getActivity().finish();
    }

    private void selectPhotos() {
        // The selector may return only as many images as remain up to 3, e.g. with 1 already
        // chosen it allows 2.
        int maxNum = 3 - mSelectedImgPaths.size();
        ImageSelectorActivity.start(getActivity(), maxNum, 1, false,
                false, false);
    }

    protected boolean noNetwork() {
        if (!HCNetUtils.isConnect(getActivity())) {
            ToastUtils.show(getActivity(), R.string.no_network);
            return true;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 65, the path is taken from mDlgImgSelector and added without a
        // duplicate check.
        if (65 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                mTakenPhotoPath = mDlgImgSelector.getTakenPhotoPath();
                mSelectedImgPaths.add(mTakenPhotoPath);
                mImgSelectorAdapter.notifyDataSetChanged();
            }
        }else if(66 == requestCode){
            if(resultCode == Activity.RESULT_OK){
                // For request code 66, the chosen paths come in the "outputList" extra; a null or
                // empty list changes nothing.
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                if (images == null || images.isEmpty())
                    return;
                for (int i = 0; i < images.size(); i++) {
                    String item = images.get(i);
                    boolean isExist = false;
                    // Each returned path is compared with those already chosen; a duplicate is
                    // skipped with a toast, and the remaining paths are still added.
                    if (!mSelectedImgPaths.isEmpty()) {
                        for (String selected : mSelectedImgPaths) {
                            if (selected.equals(item)) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (isExist) {
                        ToastUtils.show(getActivity().getApplicationContext(), R.string.cant_pick_same_img);
                    } else {
                        // A path ending in ".jpeg" is replaced by the file that
                        // PictureUtil.jpeg2Jpg returns; if that is null, the image is dropped
                        // without a message.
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
                // A single notify after the loop refreshes the grid for all added paths.
                mImgSelectorAdapter.notifyDataSetChanged();
            }
        }
    }

    private EdmUploadUtil.EDMCallBack mUploadCallback = new EdmUploadUtil.EDMCallBack() {
        @Override
        public void onSucess(String response) {
            EdmVo edmVo;
            try {
                // A response that fails to parse ends the chain: a toast, then MSG_DISMISS_LOADING
                // closes the dialog and re-enables submit without posting the text.
                edmVo = com.alibaba.fastjson.JSONObject.parseObject(response,
                        EdmVo.class);
            } catch (Exception e) {
                toast(R.string.upload_img_failed);
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                return;
            }

            // Only returnCode "1" is success: its docId is stored, the index advances and the next
            // image is uploaded, continuing the chain started in submitFeedback.
            if ("1".equals(edmVo.returnCode)) {
                String imgId = edmVo.returnValue.docId;
                mImgIdList.add(imgId);
                mUploadCount += 1;
                uploadImage();
            } else if ("-1".equals(edmVo.returnCode)) {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                toast(R.string.upload_attach_error);
            } else {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                toast(R.string.upload_img_failed);
            }
        }

        @Override
        public void onFail(String failureMsg) {
            // A failed request ends the chain the same way; mImgIdList keeps the IDs gathered so
            // far.
            mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
            toast(R.string.upload_attach_error);
        }
    };

    /**
     * Posts the toast to the UI thread with runOnUiThread, so the upload callbacks can call it
     * from any thread; nothing happens once the fragment has no activity.
     */
    private void toast(final int resId) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, resId);
            }
        });
    }

    /**
     * Checks storage read, storage write and camera. Any missing ones are requested together under
     * request code 2 and false is returned; with all three granted it returns true and requests
     * nothing.
     */
    public static boolean checkPermission(Activity context) {
        int readSDPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeSDPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int cameraPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA);
        List<String> permissions = new ArrayList<>();
        if (readSDPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (writeSDPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (permissions.isEmpty()) {
            return true;
        } else {
            ActivityCompat.requestPermissions(context, permissions.toArray(new String[0]), 2);
            return false;

        }
    }
}
