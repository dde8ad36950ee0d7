/*
 * Wraps backend calls for preference tabs, focus items, recommendations, advisory lists, feedback
 * and live info, each behind one static method. Every method builds its own NetWorkManage on the
 * application instance, attaches a JsonGetSuccessListener, and only then sends a GET or POST, so
 * calls share no request state. Results reach the caller only as Message objects posted to the
 * Handler it passes in, with a number per outcome. Most replies are first wrapped by
 * ResultEntity.parse and branch on its errCode. The recommendation call also converts the reply
 * into InfoRecommendVo rows and stores them through RecommendDao before notifying the handler.
 */
package com.huawei.hwc.network;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.common.log.LogUtils;
import com.huawei.hc.utils.HCSharedPreUtil;
import com.huawei.hc.utils.IPreferences;
import com.huawei.hwc.HwcApp;
import com.huawei.hwc.R;
import com.huawei.hwc.dao.RecommendDao;
import com.huawei.hwc.entity.InfoRecommendBean;
import com.huawei.hwc.entity.InfoRecommendVo;
import com.huawei.hwc.entity.InformationBean;
import com.huawei.hwc.entity.PreTab;
import com.huawei.hwc.utils.NetworkUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PreNetUtil {
    /**
     * Log tag used when the recommendation reply cannot be read into an InfoRecommendBean.
     */
    static String TAG = "PreNetUtil";

    //查询Preference列表
    public static void getPreTab(final Handler mHandler) {
        // Posts message 18 with the envelope's result string when errCode is "0000", and message 3
        // on network failure. Any other errCode posts nothing, so a caller waiting for a reply
        // gets none in that case.
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {

                // ResultEntity.parse never returns null. For null or unparsable text it gives an
                // entity whose errCode is "", so the equals check below simply fails.
                ResultEntity entity = ResultEntity.parse(result);
                if ("0000".equals(entity.errCode)) {
                    Message msg = mHandler.obtainMessage(18, entity.result);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_PREFERENCE_LIST_URL);
    }

    //查询Preference列表
    public static void getSelectedPreTab(final Handler mHandler) {
        // Sends type=1 to the same endpoint as getSelectedPreTab2, but reports only whether the
        // list has entries. It posts message 20 when the parsed preferenceList is null or empty
        // and message 7 otherwise. For errCode "9999" it posts message 6 carrying the localized
        // parse_server_data_failed text, and on network failure it posts message 3.
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {

                ResultEntity entity = ResultEntity.parse(result);
                if ("0000".equals(entity.errCode)) {
                    String results = entity.result;
                    // The list is used only for its size here; it is not handed to the handler.
                    ArrayList<PreTab> list = parseData(results);
                    if (list == null || list.size() == 0) {
                        mHandler.sendEmptyMessage(20);
                    } else {
                        mHandler.sendEmptyMessage(7);
                    }
                } else if ("9999".equals(entity.errCode)) {
                    Message msg = mHandler.obtainMessage(6, HwcApp.getInstance().getResources()
                            .getString(R.string.parse_server_data_failed));
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);

        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("type", "1");
        netManager.getRequestByVorryByMap(NetworkUrl.GET_SELECTED_PREFERENCE_LIST_URL, parmas);
    }

    //查询Preference列表
    public static void getSelectedPreTab2(final Handler mHandler) {
        // Unlike getSelectedPreTab, hands the parsed ArrayList<PreTab> itself to the handler as
        // message 18. That list is null when the preferenceList field is missing or null. For
        // errCode "9999" it sends message 19 instead of 6.
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {

                ResultEntity entity = ResultEntity.parse(result);
                if ("0000".equals(entity.errCode)) {
                    String results = entity.result;
                    ArrayList<PreTab> list = parseData(results);
                    Message message = mHandler.obtainMessage(18, list);
                    mHandler.sendMessage(message);
                } else if ("9999".equals(entity.errCode)) {
                    mHandler.sendEmptyMessage(19);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);

        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("type", "1");
        netManager.getRequestByVorryByMap(NetworkUrl.GET_SELECTED_PREFERENCE_LIST_URL, parmas);
    }

    //设置preference
    public static void setSelectPreTab(String selectIds, final Handler mHandler) {
        // Reports message 14 for errCode "0000" and message 15 for every other code, including the
        // empty code of an unparsable reply. Network failure gives message 3.
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());

        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {
                ResultEntity entity = ResultEntity.parse(result);
                if ("0000".equals(entity.errCode)) {
                    mHandler.sendEmptyMessage(14);
                } else {
                    mHandler.sendEmptyMessage(15);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        // selectIds goes into the POST body as one string value under preferenceIdList, so the
        // caller must join the ids before calling.
        JSONObject param = new JSONObject();
        param.put("preferenceIdList", selectIds);
        manage.getPostRequestByVolley(NetworkUrl.SET_PREFERENCE_URL, param, true);
    }

    //查询Preference列表
    public static void getUnSelectedPreTab(final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {
                ResultEntity entity = ResultEntity.parse(result);
                if ("0000".equals(entity.errCode)) {
                    String results = entity.result;
                    Message msg = mHandler.obtainMessage(18, results);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_NOSELECTED_PREFERENCE_LIST_URL);
    }

    //查询焦点图
    public static void getTopInfoList(final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            // The whole response body goes to the handler without envelope parsing, so the
            // receiver has to read errCode itself. Failure here posts 19 rather than 3.
            @Override
            public void success(String result, int id) {
                Message msg = mHandler.obtainMessage(18, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(19);
            }
        }, 0);
        netManager.getRequestByVorry(NetworkUrl.GET_TOPINFOLIST_URL);
    }

    //查询推荐信息列表
    public static void getRecommendInfoList(final Handler mHandler) {
        NetWorkManage netManager = new NetWorkManage(HwcApp.getInstance());
        netManager.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {
                ResultEntity entity = ResultEntity.parse(result);
                if ("0000".equals(entity.errCode)) {
                    // A parse failure is logged and leaves recommendBean null, which skips the
                    // store-and-notify step below.
                    InfoRecommendBean recommendBean = null;
                    try {
                        recommendBean = JSONObject.parseObject(entity.result, InfoRecommendBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.i(TAG, "handleHomeInfo Exception=" + e.getMessage());
                    }

                    //保存推荐信息
                    if (recommendBean != null) {
                        // The converted rows are batch-inserted before any message is sent.
                        // Message 14 carries the full raw response, not entity.result, and is sent
                        // only if the insert reports success; otherwise 15 is sent.
                        boolean isSuccessful = RecommendDao.getInstance().batchInsertRecommend(makeInfoRecommendVoList(recommendBean));
                        if (isSuccessful) {
                            Message msg = mHandler.obtainMessage(14, result);
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(15);
                        }
                    }
                } else {
                    mHandler.sendEmptyMessage(15);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("deviceName", HwcApp.getDeviceId_2());
        // clear is "N" when the local recommendation table already has rows and "Y" when it is
        // empty. In the empty case a flag keyed by "recommendfragment_first" plus the current user
        // account is also saved as true. For example, account "a1" with no stored rows sends
        // clear=Y and saves the key "recommendfragment_first" + "a1".
        if (RecommendDao.getInstance().queryRecommendListSize() > 0) {
            parmas.put("clear", "N");
        } else {
            parmas.put("clear", "Y");
            HCSharedPreUtil.save("recommendfragment_first" + IPreferences.getUserAccount(), true);
        }
        netManager.getRequestByVorryByMap(NetworkUrl.GET_FINDHOMELIST_URL, parmas);
    }

    //查询咨询列表
    public static void getAdvisoryList(String preferenceId, final int curPage, int pageSize, final Handler mHandler) {
        // Passes the whole response as message 18 and a failure as 3. The paging numbers are sent
        // as decimal strings, so curPage 2 and pageSize 20 become "2" and "20".
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {
                Message msg = mHandler.obtainMessage(18, result);
                mHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(String error, int id) {
                mHandler.sendEmptyMessage(3);
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("preferenceId", preferenceId);
        parmas.put("curPage", curPage + "");
        parmas.put("pageSize", pageSize + "");
        manage.getRequestByVorry(NetworkUrl.GET_ADVISORYLIST_URL, parmas, true);
    }

    //反馈信息
    public static void feedbackAV(String infoId, String reason, final Handler mHandler) {
        NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
        manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
            @Override
            public void success(String result, int id) {
                // Both callbacks check for a null handler, so a caller may pass null to send
                // feedback without receiving the outcome.
                if (mHandler != null) {
                    Message msg = mHandler.obtainMessage(18, result);
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(String error, int id) {
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(3);
                }
            }
        }, 0);
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("advisoryId", infoId);
        parmas.put("FeedbackAdvisoryCategory", reason);
        manage.getRequestByVorry(NetworkUrl.SET_FEEDBACKVIDEO_URL, parmas, true);

    }

    //查询InfoLive列表
    public static void getInfoLive(int curPage, int pageSize, final Handler mHandler) {
        // Page 1 requests the live list with no parameters. Any other page value, including 0 or a
        // negative number, requests the history list with curPage and pageSize. Both branches post
        // 18 with the raw body and 19 on failure, and they register the listener with 200 where
        // the other methods pass 0.
        if (curPage == 1) {
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<String, String>();
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int id) {
                    Message msg = mHandler.obtainMessage(18, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(String error, int id) {
                    mHandler.sendEmptyMessage(19);
                }
            }, 200);
            String url = NetworkUrl.GET_LIVEINFO_URL;
            manage.getRequestByVorryByMap(url, parmas);
        } else {
            NetWorkManage manage = new NetWorkManage(HwcApp.getInstance());
            HashMap<String, String> parmas = new HashMap<String, String>();
            parmas.put("curPage", String.valueOf(curPage));
            parmas.put("pageSize", String.valueOf(pageSize));
            manage.setJsonGetSuccessListener(new NetWorkManage.JsonGetSuccessListener() {
                @Override
                public void success(String result, int id) {
                    Message msg = mHandler.obtainMessage(18, result);
                    mHandler.sendMessage(msg);
                }

                @Override
                public void onFailure(String error, int id) {
                    mHandler.sendEmptyMessage(19);
                }
            }, 200);
            String url = NetworkUrl.GET_HISLIVEINFO_URL;
            manage.getRequestByVorryByMap(url, parmas);
        }
    }

    /**
     * Reads the reply in two passes. First fastjson extracts the preferenceList field as a JSON
     * string. Then Gson turns that string into an ArrayList<PreTab> through a TypeToken, so the
     * element type survives erasure. A missing field yields null.
     */
    private static ArrayList<PreTab> parseData(String result) {
        JSONObject object = JSONObject.parseObject(result);
        ArrayList<PreTab> preTabArrayList = new Gson().
                fromJson(object.getString("preferenceList"), new TypeToken<ArrayList<PreTab>>() {
                }.getType());
        return preTabArrayList;
    }

    /**
     * 将InfoRecommendBean 转换成InfoRecommendVo
     *
     * @param infoBean InfoRecommendBean
     * @return list of InfoRecommendVo
     */
    private static List<InfoRecommendVo> makeInfoRecommendVoList(InfoRecommendBean infoBean) {
        // Builds rows in a fixed order: at most one exclusive row, then at most one topic or
        // htmlVideo row, then one intelligent row per list entry. Every row carries the current
        // user account.
        List<InfoRecommendVo> recommendVoList = new ArrayList<>();
        String userAccount = IPreferences.getUserAccount();

        List<InformationBean> intelligentList = infoBean.getIntelligent();

        Gson gs = new Gson();
        String lang;
        //exclusive
        if ((infoBean.getExclusive() != null) && !TextUtils.isEmpty(infoBean.getExclusive().infoId)) {
            InfoRecommendVo infoRecommendVo = new InfoRecommendVo();
            infoRecommendVo.setType("exclusive");
            infoRecommendVo.setContent(gs.toJson(infoBean.getExclusive()));
            infoRecommendVo.setUserAccount(userAccount);
            // langType joins the two SHOW flags. infoStatus SHOW alone gives "zh", infoStatusEn
            // SHOW alone gives "en", both give "zhen" and neither gives "".
            lang = "";
            if (infoBean.getExclusive().infoStatus.equals("SHOW")) {
                lang += "zh";
            }
            if (infoBean.getExclusive().infoStatusEn.equals("SHOW")) {
                lang += "en";
            }
            infoRecommendVo.setLangType(lang);
            recommendVoList.add(infoRecommendVo);
        }

        // FeedVideo
        if (infoBean.getFeedVideo() != null) {
            if (infoBean.getFeedVideo().getType().equals("topic")) {
                InfoRecommendVo infoRecommendVo = new InfoRecommendVo();
                infoRecommendVo.setType("topic");
                infoRecommendVo.setContent(gs.toJson(infoBean.getFeedVideo().getTopic()));
                infoRecommendVo.setUserAccount(userAccount);
                recommendVoList.add(infoRecommendVo);
            } else if (infoBean.getFeedVideo().getType().equals("htmlVideo")) {
                InfoRecommendVo infoRecommendVo = new InfoRecommendVo();
                infoRecommendVo.setType("htmlVideo");
                infoRecommendVo.setContent(gs.toJson(infoBean.getFeedVideo().getHtmlVideo()));
                infoRecommendVo.setUserAccount(userAccount);
                lang = "";
                // lang "CN" maps to "zh", and any other value, such as "EN", maps to "en".
                if (infoBean.getFeedVideo().getHtmlVideo().getLang().equals("CN")) {
                    lang += "zh";
                } else {
                    lang += "en";
                }
                infoRecommendVo.setLangType(lang);
                recommendVoList.add(infoRecommendVo);
            }
        }

        //intelligent
        for (InformationBean bean : intelligentList) {
            InfoRecommendVo infoRecommendVo = new InfoRecommendVo();
            infoRecommendVo.setType("intelligent");
            infoRecommendVo.setContent(gs.toJson(bean));
            infoRecommendVo.setInfoId(bean.infoId);
            infoRecommendVo.setUserAccount(userAccount);
            lang = "";
            if (bean.infoStatus.equals("SHOW")) {
                lang += "zh";
            }
            if (bean.infoStatusEn.equals("SHOW")) {
                lang += "en";
            }
            infoRecommendVo.setLangType(lang);
            recommendVoList.add(infoRecommendVo);
        }
        return recommendVoList;
    }

}
