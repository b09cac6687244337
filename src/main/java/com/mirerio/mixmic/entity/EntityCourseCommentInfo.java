package com.mirerio.mixmic.entity;

/**
 * Score is an int here, while the course-level CommentAvgScore is a double.
 */
public class EntityCourseCommentInfo {
	public String CommentID = "";//评论ID
	public String MemberID = "";//会员ＩＤ
	public int Score = 0;//会员评分
	public String Comment="";//评论
	public String AddTime="";//评论时间
	public String HeaderUrl = "";//头像URL
	public String RealName = "";//会员名称
	
}
