/*
 * Comment record with its likes and replies. expandData trims long reply lists for display.
 */
package com.huawei.hwc.entity;

import java.util.List;

/**
 * 评论列表
 */

public class CommentVo {


    /**回复的头像ID*/
    public String headImgId;

    /**回复人的姓名*/
    public String commentPerson;

    /**评论的人*/
    public String person;

    /**回复人账号*/
    public String commentPersonAccount;

    /**被评论的内容*/
    public String refContent;

    /**回复的时间*/
    public String commentTime;

    /** 被回复的内容*/
    public String commentContent;

    /*是否隐藏扩展按钮*/
    public boolean isHideExpand;

    public String userId;

    public String commentId;
    public String type;
    /**是否点赞了*/
    public boolean hasLike;

    public int likeCount;

    public List<ReplyCommentVo> replyList;

    public boolean isArrowUp;
    /**
     * 回复超过3条时只保留前3条，并标记隐藏扩展按钮
     */
    public static List<CommentVo> expandData(List<CommentVo> datas){
        // Changes each comment in place and returns the same list object it was given. A null
        // datas throws NullPointerException in the loop.
        for(CommentVo cv : datas){
            if(cv.replyList != null){
                if(cv.replyList.size() > 3){
                    // subList returns a view backed by the original reply list rather than a
                    // separate copy. A comment with exactly three replies keeps them all and
                    // leaves isHideExpand unchanged.
                    List<ReplyCommentVo> simpleList = cv.replyList.subList(0,3);
                    cv.replyList = simpleList;
                    cv.isHideExpand = true;
                }
            }
        }
        return datas;
    }
}
