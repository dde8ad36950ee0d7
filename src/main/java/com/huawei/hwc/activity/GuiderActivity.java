/*
 * Shows the intro guide as pages in a ViewPager with a dot indicator. init stores a
 * shared-preference flag, and initGuider fills datas. Only then are the adapter and indicator
 * configured, because the page count decides the indicator's visibility. Pages are either numbered
 * images found on storage or three built-in drawables. A short tap on the lower half of the last
 * page leaves for MainActivity when autoLogin is set, else for LoginMainActivity.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.huawei.hc.utils.Commons;
import com.huawei.hc.utils.HCAppUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IZipUtil;
import com.huawei.hc.widget.CircleViewPagerIndicator;
import com.huawei.hwc.Account.activity.LoginMainActivity;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.activity.base.UIHandler;
import com.huawei.hwc.adapter.GuiderAdapter;
import com.huawei.hwc.interfaces.OnHandleUIMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuiderActivity extends BaseActivity implements OnHandleUIMessage {

    private ViewPager mPager;

    private CircleViewPagerIndicator mIndicator;

    private List<Integer> datas;

    private GuiderAdapter adapter;

    private boolean isFirst;

    private static final int UNZIPEMOTION_FINISH = 1;

    private UIHandler<GuiderActivity> mHandler;

    private long mTouchTime;

    private float mTouchY;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guider;
    }

    @Override
    protected void init() {
        // The key joins the app version name, the "version" extra and the current language, so
        // each such combination has its own stored false value.
        HCSharedPreUtil.save(HCAppUtils.getVersionName(this) + getIntent().getStringExtra("version")
                + HwcApp.getInstance().getLanguage() + "flag_first_login", false);
        mHandler = new UIHandler<>(this);
        mPager = (ViewPager) findViewById(R.id.guider_pager);
        datas = new ArrayList<>();
        // The adapter gets the same list instance that initGuider fills afterwards, so it sees the
        // added pages.
        adapter = new GuiderAdapter(this, datas);
        initGuider();

        mPager.setAdapter(adapter);

        mIndicator = (CircleViewPagerIndicator) findViewById(R.id.view_indicator);
        mIndicator.setViewPager(mPager);
        // A single page hides the indicator; the built-in fallback always yields three pages, so
        // this applies only to one downloaded image.
        if (datas.size() == 1) {
            mIndicator.setVisibility(View.GONE);
        } else {
            mIndicator.setmSlideBufferSize(datas.size());
        }

        // On DOWN, the time and Y position are recorded. On UP, navigation needs the last page, at
        // most 1000 ms since DOWN, and a DOWN Y of at least half the screen height. Example: on a
        // 1920 px screen, pressing at y 1200 and releasing 300 ms later navigates. Returning false
        // lets the pager still handle swipes.
        mPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        mTouchTime = System.currentTimeMillis();
                        mTouchY = event.getY();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        if (mPager.getCurrentItem() == datas.size() - 1 &&
                                (System.currentTimeMillis() - mTouchTime) <= 1000 && mTouchY >= HCAppUtils
                                .getScreenHeight(GuiderActivity.this) / 2.0f) {
                            boolean isAutoLogin = HCSharedPreUtil.read(
                                    "autoLogin", false);
                            String loginUsername = HCSharedPreUtil.read("loginUsername", "");
                            HCSharedPreUtil.read(loginUsername
                                    + "activate", false);
                            if (isAutoLogin) {
                                Intent intent = new Intent(GuiderActivity.this,
                                        MainActivity.class);
                                intent.putExtra("fromLogin", true);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent;
                                intent = new Intent(GuiderActivity.this, LoginMainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }

    /*
     * 初始化相关图片
     */
    private void initGuider() {
        // Dashes are turned into slashes before parsing with Date(String). Downloaded images are
        // used only when is_has_new_homepage is set and the current time has reached this date.
        String showDate = HCSharedPreUtil.read("show_date", "2016/10/09 00:00:00");
        if (!showDate.isEmpty()) {
            showDate = showDate.replace("-", "/");
        }
        Date dateMin = new Date(showDate);
        long cuttentTime = System.currentTimeMillis();
        if (HCSharedPreUtil.read("is_has_new_homepage", false) && cuttentTime >= dateMin.getTime()) {
            // Probes guide_<language>_<version>_<n>.jpg in the ".homepage" temp folder from n = 1
            // and stops at the first missing file. With files 1, 2 and 3 present and 4 absent,
            // datas becomes [1, 2, 3]; a gap ends the scan early.
            int wantToGetFile = 1;
            while (true) {
                String newImgUrl = IZipUtil.getTemp(mContext, ".homepage") + "/guide_" +
                        HwcApp.getInstance().getLanguage() + "_" + getIntent().getStringExtra("version") +
                        "_" + wantToGetFile + ".jpg";
                File fileImgUrl = new File(newImgUrl);

                if (fileImgUrl.exists()) {
                    datas.add(wantToGetFile);
                    wantToGetFile++;
                } else {
                    break;
                }
            }

        }

        // Without downloaded images datas holds drawable resource ids and the adapter is told so.
        // Otherwise it holds file numbers and the adapter gets the version used in their names.
        if (datas.isEmpty()) {
            adapter.setDrawable(true);
            datas.add(R.drawable.guider_second);
            datas.add(R.drawable.guider_third);
            datas.add(R.drawable.guider_fourth);
        } else {
            adapter.setVersion(getIntent().getStringExtra("version"));
        }
    }

    /*
     * 首次拷贝到sd卡下
     */
    private void firstCheckFile() {
        // Submits a task that unpacks download/homepage.zip under the target path into "homepage".
        // It then sends UNZIPEMOTION_FINISH, even after an IOException, so the guide is always
        // rescanned.
        submit(new Runnable() {

            @Override
            public void run() {
                String path = Commons.getTargetPath(GuiderActivity.this)
                        + File.separator + "download/" + "homepage.zip";
                try {
                    IZipUtil.undoZipToEmotion(mContext, path, "homepage");
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage((UNZIPEMOTION_FINISH));
            }
        });
    }

    @Override
    public void onHandleUIMessage(Message msg) {
        switch (msg.what) {
            // Re-runs initGuider so images unpacked by firstCheckFile are looked up again.
            case UNZIPEMOTION_FINISH:
                isFirst = false;
                initGuider();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        mIsDisableFloatView = true;
        super.onResume();

    }
}
