package com.alvino.inferface;

/**
 * The replier's uid and name are given separately from the uid of the user who wrote the comment.
 */
public interface SocialInterfaceCallBackReplyCommentUser {
    /**
     * 回复某人
     *
     * @param strUid           回复人uid
     * @param strName          回复人名字
     * @param strCommentUserID 评论用户uid
     */
    public void replyComment(String strUid, String strName, String strCommentUserID);
}
