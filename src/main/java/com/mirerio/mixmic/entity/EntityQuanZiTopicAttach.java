/*
 * One attachment of a circle topic: its file type, file URL and two thumbnail URLs.
 */
package com.mirerio.mixmic.entity;

/**
 * 圈子 - 帖子附件
 *
 */
public class EntityQuanZiTopicAttach {
    public String FileType = "";
    public String FileUrl = "";
    public String SThumbUrl = "";
    public String BThumbUrl = "";
}
