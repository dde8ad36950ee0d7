/*
 * Paged message list. pageVO carries paging values as strings, and each entry in infoList can
 * carry a referenced item, a system payload in jsonMsg and a type code in msgType.
 */
package com.huawei.hwc.entity;

import java.util.List;

public class MsgAndSysInfo {

    public PageVO pageVO;

    public List<ReceiveMsgVO> infoList;

    public static class PageVO {
        /**
         * curPage : 1
         * totalRows : 10
         * pageSize : 10
         */

        public String curPage;
        public String totalRows;
        public String pageSize;
    }

    public static class ReceiveMsgVO {
        public String content;
        public String contentEN;
        public String msgId;
        public String reveiveTime;
        public MsgInformationVo ref;
        public String nickname;
        public String headImgId;
        public String replyUserId;
        public String replyId;
        public SysInfo jsonMsg;
        /**
         * 通知消息（type为3时有值）：
         * 0：私信；（私信中的写入数据接受的是这个值)
         * 1：评论；（私信中的写入数据接受的是这个值)
         * 2：回复（评论的回复）；（私信中的写入数据接受的是这个值)
         * 3：个人私信；（我的消息写入数据接受的是这个值)
         * 4:系统消息(我的消息写入数据接受的是这个值)
         */
        public String msgType = "";

        /**
         * For Chinese, returns content concatenated to an empty string and ignores contentEN.
         * Otherwise returns contentEN, falling back to content only when contentEN is null, so an
         * empty contentEN is still returned.
         */
        public String getContentByCurLangue(boolean isChinese) {
            //中文返回拼接的content，否则优先返回contentEN
            return isChinese ? "" + content : contentEN == null ? content : contentEN;
        }

    }

    public static class SysInfo {
        public String infoId;
        public String msg;
        public String link;
        /**
         * msgEn defaults to "", while the other SysInfo fields start null.
         */
        public String msgEn = "";
        public String linkEn;
    }

}
