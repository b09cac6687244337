/*
 * Holds one topic record with public fields and accessors, plus an optional list of
 * EntityQuanZiTopicAttach attachments. Most strings start empty and ints start at 0. PostDateTime,
 * LastPostDateTime and PostAttachments start null, however, so their getters return null until a
 * value is set. isExpand is a separate flag with its own accessor pair and no link to the data
 * fields.
 */
package com.mirerio.mixmic.entity;

import java.util.List;

public class EntityQuanZiTopic {
    public String TopicID="";
    public String TopicTitle="";
    public int ForumID=0;
    public String Poster="";
    public String HeaderUrl="";
    /**
     * FullHeaderUrl is stored separately from HeaderUrl; setting one does not update the other.
     */
    public String FullHeaderUrl="";
    public int Replies=0;
    /**
     * These two start null rather than empty, so any string operation on them needs a null check
     * first.
     */
    public String PostDateTime=null;
    public String LastPostDateTime=null;
    public String PostMessage="";
    /**
     * PostID and ForumID are ints while TopicID is a String, so ids of these kinds cannot be
     * compared directly.
     */
    public int PostID=0;
    public int IsRate=0;
    public int TopicRate=0;
    public int MonthTopicRate=0;
    /**
     * Starts as null rather than an empty list. Check for null before iterating, or set a list
     * first.
     */
    public List<EntityQuanZiTopicAttach> PostAttachments=null;

    /**
     * Java keeps fields and methods in separate namespaces, so the method isExpand() and the
     * public field isExpand can share a name. This method returns the field declared below it.
     */
    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public boolean isExpand=false;

    public String getFullHeaderUrl() {
        return FullHeaderUrl;
    }

    public void setFullHeaderUrl(String fullHeaderUrl) {
        FullHeaderUrl = fullHeaderUrl;
    }





    public List<EntityQuanZiTopicAttach> getPostAttachments() {
        return PostAttachments;
    }

    public void setPostAttachments(List<EntityQuanZiTopicAttach> postAttachments) {
        PostAttachments = postAttachments;
    }

    public String getTopicID() {
        return TopicID;
    }

    public void setTopicID(String topicID) {
        TopicID = topicID;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        TopicTitle = topicTitle;
    }

    public int getForumID() {
        return ForumID;
    }

    public void setForumID(int forumID) {
        ForumID = forumID;
    }

    public String getPoster() {
        return Poster;
    }

    public void setPoster(String poster) {
        Poster = poster;
    }

    public String getHeaderUrl() {
        return HeaderUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        HeaderUrl = headerUrl;
    }

    public int getReplies() {
        return Replies;
    }

    public void setReplies(int replies) {
        Replies = replies;
    }

    public String getPostDateTime() {
        return PostDateTime;
    }

    public void setPostDateTime(String postDateTime) {
        PostDateTime = postDateTime;
    }

    public String getLastPostDateTime() {
        return LastPostDateTime;
    }

    public void setLastPostDateTime(String lastPostDateTime) {
        LastPostDateTime = lastPostDateTime;
    }

    public String getPostMessage() {
        return PostMessage;
    }

    public void setPostMessage(String postMessage) {
        PostMessage = postMessage;
    }

    public int getPostID() {
        return PostID;
    }

    public void setPostID(int postID) {
        PostID = postID;
    }

    public int getIsRate() {
        return IsRate;
    }

    public void setIsRate(int isRate) {
        IsRate = isRate;
    }

    public int getTopicRate() {
        return TopicRate;
    }

    public void setTopicRate(int topicRate) {
        TopicRate = topicRate;
    }

    public int getMonthTopicRate() {
        return MonthTopicRate;
    }

    public void setMonthTopicRate(int monthTopicRate) {
        MonthTopicRate = monthTopicRate;
    }
}
