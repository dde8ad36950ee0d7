/*
 * Lets a newly signed-in user pick an avatar and set a nickname before entering the main screen.
 * Tapping the avatar opens a picker dialog; the camera or album result goes to a crop screen, the
 * cropped file is uploaded, and the returned document id is then posted as the new head image. The
 * enter button posts the nickname; on a "0000" code it activates the account, which awards points
 * and starts the main screen. Network and upload callbacks hand their UI work to mHandler as
 * messages, and mIsAvatarUploading holds the nickname step back while an upload is in flight.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.MaxLengthInputFilter;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hc.widget.ContainsEmojiEditText;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.entity.EdmVo;
import com.huawei.hwc.fragment.MainMenuFragment;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.EdmUploadUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.UploadImageUtil;
import com.huawei.hwc.widget.HWCLoadingDialog;
import com.huawei.hwc.widget.PickImageDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class AvatarSettingActivity extends BaseActivity {
    private final static String TAG = "AvatarSettingActivity";
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Request code given to the crop screen's intent and matched again in onActivityResult to pick
     * up the cropped image.
     */
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int REQUEST_GET_PHOTO_FROM_ALBUM = 2;
    private CircleImageView mCivAvatar;
    private PickImageDialog mPickImageDialog;
    private ContainsEmojiEditText mEtNickname;
    private Button mBtnEnterIndexPage;
    /**
     * Cap handed to MaxLengthInputFilter when the nickname field's filters are set up.
     */
    private int maxLen = 20;
    /**
     * 加载框
     */
    private HWCLoadingDialog mDlgLoading;
    /**
     * Set from the cropped image's uri in onActivityResult and read twice: by uploadImage for the
     * upload, and by the MSG_SET_AVATAR_SUCCESS branch, which shows this local file rather than
     * fetching the uploaded copy.
     */
    private String mCurrentPhotoPath;
    /**
     * Message codes handled by mHandler; MSG_TOAST carries the string resource id in arg1.
     */
    private static final int MSG_DISMISS_LOADING = 1002;
    private static final int MSG_SET_AVATAR_SUCCESS = 1004;
    private static final int MSG_TOAST = 1003;
    /**
     * 头像上传中
     */
    private boolean mIsAvatarUploading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 敏捷开发->应用验证“客户登陆”
         */
        HcHwaTools.onEvent(this, "login_customer_success"
                , "客户登陆", HCAppUtils.getDeviceInfo(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_nickname_setting;
    }

    @Override
    protected void init() {
        // findViews must run first, because setListeners and initViews use the fields it assigns.
        findViews();
        setListeners();
        initViews();
    }

    private void findViews() {
        mDlgLoading = new HWCLoadingDialog(this);
        mBtnEnterIndexPage = (Button) findViewById(R.id.btn_enter_index_page);
        mCivAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
        mEtNickname = (ContainsEmojiEditText) findViewById(R.id.et_nickname);
        mPickImageDialog = new PickImageDialog(this);
        mPickImageDialog.setContext(this);
    }

    private void setListeners() {
        mCivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickImageDialog.show();
            }
        });
        mBtnEnterIndexPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful nickname step ends with the main screen and finish(), so it is
                // refused until the upload callback clears this flag.
                if (mIsAvatarUploading) {
                    sendToastMsg(R.string.avatar_uploading);
                } else {
                    modifyNickname();
                }
            }
        });
        mEtNickname.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming keeps a whitespace-only nickname from enabling the button: "   " trims
                // to length 0, so the button stays disabled.
                if (s.toString().trim().length() > 0) {
                    mBtnEnterIndexPage.setEnabled(true);
                } else {
                    mBtnEnterIndexPage.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        InputFilter filter = new MaxLengthInputFilter(maxLen);
        // setFilters replaces any filters already on the field, leaving only the length cap.
        mEtNickname.setFilters(new InputFilter[]{filter});
    }

    private void initViews() {
        mDlgLoading.setLoadingHint(R.string.loading);
    }

    /**
     * 跳转到裁剪界面
     */
    public void gotoCropActivity(Uri uri) {
        // A null uri is dropped without any message to the user.
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(this, CropImageActivity.class);
            intent.putExtra("CROP_TYPE", 1);
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);
        }
    }

    /**
     * 修改昵称
     */
    private void modifyNickname() {
        //大于20个字数让输入的时候就控制不让在输入
        NetWorkManage mNetManager = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<>();
        // The value sent is trimmed, so " Ann " is sent as "Ann".
        parmas.put("nickname", mEtNickname.getText().toString().trim());
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);
        mNetManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.e(TAG, "modifyNickname response" + response);
                ResultEntity entity = ResultEntity.parse(response);
                // The loading dialog is dismissed on every response, before the code is checked.
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                // Only errCode "0000" counts as success; any other code, like a failed request,
                // just shows a toast and leaves the user on this screen.
                if ("0000".equals(entity.errCode)) {
                    // The field text is read again when the response arrives, not taken from the
                    // request map.
                    HCSharedPreUtil.save("nickname", mEtNickname.getText().toString());
                    activateAccountNetwork();
                    /**
                     * 敏捷开发->应用验证“首次设置昵称”
                     */
                    HcHwaTools.onEvent(AvatarSettingActivity.this, "login_set_nickname",
                            "首次设置昵称", "");
                } else {
                    sendToastMsg(R.string.parse_server_data_failed);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                sendToastMsg(R.string.parse_server_data_failed);
            }
        }, 200);
        mNetManager.getPostRequestByVolley(NetworkUrl.SET_NICKNAME_URL, parmas);
        // Shown after the request is queued; both listener branches dismiss it through
        // MSG_DISMISS_LOADING.
        mDlgLoading.show();
    }

    /**
     * Second step after the nickname: a GET with the user account, and on "0000" the user is taken
     * to the main screen.
     */
    private void activateAccountNetwork() {
        //账户激活
        LogUtils.i(TAG, "activateAccountNetwork");
        NetWorkManage mNetManager = new NetWorkManage(getApplicationContext());
        HashMap<String, String> parmas = new HashMap<>();
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);
        mNetManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.e(TAG, "activateAccountNetwork response" + response);
                ResultEntity entity = ResultEntity.parse(response);
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                if ("0000".equals(entity.errCode)) {
                    startMainActivity();
                    finish();
                } else {
                    sendToastMsg(R.string.parse_server_data_failed);
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                mHandler.sendEmptyMessage(MSG_DISMISS_LOADING);
                sendToastMsg(R.string.parse_server_data_failed);
                LogUtils.i(TAG, "activateAccountNetwork onFailure error=" + error);
            }
        }, 200);
        mNetManager.getRequestByVorryByMap(NetworkUrl.GET_ACTIVATE_ACCOUNT_URL, parmas);
    }

    private void startMainActivity() {
        // The uid comes from shared preferences and falls back to an empty string when none is
        // stored.
        String uid = HCSharedPreUtil.read("uid", "");
        // Fire-and-forget: the points result is only logged, and the main screen is started
        // without waiting for it.
        addPoints(uid);
        finish();
        Intent intent = new Intent(AvatarSettingActivity.this, MainActivity.class);
        intent.putExtra("fromLogin", true);
        // NEW_TASK and CLEAR_TASK together make the main screen the only one in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * description : 增加积分操作
     */
    private void addPoints(String userId) {
        NetWorkManage mNetManager = new NetWorkManage(this);
        HashMap<String, String> parmas = new HashMap<>();
        parmas.put("optType", "1");
        parmas.put("userId", userId);
        LogUtils.e(TAG, "userId=" + userId);
        mNetManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.e(TAG, "addPoints response= " + response);
                ResultEntity result = ResultEntity.parse(response);
                if ("0000".equals(result.errCode)) {
                    LogUtils.i(TAG, "增加积分成功");
                }
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.i(TAG, "增加积分失败 error:" + error);
            }
        }, 0);
        mNetManager.getRequestByVorryByMap(NetworkUrl.ADD_POINTS_URL, parmas);
    }

    private void uploadImage() {
        // Set before the upload starts; mUploadCallback clears it in both onSucess and onFail.
        mIsAvatarUploading = true;
        UploadImageUtil.upload(mCurrentPhotoPath, mUploadCallback);
    }

    /**
     * Posts the uploaded document id as headImgId. Any response that reaches success shows the new
     * avatar, whatever its body holds.
     */
    private void modifyAvatar(String docId) {
        NetWorkManage mNetManager = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<>();
        parmas.put("headImgId", docId);
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);
        mNetManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                mHandler.sendEmptyMessage(MSG_SET_AVATAR_SUCCESS);
                //敏捷开发应用验证“首次设置头像
                HcHwaTools.onEvent(AvatarSettingActivity.this, "login_set_avatar",
                        "首次设置头像", "");
            }

            @Override
            public void onFailure(String error, int requestCode) {
            }
        }, 200);
        mNetManager.getPostRequestByVolley(NetworkUrl.SET_HEADIMAGE_URL, parmas);
    }

    private void sendToastMsg(int resId) {
        // obtainMessage takes a Message from the shared pool with what already set to MSG_TOAST.
        Message msg = mHandler.obtainMessage(MSG_TOAST);
        msg.arg1 = resId;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        // Set before super.onResume() so the value is already in place when the base class's
        // onResume runs.
        mIsDisableFloatView = true;
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token matches everything, so all queued toasts, dismissals and avatar redraws are
        // dropped and none runs after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as a cancel, is ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera
                case 65:
                    // The camera branch reads the file path back from the picker dialog instead of
                    // from data.
                    Uri uri = Uri.fromFile(new File(mPickImageDialog.getTakenPhotoPath()));
                    gotoCropActivity(uri);
                    break;
                // photo picked from the album
                case 66:
                    // The album result carries a list of paths under "outputList"; only the first
                    // one is cropped, and an empty or absent list does nothing.
                    ArrayList<String> imgList = (ArrayList<String>) data
                            .getSerializableExtra("outputList");
                    if (imgList != null && !imgList.isEmpty()) {
                        String path = imgList.get(0);
                        uri = Uri.fromFile(new File(path));
                        gotoCropActivity(uri);
                    }
                    break;
                case REQUEST_CROP_PHOTO:
                    // The crop screen returns its output as the intent's data uri, which is turned
                    // into a file path for the upload.
                    uri = data.getData();
                    if (uri != null) {
                        mCurrentPhotoPath = MainMenuFragment.getRealFilePathFromUri(getApplicationContext(), uri);
                        uploadImage();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 上传头像回调
     */
    private EdmUploadUtil.EDMCallBack mUploadCallback = new EdmUploadUtil.EDMCallBack() {
        @Override
        public void onSucess(String json) {
            // Cleared before parsing, so even an unreadable reply lets the nickname step go ahead.
            mIsAvatarUploading = false;
            EdmVo edmVo;
            try {
                // A parse exception is caught and shown as an upload failure instead of crashing
                // the callback.
                edmVo = JSONObject.parseObject(json, EdmVo.class);
            } catch (Exception e) {
                sendToastMsg(R.string.upload_img_failed);
                return;
            }
            // "1" means success and carries the document id; "-1" gets the attachment error toast;
            // any other code gets the generic failure toast.
            if ("1".equals(edmVo.returnCode)) {
                String newUri = edmVo.returnValue.docId;
                modifyAvatar(newUri);
            } else if ("-1".equals(edmVo.returnCode)) {
                sendToastMsg(R.string.upload_attach_error);
            } else {
                sendToastMsg(R.string.upload_img_failed);
            }

        }

        @Override
        public void onFail(String msg) {
            sendToastMsg(R.string.upload_attach_error);
            mIsAvatarUploading = false;
        }
    };

    /**
     * Created during construction, so it is bound to the looper of the thread that built the
     * activity, the main thread, and every message above is handled there.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISMISS_LOADING:
                    mDlgLoading.dismiss();
                    break;
                case MSG_TOAST:
                    ToastUtils.show(AvatarSettingActivity.this, msg.arg1);
                    break;
                case MSG_SET_AVATAR_SUCCESS:
                    ImageLoader.getInstance().displayImage(
                            "file://" + mCurrentPhotoPath, mCivAvatar);
                    break;
                default:
                    break;
            }
            // Returning true marks each message as handled, including unknown codes.
            return true;
        }
    });
}
