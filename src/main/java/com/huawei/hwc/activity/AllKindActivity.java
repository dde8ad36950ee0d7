/*
 * Shows all content categories from a single request whose channel object supplies two header
 * images and a category list, shown two categories per row. getData checks connectivity and starts
 * the request. Its callbacks post to mHandler, which on success calls handleData. handleData
 * parses the result, builds the header through initHotHead and sets a ChannelTagAdapter over the
 * rows that parseToHalf produces. EmptyView reflects each outcome (no connection, failure, no
 * data, success), and its refresh listener runs getData again.
 */
package com.huawei.hwc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCNetUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.HcHwaTools;
import com.huawei.hc.utils.IUtility;
import com.huawei.hc.widget.EmptyView;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.activity.base.BaseActivity;
import com.huawei.hwc.adapter.ChannelTagAdapter;
import com.huawei.hwc.entity.ChannleInfoVo;
import com.huawei.hwc.entity.ClassVo;
import com.huawei.hwc.network.NetWorkManage;
import com.huawei.hwc.network.ResultEntity;
import com.huawei.hwc.utils.NetworkUrl;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全部分类
 */

public class AllKindActivity extends BaseActivity {
    private static final String TAG = "AllKindActivity";
    private ListView msgLv;
    private ImageView hotIv;
    private ImageView topicIv;
    private EmptyView emptyView;
    /**
     * MSG_HANDLE_DATE carries the raw response string in obj; MSG_FAILURE carries nothing.
     */
    private static final int MSG_HANDLE_DATE = 1;
    private static final int MSG_FAILURE = 2;
    /**
     * Created without a Looper during activity construction, so it binds to the main thread's
     * looper and handleData runs there. The same handler is also given to the ChannelTagAdapter.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is read before the switch; for MSG_FAILURE it is null and not used.
            String response = (String) msg.obj;
            switch (msg.what) {
                case MSG_HANDLE_DATE:
                    handleData(response);
                    break;
                case MSG_FAILURE:
                    emptyView.failure();
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.all_kind_activity;
    }

    @Override
    protected void init() {
        emptyView = (EmptyView) findViewById(R.id.empty_view);
        msgLv = (ListView) findViewById(R.id.msg_lv);

        emptyView.setTarget(msgLv);
        emptyView.setOnRefreshListener(new EmptyView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                AllKindActivity.this.getData();
            }
        });
        // The footer uses the app typeface for its hint text and is added once here, before any
        // adapter is set.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.listview_footer, null);
        TextView mHintView = (TextView)footerView.findViewById(R.id.xlistview_footer_hint_textview);
        mHintView.setTypeface(HwcApp.getInstance().typeface);
        msgLv.addFooterView(footerView);
        getData();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the list header with a "hot" image and a "topic" image, sized from the stored screen
     * width. If no width was saved, 1080 px is assumed.
     */
    private void initHotHead(ChannleInfoVo channleInfoVo) {
        View view = LayoutInflater.from(this).inflate(R.layout.hot_head, null);
        hotIv = (ImageView) view.findViewById(R.id.hot_iv);
        topicIv = (ImageView) view.findViewById(R.id.topic_iv);
        LinearLayout hotLl = (LinearLayout) view.findViewById(R.id.hot_ll);
        int screenWidth = HCSharedPreUtil.read("screenWidth", 1080);
        // Half of the screen width minus 2 dp, scaled by 215/179. For example, a width of 1080
        // with 2 dp equal to 6 px gives (1080 - 6) / 2 = 537, and 537 * 215 / 179 = 645 px.
        int temp = screenWidth - IUtility.convertDpToPixel(mContext, 2.0F);
        temp /= 2;

        // Multiplying before dividing keeps integer precision; dividing by 179 first would
        // truncate early.
        int hotHeight = temp * 215 / 179;
        ViewGroup.LayoutParams hotParams = hotLl.getLayoutParams();
        hotParams.height = hotHeight;
        hotLl.setLayoutParams(hotParams);

        String  hotUrl = NetworkUrl.getImageUrl(channleInfoVo.topEdmId);
        ImageLoader.getInstance().displayImage(hotUrl,hotIv,HwcApp.getInstance().getImageOptions());
        String topicUrl = NetworkUrl.getImageUrl(channleInfoVo.topicEdmId);
        ImageLoader.getInstance().displayImage(topicUrl,topicIv,HwcApp.getInstance().getImageOptions());

        hotIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HcHwaTools.onEvent("block_discovery_hot", "查看最受欢迎", null);
                // Returns result code 1234 to the caller before closing; what the caller does with
                // it is outside this class.
                setResult(1234);
                AllKindActivity.this.finish();
            }
        });
        topicIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AllKindActivity.this.mContext, TopicListActivity.class);
                startActivity(intent);
                HcHwaTools.onEvent("block_discovery_topic", "查看热门专题", null);
            }
        });

        msgLv.addHeaderView(view);

    }

    private void getData() {
        if (!HCNetUtils.isConnect(this)) {
            emptyView.noConnect();
            return;
        }
        NetWorkManage manage = new NetWorkManage(mContext);
        // The request is sent with no query parameters.
        HashMap<String, String> parmas = new HashMap<>();

        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String response, int requestCode) {
                LogUtils.i(TAG, "发现 response=" + response);
                // Only the raw string is forwarded here; parsing and all view updates happen later
                // in handleData on the handler's thread.
                Message message = mHandler.obtainMessage(MSG_HANDLE_DATE, response);
                mHandler.sendMessage(message);
            }

            @Override
            public void onFailure(String error, int requestCode) {
                LogUtils.e(TAG, "onFailure error=" + error);
                mHandler.sendEmptyMessage(MSG_FAILURE);
            }
        }, 200);
        manage.getRequestByVorryByMap(NetworkUrl.INFO_ALL_CLASS, parmas);
    }

    private void handleData(String response) {
        // A non-"0000" errCode shows failure, and so does any exception thrown while parsing or
        // building the views below.
        ResultEntity entity = ResultEntity.parse(response);
        if (!"0000".equals(entity.errCode)) {
            emptyView.failure();
        } else {
            try {
                ChannleInfoVo channleInfoVo = JSONObject.parseObject(entity.result, ChannleInfoVo.class);
                initHotHead(channleInfoVo);
                ArrayList<ClassVo> classList = channleInfoVo.classList;
                // A missing or empty class list shows the no-data state, even though the header
                // was already added above.
                if (classList == null || classList.size()==0) {
                    emptyView.noData();
                } else {
                    // Each element is one row holding a left and a right category.
                    List<ClassVo[]> classVos = parseToHalf(classList);
                    ChannelTagAdapter channelTagAdapter = new ChannelTagAdapter(mContext, classVos,mHandler);
                    msgLv.setAdapter(channelTagAdapter);
                    emptyView.success();
                }

            } catch (Exception e) {
                e.printStackTrace();
                emptyView.failure();
                LogUtils.i(TAG, "Exception= " + e.getMessage());
            }
        }
    }

    /**
     * Splits categories into rows of two in their original order. For 5 items, lineCount is 5 / 2
     * + 1 = 3 and the rows are [0,1], [2,3], [4,null]. For 4 items, lineCount is 2 and the rows
     * are [0,1], [2,3]. The caller never passes an empty list.
     */
    private List<ClassVo[]> parseToHalf(List<ClassVo> infos) {
        ArrayList<ClassVo> leftList = new ArrayList<>();
        ArrayList<ClassVo> rightList = new ArrayList<>();
        int hasCount = infos.size();
        int perCount = 2;
        boolean isDivisible = (hasCount % perCount == 0);
        int lineCount = hasCount / perCount + (isDivisible ? 0 : 1);
        for (int i = 0; i < lineCount; i++) {
            int temp = i * perCount;
            // On the last row, temp + 1 is taken only when the count is even, which avoids reading
            // past the end for odd counts.
            if (i == lineCount - 1) {
                leftList.add(infos.get(temp));
                if (isDivisible) {
                    rightList.add(infos.get(temp + 1));
                }
            } else {
                leftList.add(infos.get(temp));
                rightList.add(infos.get(temp + 1));
            }
        }
        ArrayList<ClassVo[]> arrayList = new ArrayList<>();
        int leftSize = leftList.size();
        int rightSize = rightList.size();
        // rightList is either the same size as leftList or one shorter, so only the last pair can
        // keep a null in slot 1, and only when the count is odd.
        for (int i = 0; i < leftSize; i++) {
            ClassVo[] pair = new ClassVo[2];
            pair[0] = leftList.get(i);
            if (i < rightSize) {
                pair[1] = rightList.get(i);
            }
            arrayList.add(pair);
        }

        return arrayList;

    }
}
