/*
 * Groups one course's comments for a customer in public, pre-initialized fields, with
 * listCommentInfo starting as an empty list.
 */
package com.mirerio.mixmic.entity;

import java.util.ArrayList;

public class EntityCourseComment {
	public String CourseID="";//课程ID
	public String CustomerID="";//客户ＩＤ
	public double CommentAvgScore = 0;//平均评分
	public boolean HasComment = false;//是否已经评价
	public ArrayList<EntityCourseCommentInfo> listCommentInfo = new ArrayList<EntityCourseCommentInfo>();
	
	
	public String UserName = "";    //学员姓名
}
