/*
 * Drives the personal "me" menu screen: it shows the user's avatar, nickname, account and points,
 * and routes taps on each row to other screens. On every resume it reads cached values from shared
 * preferences, then fetches user details and the data-report flag over the network; replies reach
 * the views through the fragment's Handler, which calls setUserDetailA and then
 * initImproveVipView. Avatar changes follow a chain: the pick dialog, then onActivityResult, then
 * the crop screen, then the EDM upload, then the head-image request, with mCurrentPhotoPath shared
 * along the way. Nickname edits go from the edit screen to a POST request, and the view changes
 * only after the server accepts.
 */
package com.huawei.hwc.fragment;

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
import android.provider.MediaStore.Images;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.huawei.hwc.activity.ChannelListActivity;
import com.huawei.hwc.activity.CollectActivity;
import com.huawei.hwc.activity.CropImageActivity;
import com.huawei.hwc.activity.CustomerListActivity;
import com.huawei.hwc.activity.DataReportActivity;
import com.huawei.hwc.activity.EditNicknameActivity;
import com.huawei.hwc.activity.LanguageChooseActivity;
import com.huawei.hwc.activity.MainActivity;
import com.huawei.hwc.activity.MessageActivity;
import com.huawei.hwc.activity.PlayHistoryActivity;
import com.huawei.hwc.activity.PointsRuleActivity;
import com.huawei.hwc.activity.SettingActivity;
import com.huawei.hwc.activity.VHelperActivity;
import com.huawei.hwc.activity.base.BaseFragment;
import com.huawei.hwc.download.activity.MyDownloadActivity;
import com.huawei.hwc.entity.EdmVo;
import com.huawei.hwc.entity.UserVo;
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

public class MainMenuFragment extends BaseFragment implements android.view.View.OnClickListener {

    private static final String TAG = "MainActivity";
    /**
     * Request code for the nickname editor; onActivityResult matches it to send the returned
     * nickname to the server.
     */
    private static final int REQUEST_GET_NICK_NAME = 0;
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GET_PHOTO_FROM_ALBUM = 2;// 相册选择
    /**
     * Request code used by gotoCropActivity; its result carries the cropped image Uri to
     * onCropImage.
     */
    private static final int REQUEST_CROP_PHOTO = 102;// 裁剪图片
    /**
     * Handler message code for parsed user details; the UserVo travels in the message Bundle under
     * "userVo".
     */
    private final static int GET_USERDETAIL = 3;

  /**
   * Handler message code for the data-report row; arg1 nonzero shows the row and 0 hides it.
   */
  private static final int UPDATE_DATAREPORT_VIEW = 1003;
    private CircleImageView avatorIv;
    private TextView nameTv;
    private RelativeLayout navNameRl;
    private TextView accountTv;
    private TextView pointsTv;
    private LinearLayout collectLl,message_ll,attention_ll;
    private RelativeLayout customerLl, assistantLl, historyLl, languageLl, dataReportLl, scanLl,shareLl;
    private PickImageDialog mPickImageDialog;
    /**
     * Local path of the cropped avatar, set in onCropImage and read by both uploadImg and
     * handleupdateHeadImgId, so it must stay unchanged until the head-image request has answered.
     */
    private String mCurrentPhotoPath;
    /**
     * Last avatar bitmap delivered by the image loader, reused as the source of the blurred header
     * background.
     */
    private Bitmap reflectionImage;
    private LinearLayout downloadLl;
    private ImageView settingIv,img_back;
    ImageView img_upgrade,img_crown;
    /**
     * Instance flag that limits the login analytics event in setEvent to once per fragment
     * instance, even though user details are fetched again on each resume.
     */
    private boolean hasSendDeviceInfo; // 是否发送统计过信息
    private BlurringView blurringView;
    private ImageView blurBg;
    private ImageView mMsgReddot;
    private ImageView reddot;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the fragment; network callbacks post here instead of touching views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            if (msg.what == GET_USERDETAIL) {
                if (data != null) {
                    // A missing or null UserVo is ignored, so the views keep their current values.
                    UserVo userVo = (UserVo) data.getSerializable("userVo");
                    if (userVo != null) {

                        // setUserDetailA runs first because setUserDetailB stores the new role
                        // through IPreferences.setPermission, which initImproveVipView reads next
                        // to choose the badge.
                        setUserDetailA(userVo);
                        initImproveVipView();

                    }
                }
            }else if (msg.what==UPDATE_DATAREPORT_VIEW){
                dataReportLl.setVisibility(msg.arg1 != 0 ? View.VISIBLE : View.GONE);

            }

