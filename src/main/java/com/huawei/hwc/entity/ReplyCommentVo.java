/*
 * Comment or reply record with eight string fields, plus copyReply for duplicating a list of them.
 */
package com.huawei.hwc.entity;

import java.util.ArrayList;
import java.util.List;

public class ReplyCommentVo {
    public String replyId;//评论人的id，区分评论和回复(第一条评论时才使用该字段id，用于区分“评论”和“回复”)
    public String repliedPerson;//被评论人的昵称（replyId=NULL）
    public String replyUserId;//这条评论（回复）的ID
    public String repliedUserId;//被评论人的NickId
    public String replyContent;//回复（评论）的具体内容（replyId=NULL）
    public String replyPerson;//回复（评论）人的昵称
    public String replyTime;//回复（评论）的时间格式：2015/06/14
    public String userId;

    /**
     * Builds a fresh list of new objects copying all eight fields, so edits to a copy's fields do
     * not reach the source objects. A null input yields an empty list, and two inputs give two
     * copies in the same order. The return type is a raw List.
     */
    public static List copyReply(List<ReplyCommentVo> datas) {
        List<ReplyCommentVo> datasNew = new ArrayList<>();
        if (datas != null) {
            for (ReplyCommentVo rv : datas) {
                ReplyCommentVo newVo = new ReplyCommentVo();
                newVo.replyId = rv.replyId;
                newVo.repliedPerson = rv.repliedPerson;
                newVo.replyUserId = rv.replyUserId;
                newVo.repliedUserId = rv.repliedUserId;
                newVo.replyContent = rv.replyContent;
                newVo.replyPerson = rv.replyPerson;
                newVo.replyTime = rv.replyTime;
                newVo.userId = rv.userId;
                datasNew.add(newVo);
            }
        }

        return datasNew;
    }
}
