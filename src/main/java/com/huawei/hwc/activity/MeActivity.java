/*
 * Shows the signed-in user's profile screen: avatar, nickname, account, points, role-dependent
 * rows and buttons that open other screens. init binds views and click handling, then requests the
 * user detail and, when HwcApp reports Chinese, whether the data report row may be shown. Those
 * network results are turned into Messages for the field handler, which updates the views and
 * caches user fields in shared preferences. Changing the avatar runs through the picker dialog,
 * the camera or gallery result, the crop activity, path lookup, upload, and a second request that
 * registers the returned document id. Nickname edits go through an editor activity and a POST, and
 * are applied only when the server answers errCode "0000".
 */
package com.huawei.hwc.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hc.utils.ToastUtils;
import com.huawei.hc.widget.BlurringView;
import com.huawei.hc.widget.CircleImageView;
import com.huawei.hwc.Account.activity.auth.AuthEmailActivity;
import com.huawei.hwc.Account.activity.auth.AuthPhoneActivity;
import com.huawei.hwc.Account.activity.auth.ReportActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.Vuforia.VideoPlayback.app.VideoPlayback.VideoPlayback;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.download.activity.MyDownloadActivity;
import com.huawei.hwc.entity.EdmVo;
import com.huawei.hwc.entity.UserVo;
import com.huawei.hwc.fragment.FragmentBackInterface;
import com.huawei.hwc.fragment.MainMenuFragment;
import com.huawei.hwc.network.CommonNetUtil;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.EdmUploadUtil;
import com.huawei.hwc.utils.NetworkUrl;
import com.huawei.hwc.utils.UploadImageUtil;
import com.huawei.hwc.widget.PickImageDialog;
import com.huawei.hwc.widget.SayHelloDialog;
import com.huawei.hwc.widget.ShareAppDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MeActivity extends BaseActivity {
    private static final int REQUEST_GET_NICK_NAME = 0;
    private static final String TAG = "MainActivity";
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GET_PHOTO_FROM_ALBUM = 2;
    /**
     * Request code for CropImageActivity; onActivityResult matches it to read the cropped image
     * back.
     */
    private static final int REQUEST_CROP_PHOTO = 102;
    
    private RelativeLayout customerLl;
    private RelativeLayout assistantLl;
    private LinearLayout collectLl;
    private LinearLayout message_ll;
    private LinearLayout attention_ll;
    private RelativeLayout navNameRl;
    private TextView nameTv;
    private TextView accountTv;
    private CircleImageView avatorIv;
    private ImageView settingIv;
    private TextView pointsTv;
    private ImageView img_back;
    private ImageView reddot;
    private BlurringView blurringView;

    private ImageView mMsgReddot;

    private PickImageDialog mPickImageDialog;
    private RelativeLayout dataReportLl;
    private RelativeLayout shareLl;
    private RelativeLayout historyLl;

    private RelativeLayout languageLl;
    private RelativeLayout scanLl;

    private LinearLayout downloadLl;

    private FragmentBackInterface mBackInterface;
    /**
     * Shown or hidden together by initImproveVipView, always opposite to each other, based on the
     * stored permission.
     */
    ImageView img_upgrade, img_crown;

    public void setBackInterface(FragmentBackInterface backInterface) {
        this.mBackInterface = backInterface;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_me;
    }

    @Override
    protected void init() {
        // Views must be bound before setListeners and updateData touch them, and updateData starts
        // the user detail request whose result the handler writes into these views.
        findViews();
        setListeners();
        updateData();
        if (HwcApp.getInstance().isChinese()) {
            getDataReportInfo();
        } else {
            // The data report row is hidden here without a request; in the other branch its
            // visibility is decided later by the UPDATE_DATAREPORT_VIEW message.
            dataReportLl.setVisibility(View.GONE);
        }
    }

    private void findViews() {
        avatorIv = (CircleImageView) findViewById(R.id.avator_iv);
        nameTv = (TextView) findViewById(R.id.name_tv);
        navNameRl = (RelativeLayout) findViewById(R.id.name_rl);
        accountTv = (TextView) findViewById(R.id.account_tv);
        pointsTv = (TextView) findViewById(R.id.points_tv);
        customerLl = (RelativeLayout) findViewById(R.id.customer_ll);
        assistantLl = (RelativeLayout) findViewById(R.id.assistant_ll);
        collectLl = (LinearLayout) findViewById(R.id.collect_ll);
        downloadLl = (LinearLayout) findViewById(R.id.download_ll);
        img_upgrade = (ImageView) findViewById(R.id.img_upgrade);
        img_crown = (ImageView) findViewById(R.id.img_crown);

        historyLl = (RelativeLayout) findViewById(R.id.history_ll);
        scanLl = (RelativeLayout) findViewById(R.id.scan_ll);

        languageLl = (RelativeLayout) findViewById(R.id.language_ll);
        dataReportLl = (RelativeLayout) findViewById(R.id.data_ll);
        shareLl = (RelativeLayout) findViewById(R.id.share_ll);
        attention_ll = (LinearLayout) findViewById(R.id.attention_ll);
        message_ll = (LinearLayout) findViewById(R.id.message_ll);
        reddot = (ImageView) findViewById(R.id.vv_reddot);
        blurBg = (ImageView) findViewById(R.id.bg);
        blurringView = (BlurringView) findViewById(R.id.blurring_header_view);

        // The dialog gets this activity as its context; the camera and gallery results it starts
        // come back to onActivityResult under codes 65 and 66.
        mPickImageDialog = new PickImageDialog(this);
        mPickImageDialog.setContext(this);
        mMsgReddot = (ImageView) findViewById(R.id.message_reddot);

        settingIv = (ImageView) findViewById(R.id.settings_iv);
        img_back = (ImageView) findViewById(R.id.img_back);

        initImproveVipView();
    }

    private void initImproveVipView() {
        // Re-run by the handler after setUserDetailB has stored a new role through
        // IPreferences.setPermission, so the two icons follow the latest role.
        if (IPreferences.getPermission().equals("GUEST")) {

            img_upgrade.setVisibility(View.VISIBLE);
        } else {
            img_upgrade.setVisibility(View.GONE);
        }
        if (IPreferences.getPermission().equals("GUEST")) {
            img_crown.setVisibility(View.GONE);
        } else {
            img_crown.setVisibility(View.VISIBLE);
        }
    }

    private void setListeners() {

        // Caps the nickname width at the screen width minus 112 dp of surrounding space. For
        // example, if dip2px gives 336 on a screen 1080 pixels wide, nameW is 744.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int i = HCAppUtils.dip2px(this, 112);
        int nameW = screenWidth - i;
        nameTv.setMaxWidth(nameW);
        LogUtils.i(TAG, "screenWidth= " + screenWidth + "i= " + i
                + "nameW= " + nameW);
        // Placeholder values until the user detail arrives: an empty nickname shows the hint
        // style, and points show "0".
        updateNickyName("");
        updatePoint("0");

        // Every listed view reports to this activity's onClick, which switches on the view id.
        avatorIv.setOnClickListener(this);

        pointsTv.setOnClickListener(this);
        navNameRl.setOnClickListener(this);
        customerLl.setOnClickListener(this);
        assistantLl.setOnClickListener(this);
        collectLl.setOnClickListener(this);
        img_upgrade.setOnClickListener(this);
        historyLl.setOnClickListener(this);
        scanLl.setOnClickListener(this);
        languageLl.setOnClickListener(this);
        dataReportLl.setOnClickListener(this);
        shareLl.setOnClickListener(this);
        downloadLl.setOnClickListener(this);
        message_ll.setOnClickListener(this);
        attention_ll.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        img_back.setOnClickListener(this);

    }

    public interface BackListener {
        void onBack();
    }

    private MainMenuFragment.BackListener backListener;

    public void setBackListener(MainMenuFragment.BackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * 处理用户详情、数据报表和AR入口的界面更新
     */
    Handler handler = new Handler() {
        // The handler is created in a field initializer without a Looper, so it runs on the thread
        // that builds the activity, and all view updates from network results pass through here.
        // Message codes: GET_USERDETAIL carries a UserVo in the Bundle, UPDATE_DATAREPORT_VIEW
        // carries 0 or 1 in arg1, and 1101 carries a String in obj.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            if (msg.what == GET_USERDETAIL) {
                if (bundle != null) {
                    UserVo userVo = (UserVo) bundle.getSerializable("userVo");
                    if (userVo != null) {
                        // setUserDetailA runs first because it ends up calling
                        // IPreferences.setPermission, which initImproveVipView then reads.
                        setUserDetailA(userVo);
                        initImproveVipView();
                    }
                }
            }else if(msg.what == UPDATE_DATAREPORT_VIEW){
                // arg1 comes from getDataReportInfo: 1 makes the row visible, and 0 (also used for
                // errors) hides it.
                dataReportLl.setVisibility(msg.arg1 == 0?View.GONE:View.VISIBLE);
            }else if(msg.what == 1101){
                // AR入口开关
                if(msg.obj.equals("Y")) {
                    // Only the exact String "Y" shows the scan row; any other value hides it.
                    scanLl.setVisibility(View.VISIBLE);
                }else{
                    scanLl.setVisibility(View.GONE);
                }
            }
        }
    };

    private static final int GET_USERDETAIL = 3;
    private static final int UPDATE_DATAREPORT_VIEW = 1003;
    /**
     * Makes the login analytics event fire at most once per activity instance, even if the public
     * updateData requests the user detail again.
     */
    private boolean hasSendDeviceInfo;
    private ImageView blurBg;

    /**
     * An empty roleName leaves the customer row as it was. "MANAGER" shows it, and any other
     * non-empty role hides it.
     */
    private void setUserDetailA(UserVo userVo) {
        String roleName = userVo.roleName;
        if (!TextUtils.isEmpty(roleName)) {
            HCSharedPreUtil.save("roleName", roleName);
            if ("MANAGER".equals(roleName)) {
                customerLl.setVisibility(View.VISIBLE);
            } else {
                customerLl.setVisibility(View.GONE);
            }
        }
        setUserDetailB(userVo);
        // The flag is set before setEvent so that a later user detail message skips the event.
        if (!hasSendDeviceInfo) {
            hasSendDeviceInfo = true;
            setEvent(userVo);
        }
    }

    /**
     * Each text field is cached and shown only when it is non-empty, so an empty value from the
     * server keeps the older value. Points are an int and are always written, so a missing value
     * shows as 0.
     */
    private void setUserDetailB(UserVo userVo) {
        String nickname = userVo.nickname;
        if (!TextUtils.isEmpty(nickname)) {
            HCSharedPreUtil.save("nickname", nickname);
            updateNickyName(nickname);
        }
        String userAccount = userVo.userAccount;
        if (!TextUtils.isEmpty(userAccount)) {
            accountTv.setText(userAccount);
            HCSharedPreUtil.save("userAccount", userAccount);
        }
        int point = userVo.point;
        updatePoint(point + "");
        String userId = userVo.userId;
        if (!TextUtils.isEmpty(userId)) {
            HCSharedPreUtil.save("userId", userId);
        }
        String userName = userVo.userName;
        if (!TextUtils.isEmpty(userName)) {
            HCSharedPreUtil.save("userName", userName);
        }
        String roleName = userVo.roleName;
        if (!TextUtils.isEmpty(roleName)) {
            // Stores the role as the permission that initImproveVipView and goToAutoActivity
            // compare against "GUEST" and "NOT_VIP_CUSTOMER".
            IPreferences.setPermission(roleName);
        }
        String headImgId = userVo.headImgId;
        if (!TextUtils.isEmpty(headImgId)) {
            HCSharedPreUtil.save("headImgId", headImgId);
            String url = NetworkUrl.getImageUrl(headImgId);
            // The avatar is loaded from the image URL built from headImgId. Once it loads, the
            // same bitmap also fills the blurred header background.
            ImageLoader.getInstance().displayImage(url, avatorIv,
                    HwcApp.getInstance().getImageOptions(),new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            avatorIv.setImageBitmap(loadedImage);
                            reflectionImage = loadedImage;
                            blurBg.setImageBitmap(reflectionImage);
                            // blurBg is handed to blurringView as its blur source, and invalidate
                            // makes the header redraw with the new bitmap.
                            blurBg.setBackground(new BitmapDrawable(reflectionImage));
                            blurringView.setBlurredView(blurBg);
                            blurBg.setVisibility(View.VISIBLE);
                            blurringView.invalidate();
                        }
                    });
        }
    }

    private void setEvent(UserVo userVo) {
        Context context = HwcApp.getInstance();
        String deviceInfo = HCAppUtils.getDeviceInfo(context);
        // Only the three known roles send a login event; any other role, null included, sends
        // nothing.
        if ("CUSTOMER".equals(userVo.roleName)) {
            HcHwaTools.onEvent(context, "login_customer_success", "客户登陆", deviceInfo);
        } else if ("MANAGER".equals(userVo.roleName)) {
            HcHwaTools.onEvent(context, "login_cc3_success", "CC3登陆", deviceInfo);
        } else if ("W3".equals(userVo.roleName)) {
            HcHwaTools.onEvent(context, "login_w3_success", "W3登陆", deviceInfo);
        }
    }

    /**
     * 获取用户详情
     */
    private void getUserDetail() {
        // Request code 200 is passed with the listener and is not read by either callback. A
        // failure is ignored, so the screen keeps its cached or placeholder values.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<String, String>();
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
                handleUserDetail(json);
            }

            @Override
            public void onFailure(String message, int requestCode) {
            }

        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.GET_USER_DETAIL_URL, parmas);
    }

    /**
     * 解析用户详情
     *
     * @param json
     */
    private void handleUserDetail(String json) {
        // Only errCode "0000" is handled. A parse error or a null UserVo returns with nothing
        // posted, so the views keep their current values.
        ResultEntity resultEntity = ResultEntity.parse(json);
        String errCode = resultEntity.errCode;
        if ("0000".equals(errCode)) {
            UserVo userVo;
            try {
                userVo = JSONObject.parseObject(resultEntity.result, UserVo.class);
                if (userVo == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Bundle data = new Bundle();
            data.putSerializable("userVo", userVo);
            // obtainMessage binds the message to handler, so sendToTarget queues it on the
            // handler's thread instead of touching views from the network callback.
            Message message = handler.obtainMessage();
            message.setData(data);
            message.what = GET_USERDETAIL;
            message.sendToTarget();
        }
    }

    /**
     * 设置用户昵称
     *
     * @param nickname
     */
    private void updateNickyName(String nickname) {
        // An empty nickname switches to the hint text with an underline at 12 sp. A real nickname
        // clears the hint and uses 16 sp.
        if (TextUtils.isEmpty(nickname)) {
            nameTv.setHint(R.string.set_nickname);
            nameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            nameTv.setHint("");
            // setFlags replaces the whole flag set, which drops the underline from the hint style.
            nameTv.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // Anti-aliasing is set after setFlags because setFlags would otherwise have cleared it.
        nameTv.getPaint().setAntiAlias(true);//抗锯齿
        nameTv.setText(nickname);
    }

    /**
     * 更新积分
     *
     * @param points
     */
    private void updatePoint(String points) {
        // The points string resource takes the value as a format argument; for example, "0" from
        // setListeners fills its placeholder with 0.
        pointsTv.setText(getResources().getString(R.string.points, points));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result from any child activity changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GET_NICK_NAME: // 修改昵称
                    if (data != null) {
                        String nickName = data.getStringExtra("result");
                        updateNicknameNetwork(nickName);
                    }
                    break;
                case 65: // 拍照返回
                    // The camera result's Intent is not read; the photo path comes from the dialog
                    // that started the capture, and that file is sent to cropping.
                    File file = new File(mPickImageDialog.getTakenPhotoPath());
                    Uri uri = Uri.fromFile(file);
                    gotoCropActivity(uri);
                    break;
                case 66: // 图库返回
                    if (data != null) {
                        onGalleryReturn(data);
                    }
                    break;
                case REQUEST_CROP_PHOTO: // 获得裁剪后的图片
                    if (data != null) {
                        onCropImage(data);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void onCropImage(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            // The cropped image URI is turned into a file path because the upload and the later
            // local avatar display both read mCurrentPhotoPath. getRealFilePathFromUri may return
            // null, and that null is stored as is.
            mCurrentPhotoPath = getRealFilePathFromUri(
                    getApplicationContext(), uri);
            uploadImg();
        }
    }

    private void onGalleryReturn(Intent data) {
        ArrayList<String> outputList = (ArrayList<String>) data
                .getSerializableExtra("outputList");
        // Only the first path in outputList is cropped; a null or empty list does nothing.
        boolean hasOutPutData = outputList != null && !outputList.isEmpty();
        if (hasOutPutData) {
            String outputImage = outputList.get(0);
            File file = new File(outputImage);
            Uri uri = Uri.fromFile(file);
            gotoCropActivity(uri);
        }
    }

    /**
     * 更新用户昵称
     *
     * @param nickName
     */
    private void updateNicknameNetwork(final String nickName) {
        // The view is not changed until the server confirms. onFailure does nothing, so a network
        // failure shows no toast; only a non-"0000" answer shows the failure toast.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("nickname", nickName);
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(final String json, int requestCode) {
                // runOnUiThread makes the view, preference and toast work in handleupdateNickname
                // run on the UI thread, whatever thread calls success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleupdateNickname(json, nickName);
                    }
                });

            }

            @Override
            public void onFailure(String message, int requestCode) {
            }
        }, 200);

        manage.getPostRequestByVolley(NetworkUrl.SET_NICKNAME_URL, parmas);
    }

    /**
     * 更新用户昵称
     *
     * @param json
     * @param nickName
     */
    private void handleupdateNickname(String json, String nickName) {
        ResultEntity resultEntity = ResultEntity.parse(json);
        String errCode = resultEntity.errCode;
        // The nickname is shown and cached only on "0000", so after a rejected change the old
        // nickname stays on screen and in preferences.
        if ("0000".equals(errCode)) {
            updateNickyName(nickName);
            HCSharedPreUtil.save("nickname", nickName);
            ToastUtils.show(this, R.string.update_nickname_success);
            HcHwaTools.onEvent("me_info_nickname", "修改昵称", null);
        } else {
            ToastUtils.show(this, R.string.update_nickname_fail);
        }
    }

    /**
     * 上传头像
     */
    private void uploadImg() {
        // The upload takes two steps: EdmUploadUtil returns a document id in
        // EdmVo.returnValue.docId, and only then is that id sent to the server as the new
        // headImgId.
        EdmUploadUtil.EDMCallBack edmCallBack = new EdmUploadUtil.EDMCallBack() {
            @Override
            public void onSucess(String response) {
                LogUtils.i(TAG, "uploadAttachment onSuccess: " + response);
                EdmVo edmVo = JSONObject.parseObject(response,
                        EdmVo.class);
                // A null parse result and success == false both show the same failure toast;
                // onFail shows a different error toast.
                if (edmVo == null) {
                    ToastUtils.show(HwcApp.getInstance(), R.string.upload_attach_failure);
                } else {
                    if (edmVo.success) {
                        String docId = edmVo.returnValue.docId;
                        updateHeadImgIdNetwork(docId);
                    } else {
                        ToastUtils.show(HwcApp.getInstance(), R.string.upload_attach_failure);
                    }
                }
            }

            @Override
            public void onFail(String error) {
                ToastUtils.show(HwcApp.getInstance(), R.string.upload_attach_error);
            }
        };
        // Uses the path stored by onCropImage, so this must run after mCurrentPhotoPath has been
        // set.
        UploadImageUtil.upload(mCurrentPhotoPath, edmCallBack);
    }

    /**
     * 更新用户头像
     *
     * @param docId
     */
    private void updateHeadImgIdNetwork(String docId) {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("headImgId", docId);
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(final String json, int requestCode) {
                // As with nicknames, the result is handled on the UI thread because the handler
                // updates the avatar view and shows toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleupdateHeadImgId(json);
                    }
                });
            }

            @Override
            public void onFailure(String message, int requestCode) {
            }
        }, 200);

        manage.getPostRequestByVolley(NetworkUrl.SET_HEADIMAGE_URL, parmas);
    }

    /**
     * 获取数据报表显示状态
     */
    private void getDataReportInfo() {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String json, int requestCode) {
                // isShow starts at 0, and any exception thrown while parsing or reading the JSON
                // leaves it there. Only errCode "0000" with result "true" gives 1. For example,
                // {"errCode":"0000","result":"false"} gives 0, which hides the row.
                int isShow = 0;
                try {
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(json);
                    if("0000".equals(jsonObject.getString("errCode"))){
                        String result = jsonObject.getString("result");
                        if("true".equals(result)){
                            isShow = 1;
                        }else{
                            isShow = 0;
                        }
                    }else{
                        isShow = 0;
                    }

                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
                // The row is changed through handler rather than here. onFailure sends no message,
                // so on a network failure the row keeps whatever visibility it already has.
                Message message = handler.obtainMessage();
                message.arg1 = isShow;
                message.what = UPDATE_DATAREPORT_VIEW;
                handler.sendMessage(message);
            }

            @Override
            public void onFailure(String message, int requestCode) {
            }
        }, 200);

        manage.getRequestByVorry(NetworkUrl.GET_ISREADABLEFORM);
    }

    /**
     * 更新用户头像
     *
     * @param json
     */
    private void handleupdateHeadImgId(String json) {
        ResultEntity resultEntity = ResultEntity.parse(json);
        String errCode = resultEntity.errCode;
        if ("0000".equals(errCode)) {
            ImageLoader.getInstance().displayImage("file://" + mCurrentPhotoPath, avatorIv);
            ToastUtils.show(this, R.string.update_head_success);
            HcHwaTools.onEvent("me_info_avatar_update", "修改头像", null);
        } else {
            ToastUtils.show(this, R.string.update_head_fail);
        }
    }

    public void updateData() {
        // The message red dot follows the "is_New_Msg_key" preference and defaults to hidden.
        Boolean isShowRedDot = HCSharedPreUtil.read("is_New_Msg_key", false);
        mMsgReddot.setVisibility(isShowRedDot ? View.VISIBLE : View.GONE);
        String nickname = HCSharedPreUtil.read("nickname", "");
        // The cached nickname is shown at once while getUserDetail fetches fresh data. This sets
        // the text directly, so the hint styling set by updateNickyName("") stays in place.
        nameTv.setText(nickname);
        getUserDetail();
        // The handler is passed to getUserAR; the handler's 1101 branch is where the scan row
        // visibility is set.
        CommonNetUtil.getUserAR(handler);
    }

    /**
     * Holds the last avatar bitmap from ImageLoader, which is also the source of the blurred
     * header background.
     */
    private Bitmap reflectionImage;


    /**
     * Path of the cropped avatar file. onCropImage writes it, and uploadImg and
     * handleupdateHeadImgId read it.
     */
    private String mCurrentPhotoPath;

    /**
     * A null URI is ignored. Otherwise CropImageActivity opens with CROP_TYPE 1 and the source
     * image as data, and its result returns under REQUEST_CROP_PHOTO.
     */
    public void gotoCropActivity(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(this, CropImageActivity.class);

            intent.putExtra("CROP_TYPE", 1);
            intent.setData(uri);

            startActivityForResult(intent, MeActivity.REQUEST_CROP_PHOTO);
        }
    }

    @SuppressWarnings("deprecation")
    public static String getRealFilePathFromUri(final Context context, final Uri uri) {
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try {
                Cursor cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.Images.ImageColumns.DATA},
                        null, null, null);
                // Reads the first row only, and the cursor is closed only when no exception is
                // thrown before close.
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                data = cursor.getString(index);
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avator_iv:
                //选择本地图片拍照上传等
                mPickImageDialog.show();

                break;
            case R.id.name_rl:
                //跳转到昵称编辑页
                Intent intent = new Intent(this, EditNicknameActivity.class);
                // The editor receives the current text under "content" and sends the new name back
                // as "result" under REQUEST_GET_NICK_NAME.
                intent.putExtra("content", nameTv.getText().toString());
                this.startActivityForResult(intent, REQUEST_GET_NICK_NAME);
                break;
            case R.id.img_upgrade://提升VIP等级
                HcHwaTools.onEvent("me_favorite", "进入会员认证", null);
                // goToAutoActivity picks the target screen from the login type and permission.
                goToAutoActivity();
                break;
            case R.id.points_tv://跳转到积分页

                Intent points = new Intent(this, PointsRuleActivity.class);
                startActivity(points);
                break;
            case R.id.message_ll://跳转到消息页
                Intent msgIntent = new Intent(this, MessageActivity.class);
                startActivity(msgIntent);
                break;
            case R.id.collect_ll://跳转到我的收藏
                HcHwaTools.onEvent("me_favorite", "查看我的收藏", null);

                Intent collectIntent = new Intent(this, CollectActivity.class);
                startActivity(collectIntent);
                break;

            case R.id.download_ll://下载中心
                Intent downloadIntent = new Intent(this, MyDownloadActivity.class);
                startActivity(downloadIntent);
                break;
            case R.id.attention_ll://跳转到我的关注
                Intent intentChannel = new Intent(this, ChannelListActivity.class);
                intentChannel.putExtra("infoTitle", getResources().getString(R.string.my_attention));
                // The "isMe" and "infoTitle" extras tell ChannelListActivity to open in "my
                // attention" mode with that title.
                intentChannel.putExtra("isMe", true);
                startActivity(intentChannel);
                break;
            case R.id.img_back://退出当前界面
                finish();
                break;
            case R.id.settings_iv://设置页面
                final Intent settingIntent = new Intent(this, SettingActivity.class);
                startActivity(settingIntent);
                break;
            case R.id.assistant_ll://小V助手
                HcHwaTools.onEvent("me_v", "查看ME选项小V助手", null);
                final Intent vHelperIntent = new Intent(this, VHelperActivity.class);
                startActivity(vHelperIntent);
                break;
            case R.id.customer_ll:
                final Intent customerIntent = new Intent(this, CustomerListActivity.class);
                startActivity(customerIntent);
                break;
            case R.id.data_ll:
                Intent dataReportIntent = new Intent(this, DataReportActivity.class);
                // The report screen gets its page URL and title through extras, and the analytics
                // event is recorded after the screen is started.
                dataReportIntent.putExtra("h5Url", NetworkUrl.getDataReportUrl());
                dataReportIntent.putExtra("title", getString(R.string.data_report));
                startActivity(dataReportIntent);
                HcHwaTools.onEvent("me_data_report", "查看数据报表", null);

                break;
            case R.id.history_ll:
                HcHwaTools.onEvent("me_history", "查看播放历史", null);
                Intent historyIntent = new Intent(this, PlayHistoryActivity.class);
                startActivity(historyIntent);
                break;
            case R.id.language_ll:
                Intent languageIntent = new Intent(this, LanguageChooseActivity.class);
                startActivity(languageIntent);
                break;
            case R.id.scan_ll:
                Intent arIntent = new Intent(this, VideoPlayback.class);
                startActivity(arIntent);

                break;
            case R.id.share_ll:
                ShareAppDialog dialog = new ShareAppDialog(this);
                dialog.show();
                HcHwaTools.onEvent("me_setting_share", "分享华为频道", null);
                break;
            default:
                break;
        }
    }

    private void goToAutoActivity() {
        // Login type 1 with "GUEST" opens the email screen. Type 3 opens the phone screen whatever
        // the permission is. Type 1 with "NOT_VIP_CUSTOMER" opens ReportActivity. Any other
        // combination does nothing. The upgrade button is visible only for "GUEST", so a type-1
        // user pressing it reaches the email screen.
        int loginType = IPreferences.getUserLoginType();
        if (loginType == 1 && IPreferences.getPermission().equals("GUEST")) {
            Intent intentEmail = new Intent(this, AuthEmailActivity.class);
            startActivity(intentEmail);
        } else if (loginType == 3) {
            Intent intentPhone = new Intent(this, AuthPhoneActivity.class);
            startActivity(intentPhone);
        } else if (loginType == 1 && IPreferences.getPermission().equals("NOT_VIP_CUSTOMER")) {
            Intent intentPhone = new Intent(this, ReportActivity.class);
            intentPhone.putExtra("isFrom", "MainActivity");
            startActivity(intentPhone);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued user detail, data report or AR messages, so the handler does not touch
        // views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    private void showMsgDialog(String nickName) {
        // The key joins the app version name and the user account, so the one-time greeting is
        // tracked separately for each version and account.
        String show_key = "version_v_show" + HCAppUtils.getVersionName(HwcApp.getInstance()) + IPreferences.getUserAccount();
        boolean isShown = HCSharedPreUtil.read(show_key, false);

        if (isFinishing()) {
            return;
        }
        boolean hasEnter = IPreferences.isFiveDaysAgo();
        // When isFiveDaysAgo is true, the dialog is shown each time with the back option.
        // Otherwise it is shown only the first time for this key, and the key is saved before
        // showing.
        if (hasEnter) {
            //五天前有进过
            SayHelloDialog dialog = new SayHelloDialog(this);
            dialog.setNickName(nickName);
            dialog.setShowBack(true);
            dialog.show();
        } else {
            //五天内没有进过
            if (!isShown) {

                HCSharedPreUtil.save(show_key, true);
                SayHelloDialog dialog = new SayHelloDialog(this);
                dialog.setNickName(nickName);
                dialog.setShowBack(false);
                dialog.show();
            }
        }
        // The current time is recorded whenever the method gets past the isFinishing check,
        // whether or not a dialog was shown.
        setHasEnter();

    }

    private void setHasEnter() {
        // The timestamp is stored as a String of milliseconds under "time_sheet" followed by the
        // user account.
        HCSharedPreUtil.save("time_sheet" + IPreferences.getUserAccount(), System.currentTimeMillis() + "");
    }
}