            else if(msg.what==1101){
                if (msg.obj.equals("Y")){
                    scanLl.setVisibility(View.VISIBLE);
                }else {
                    scanLl.setVisibility(View.GONE);
                }

            }


        }
    };
    /**
     * Host activity saved in onAttach; showMsgDialog uses it to build dialogs and checks it for
     * null or finishing first.
     */
    private Activity activity;

    private FragmentBackInterface mBackInterface;
    public void setBackInterface(FragmentBackInterface backInterface) {
        this.mBackInterface = backInterface;
    }

    /**
     * Inflates the layout, then binds views before attaching listeners, because setListeners
     * dereferences the views that findViews assigns. Only when the host is MainActivity does it
     * register this fragment with that activity's back callback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_me, container, false);
        if (isAdded()) {
            findViews(rootView);
            setListeners();
            if (getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                FragmentBackInterface fragmentbackCallback = mainActivity.fragmentbackCallback;
                fragmentbackCallback.setSelectFragmnet(this);
            }
        }

        return rootView;
    }

    /**
     * Also builds the image-pick dialog with this fragment as its context, so its results return
     * through this fragment's onActivityResult. It finishes by showing the badges for whatever
     * permission is already stored, before any network reply.
     */
    private void findViews(View rootView) {
        avatorIv = (CircleImageView) rootView.findViewById(R.id.avator_iv);
        nameTv = (TextView) rootView.findViewById(R.id.name_tv);
        navNameRl = (RelativeLayout) rootView.findViewById(R.id.name_rl);
        accountTv = (TextView) rootView.findViewById(R.id.account_tv);
        pointsTv = (TextView) rootView.findViewById(R.id.points_tv);
        customerLl = (RelativeLayout) rootView.findViewById(R.id.customer_ll);
        assistantLl = (RelativeLayout) rootView.findViewById(R.id.assistant_ll);
        collectLl = (LinearLayout) rootView.findViewById(R.id.collect_ll);
        downloadLl = (LinearLayout) rootView.findViewById(R.id.download_ll);
        img_upgrade=rootView.findViewById(R.id.img_upgrade);
        img_crown= rootView.findViewById(R.id.img_crown);
        historyLl = (RelativeLayout) rootView.findViewById(R.id.history_ll);
        scanLl = (RelativeLayout) rootView.findViewById(R.id.scan_ll);
        languageLl = (RelativeLayout) rootView.findViewById(R.id.language_ll);
        dataReportLl = (RelativeLayout) rootView.findViewById(R.id.data_ll);
        shareLl = (RelativeLayout) rootView.findViewById(R.id.share_ll);
        attention_ll = (LinearLayout) rootView.findViewById(R.id.attention_ll);
        message_ll = (LinearLayout) rootView.findViewById(R.id.message_ll);
        reddot = (ImageView) rootView.findViewById(R.id.vv_reddot);
        blurBg = (ImageView) rootView.findViewById(R.id.bg);// 模糊底图
        blurringView = (BlurringView) rootView.findViewById(R.id.blurring_header_view);
        mPickImageDialog = new PickImageDialog(getActivity());
        mPickImageDialog.setContext(this);
        mMsgReddot = (ImageView) rootView.findViewById(R.id.message_reddot);
        settingIv = (ImageView) rootView.findViewById(R.id.settings_iv);
    img_back = (ImageView) rootView.findViewById(R.id.img_back);
        initImproveVipView();

    }


    /**
     * A permission of "GUEST" shows the upgrade icon and hides the crown; any other value does the
     * reverse, so exactly one of the two is visible.
     */
    private void initImproveVipView() {
        /**
         * 未认证用户
         */
        if (IPreferences.getPermission().equals("GUEST")){
            img_upgrade.setVisibility(View.VISIBLE);

        }else {
            img_upgrade.setVisibility(View.GONE);
        }
        /**
         * 已认证用户
         */
        if (IPreferences.getPermission().equals("GUEST")){
            img_crown.setVisibility(View.GONE);

        }else {
            img_crown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides wiring clicks, this caps the nickname width and sets placeholder values, so
     * getActivity() must be non-null here; it runs from onCreateView under the isAdded guard.
     */
    private void setListeners() {
        // 根据屏幕宽度限制昵称的最大宽度
        int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int i = HCAppUtils.dip2px(getActivity(), 112);
        // Leaves room for the 112 dp converted by dip2px; for example, a screenWidth of 1080 and
        // an i of 336 give a maximum nickname width of 744.
        int nameW = screenWidth - i;
        nameTv.setMaxWidth(nameW);
        LogUtils.i(TAG, "screenWidth= " + screenWidth + "i= " + i + "nameW= " + nameW);
        // 昵称和积分的默认值
        updateNickyName("");
        updatePoint("0");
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

    /**
     * 解析用户信息并显示
     *
     * @param userVo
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
        if (!hasSendDeviceInfo) {
            hasSendDeviceInfo = true;
            // 统计设备个数
            setEvent(userVo);
        }
    }

    /**
     * Each field is saved and shown only when non-empty, so a blank value from the server keeps
     * the earlier cached value rather than erasing it. Points are always shown, since string
     * concatenation handles any value.
     */
    private void setUserDetailB(UserVo userVo) {

        String nickName = userVo.nickname;
        if (!TextUtils.isEmpty(nickName)) {
            HCSharedPreUtil.save("nickname", nickName);
            updateNickyName(nickName);
        }
        String userAccount = userVo.userAccount;
        if (!TextUtils.isEmpty(userAccount)) {
            accountTv.setText(userAccount);
            HCSharedPreUtil.save("userAccount", userAccount);
        }
        updatePoint(userVo.point + "");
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
            IPreferences.setPermission(roleName);
        }
        String headImgId = userVo.headImgId;
        // 加载用户头像headImgId
        if (!TextUtils.isEmpty(headImgId)) {
            HCSharedPreUtil.save("headImgId", headImgId);
            String imageUrl = NetworkUrl.getImageUrl(headImgId);

            // On completion the same bitmap fills the round avatar and the background image that
            // the BlurringView blurs; invalidate forces the blurred header to redraw with the new
            // source.
            ImageLoader.getInstance().displayImage(imageUrl, avatorIv, HwcApp.getInstance().getImageOptions(), new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    avatorIv.setImageBitmap(loadedImage);
                    reflectionImage = loadedImage;
                    blurBg.setImageBitmap(reflectionImage);
                    blurBg.setBackground(new BitmapDrawable(reflectionImage));
                    blurringView.setBlurredView(blurBg);
                    blurBg.setVisibility(View.VISIBLE);
                    blurringView.invalidate();

                }
            });
        }
    }

    /**
     * 用户登录成功后统计
     */
    private void setEvent(UserVo userVo) {
        Context cxt = HwcApp.getInstance();
        String deviceInfo = HCAppUtils.getDeviceInfo(cxt);
        if ("CUSTOMER".equals(userVo.roleName)) {
            // EMUI统计用户
            HcHwaTools.onEvent(cxt, "login_customer_success", "客户登陆", deviceInfo);
        } else if ("MANAGER".equals(userVo.roleName)) {
            // EMUI识统计CC3
            HcHwaTools.onEvent(cxt, "login_cc3_success", "CC3登陆", deviceInfo);
        } else if ("W3".equals(userVo.roleName)) {
            // EMUI统计W3
            HcHwaTools.onEvent(cxt, "login_w3_success", "W3登陆", deviceInfo);
        }
    }

    /**
     * 获取用户详情
     */
    private void getUserDetail() {
        NetWorkManage netWork = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, String> parmas = new HashMap<String, String>();
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);

        netWork.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                handleUserDetail(response);
            }

            @Override
            public void onFailure(String error, int requestCode) {
            }
        }, 200);
        netWork.getRequestByVorryByMap(NetworkUrl.GET_USER_DETAIL_URL, parmas);
    }

    /**
     * Only errCode "0000" counts as success; any other code, a null parse result or a parse
     * exception returns without sending a message. On success the UserVo is handed to the Handler
     * in a Bundle, and all view updates happen in handleMessage.
     */
    private void handleUserDetail(String response) {
        ResultEntity baseResultModel = ResultEntity.parse(response);
        String errCode = baseResultModel.errCode;
        if ("0000".equals(errCode)) {
            UserVo userVo;
            try {
                userVo = JSONObject.parseObject(baseResultModel.result, UserVo.class);
                if (userVo == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            Bundle b = new Bundle();
            b.putSerializable("userVo", userVo);
            Message handlerMsg = handler.obtainMessage();
            handlerMsg.setData(b);
            handlerMsg.what = GET_USERDETAIL;
            handlerMsg.sendToTarget();
        }
    }

    /**
     * 修改昵称显示状态
     *
     * @param nickname 昵称
     */
    private void updateNickyName(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            nameTv.setHint(R.string.set_nickname);
            nameTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        } else {
            nameTv.setHint("");
            nameTv.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
            nameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        // Paint.setFlags replaces every flag, including anti-aliasing, so anti-aliasing is
        // switched on again after either branch.
        nameTv.getPaint().setAntiAlias(true);// 抗锯齿
        nameTv.setText(nickname);
    }

    /**
     * 更新积分
     *
     * @param points
     */
    private void updatePoint(String points) {
        // Formats the points string resource with the given value; setListeners passes "0" until
        // user details arrive.
        pointsTv.setText(getActivity().getResources().getString(R.string.points, points));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        switch (resultCode) {
        case Activity.RESULT_OK:
            switch (requestCode) {
            case REQUEST_GET_NICK_NAME:// 昵称
                if (data != null) {
                    final String nickName = data.getStringExtra("result");// 昵称
                    updateNicknameNetwork(nickName);
                }
                break;
            case 66:// 相册
                if (data != null) {
                    onGalleryReturn(data);
                }
                break;
            case 65:// 拍照
                // 拍照后进入裁剪
                gotoCropActivity(Uri.fromFile(new File(mPickImageDialog.getTakenPhotoPath())));
                break;
            case REQUEST_CROP_PHOTO:// 裁剪返回
                if (data != null) {
                    onCropImage(data);
                }
                break;
            default:
                break;
            }
        default:
            break;
        }
    }

    /**
     * 裁剪返回
     *
     * @param data
     */
    private void onCropImage(Intent data) {
        Uri uri = data.getData();
        if (uri != null) {
            mCurrentPhotoPath = getRealFilePathFromUri(getActivity().getApplicationContext(), uri);
            uploadImg();// 上传图片
        }
    }

    /**
     * 返回选中的图片
     *
     * @param data
     */
    private void onGalleryReturn(Intent data) {
        ArrayList<String> imgList = (ArrayList<String>) data.getSerializableExtra("outputList");
        boolean isNotEmpty = (imgList != null && !imgList.isEmpty());
        if (isNotEmpty) {
            String imgUrl = imgList.get(0);
            gotoCropActivity(Uri.fromFile(new File(imgUrl)));
        }
    }

    /**
     * 更新昵称网络
     *
     * @param nickName 需要更新的昵称
     */
    private void updateNicknameNetwork(final String nickName) {
        NetWorkManage netWork = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("nickname", nickName);
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);

        netWork.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(final String response, int requestCode) {
                Activity host = getActivity();
                if (host == null) {
                    return;
                }
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleupdateNickname(response, nickName);
                    }
                });
            }

            @Override
            public void onFailure(String error, int requestCode) {
            }
        }, 200);
        netWork.getPostRequestByVolley(NetworkUrl.SET_NICKNAME_URL, parmas);
    }

    /**
     * The label, the cached "nickname" and the toast change only on errCode "0000"; any other code
     * leaves the old nickname shown and reports failure.
     */
    private void handleupdateNickname(String response, String nickName) {
        final String errCode = ResultEntity.parse(response).errCode;
        if ("0000".equals(errCode)) {
            updateNickyName(nickName);
            HCSharedPreUtil.save("nickname", nickName);
            ToastUtils.show(getActivity(), R.string.update_nickname_success);
            HcHwaTools.onEvent("me_info_nickname", "修改昵称", null);
        } else {
            ToastUtils.show(getActivity(), R.string.update_nickname_fail);
        }

    }

    /**
     * 上传头像
     */
    private void uploadImg() {
        EdmUploadUtil.EDMCallBack edmCallBackListener = new EdmUploadUtil.EDMCallBack() {
            @Override
            public void onSucess(String result) {
                LogUtils.i(TAG, "uploadAttachment onSuccess: " + result);

                EdmVo edm = JSONObject.parseObject(result, EdmVo.class);
                if (edm == null) {
                    ToastUtils.show(HwcApp.getInstance(), R.string.upload_attach_failure);
                    return;
                }
                if (edm.success) {
                    String docId = edm.returnValue.docId;
                    updateHeadImgIdNetwork(docId);

                } else {
                    ToastUtils.show(HwcApp.getInstance(), R.string.upload_attach_failure);
                }
            }

            @Override
            public void onFail(String msg) {
                ToastUtils.show(HwcApp.getInstance(), R.string.upload_attach_error);

            }
        };

        UploadImageUtil.upload(mCurrentPhotoPath, edmCallBackListener);
    }

    /**
     * 更新头像网络
     *
     * @param docId
     */
    private void updateHeadImgIdNetwork(String docId) {
        NetWorkManage netWork = new NetWorkManage(HwcApp.getInstance());
        HashMap<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("headImgId", docId);
        String userAccount = IPreferences.getUserAccount();
        parmas.put("userAccount", userAccount);

        netWork.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(final String response, int requestCode) {
                Activity host = getActivity();
                if (host == null) {
                    return;
                }
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleupdateHeadImgId(response);
                    }
                });
            }

            @Override
            public void onFailure(String error, int requestCode) {

            }
        }, 200);
        netWork.getPostRequestByVolley(NetworkUrl.SET_HEADIMAGE_URL, parmas);
    }




    /**
     * 获取数据报表信息
     */
    private void getDataReportInfo() {
        NetWorkManage netWork = new NetWorkManage(HwcApp.getInstance());
        //设置返回信息
        netWork.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {

            @Override
            public void success(String response, int requestCode) {
                int isShow = 0; //0：不显示
                try {
                    JSONObject jsonObj = JSONObject.parseObject(response);
                    if ("0000".equals(jsonObj.getString("errCode"))) {
                        String result = jsonObj.getString("result");
                        if ("true".equals(result)) {
                            isShow = 1;
                        } else {
                            isShow = 0;
                        }
                    } else {
                        isShow = 0;
                    }
                } catch (Exception e) {
                    LogUtils.d(e.getMessage());
                }
                Message msg = handler.obtainMessage();
                msg.arg1 = isShow;   //显示标志
                msg.what = UPDATE_DATAREPORT_VIEW;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, int requestCode) {
            }

        }, 200);

        netWork.getRequestByVorry(NetworkUrl.GET_ISREADABLEFORM);
    }


    private void handleupdateHeadImgId(String response) {
        final String errCode = ResultEntity.parse(response).errCode;
        if ("0000".equals(errCode)) {
            // 加载本地头像
            ImageLoader.getInstance().displayImage("file://" + mCurrentPhotoPath, avatorIv);
            ToastUtils.show(getActivity(), R.string.update_head_success);
            HcHwaTools.onEvent("me_info_avatar_update", "修改头像", null);
        } else {
            ToastUtils.show(getActivity(), R.string.update_head_fail);
        }
    }

    /**
     * 刷新数据
     */
    public void updateData() {
        Boolean isShowRedDot = HCSharedPreUtil.read("is_New_Msg_key", false);
        mMsgReddot.setVisibility(isShowRedDot ? View.VISIBLE : View.GONE);

        String nickname = HCSharedPreUtil.read("nickname", "");
        nameTv.setText(nickname);

        // 获取用户详情
        getUserDetail();
        // 获取是否有AR的标志
        CommonNetUtil.getUserAR(handler);

    }

    /**
     * 跳转到自定义裁剪页面
     *
     * @param uri
     */
    public void gotoCropActivity(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), CropImageActivity.class);// 自定义裁剪页面
            intent.putExtra("CROP_TYPE", 1);// 裁剪类型
            intent.setData(uri);
            startActivityForResult(intent, REQUEST_CROP_PHOTO);

        }
    }

    /**
     * 通过url获取文件绝对路径
     *
     * @param context
     * @param uri
     * @return
     */
    public static String getRealFilePathFromUri(final Context context, final Uri uri) {
        final String scheme = uri.getScheme();
        String data = null;
        if (null == scheme) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            try {
                Cursor cursor = context.getContentResolver().query(uri, new String[] { Images.ImageColumns.DATA }, null, null, null);
                cursor.moveToFirst();
                int index = cursor.getColumnIndex(Images.ImageColumns.DATA);
                data = cursor.getString(index);
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.avator_iv:// 修改头像
            mPickImageDialog.show();
            break;

        case R.id.name_rl:
            // The current nickname text goes to the editor as "content", and the edited value
            // returns under REQUEST_GET_NICK_NAME.
            Intent intent = new Intent(getActivity(), EditNicknameActivity.class);
            intent.putExtra("content", nameTv.getText().toString());
            startActivityForResult(intent, REQUEST_GET_NICK_NAME);
            break;

            case R.id.img_upgrade:
                HcHwaTools.onEvent("me_favorite", "进入会员认证", null);
                goToAutoActivity();
                break;

        case R.id.points_tv:
            Intent pointIntent = new Intent(getActivity(), PointsRuleActivity.class);
            startActivity(pointIntent);
            break;
            case R.id.message_ll:
                //消息
                Intent messageIntent=new Intent(getActivity(),MessageActivity.class);
                startActivity(messageIntent);
                break;

        case R.id.collect_ll: // 查看我的收藏
            HcHwaTools.onEvent("me_favorite", "查看我的收藏", null);
            Intent collectIntent = new Intent(getActivity(), CollectActivity.class);
            startActivity(collectIntent);
            break;


            case R.id.download_ll:
                Intent downloadIntent=new Intent(getActivity(), MyDownloadActivity.class);
                startActivity(downloadIntent);
                break;

            case R.id.attention_ll:
                // 我的关注
                Intent intentChannel = new Intent(getActivity(), ChannelListActivity.class);
                intentChannel.putExtra("infoTitle", getResources().getString(R.string.my_attention));
                intentChannel.putExtra("isMe", true);
                startActivity(intentChannel);
                break;

            case R.id.img_back:
                // The back icon does nothing unless a BackListener has been set.
                if(null!=backListener){
                    backListener.onBack();
                }
                break;

        case R.id.settings_iv:// 设置页
            Intent settingIntent = new Intent(getActivity(), SettingActivity.class);
            startActivity(settingIntent);
            break;
        case R.id.assistant_ll:
            // EMUI统计查看ME选项中小V助手
            HcHwaTools.onEvent("me_v", "查看ME选项小V助手", null);
            Intent assistantIntent = new Intent(getActivity(), VHelperActivity.class);
            startActivity(assistantIntent);
            break;

        case R.id.customer_ll:// 客户管理
            // 客户列表
            Intent customerIntent = new Intent(getActivity(), CustomerListActivity.class);
            startActivity(customerIntent);
            break;

        case R.id.data_ll:// 数据报表
            Intent i = new Intent(getActivity(), DataReportActivity.class);
            i.putExtra("h5Url", NetworkUrl.getDataReportUrl());
            i.putExtra("title", getString(R.string.data_report));
            getActivity().startActivity(i);
            // 统计
            HcHwaTools.onEvent("me_data_report", "查看数据报表", null);
            break;

        case R.id.history_ll://播放历史
            // EMUI统计查看播放历史
            HcHwaTools.onEvent("me_history", "查看播放历史", null);
            Intent historyIntent = new Intent(getActivity(), PlayHistoryActivity.class);
            startActivity(historyIntent);
            break;

        case R.id.language_ll:
            Intent languageIntent = new Intent(getActivity(), LanguageChooseActivity.class);
            startActivity(languageIntent);
            break;

        case R.id.scan_ll:
            Intent arIntent = new Intent(getActivity(), VideoPlayback.class);
            startActivity(arIntent);
            break;

        case R.id.share_ll:
            ShareAppDialog dialog = new ShareAppDialog(getActivity());
            dialog.show();
            HcHwaTools.onEvent("me_setting_share", "分享华为频道", null);
            break;
        default:
            break;
        }

    }

    /**
     * Chooses the verification screen by login type and permission, checked in this order: type 1
     * with "GUEST" goes to email verification; type 3 goes to phone verification whatever the
     * permission; type 1 with "NOT_VIP_CUSTOMER" goes to ReportActivity tagged with "isFrom". Any
     * other combination opens nothing.
     */
    private void goToAutoActivity() {
        int userLoginType = IPreferences.getUserLoginType();
        if (userLoginType == 1 && IPreferences.getPermission().equals("GUEST")) {
            Intent intent = new Intent(getActivity(), AuthEmailActivity.class);
            startActivity(intent);
        } else if (userLoginType == 3) {
            Intent intent = new Intent(getActivity(), AuthPhoneActivity.class);
            startActivity(intent);
        }
        else if (userLoginType == 1 && IPreferences.getPermission().equals("NOT_VIP_CUSTOMER")){
            Intent intent = new Intent(getActivity(), ReportActivity.class);
            intent.putExtra("isFrom","MainActivity");
            startActivity(intent);
        }

    }



    @Override
    public void onResume() {
        super.onResume();
        updateData();
        if (HwcApp.getInstance().isChinese()) {
            //中文版才显示数据报表
            getDataReportInfo();
        } else {
            dataReportLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 移除尚未处理的消息，避免页面销毁后仍被Handler持有
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * 展示入口信息
     *
     * @param nickName
     */
    private void showMsgDialog(String nickName) {
        String show_key = "version_v_show" + HCAppUtils.getVersionName(HwcApp.getInstance()) + IPreferences.getUserAccount();
        boolean isShown = HCSharedPreUtil.read(show_key, false);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (IPreferences.isFiveDaysAgo()) {
            SayHelloDialog dialog = new SayHelloDialog(activity);
            dialog.setNickName(nickName);
            dialog.setShowBack(true);
            dialog.show();
        } else {
            if (!isShown) {
                HCSharedPreUtil.save(show_key, true);
                SayHelloDialog dialog = new SayHelloDialog(activity);
                dialog.setNickName(nickName);
                dialog.setShowBack(false);
                dialog.show();
            }

        }
        setHasEnter();

    }

    private void setHasEnter() {
        // Stores the current time in milliseconds as a string, under "time_sheet" followed by the
        // account.
        HCSharedPreUtil.save("time_sheet" + IPreferences.getUserAccount(), System.currentTimeMillis() + "");
    }

    private BackListener backListener;

    /**
     * Callback for the back icon, set through setBackListener and invoked from onClick.
     */
    public interface BackListener{
        void onBack();
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }



}
