/*
 * Holds one course record as a mutable bean with no logic beyond plain accessors. Every value
 * except the int id is kept as a String, including counts, times, scores and the Is* flags, so
 * whoever fills or reads it must do any parsing or formatting. No field has an initializer, so
 * each String reads as null and id as 0 until its setter is called, and no setter checks or
 * converts what it is given.
 */
package com.mirerio.mixmic.entity;

public class EntityCourse {
	
	/**
	 * Fields here have no default, so a getter on an unfilled object returns null rather than an
	 * empty string, and code that concatenates, compares or parses these values must allow for
	 * that.
	 */
	private String CustomerID;
	private String CourseID;
	private String Description;
	private String Category;
	private String AddTime;
	private String CatalogID;
	/**
	 * StudyCount and StudyNumber (below) are separate fields with separate accessors, and setting
	 * one never updates the other.
	 */
	private String StudyCount;
	/**
	 * IsLastest, IsRecommend and IsPublic are Strings, not booleans, so any text a caller stores
	 * is kept as is and nothing limits them to two values.
	 */
	private String IsLastest;
	private String IsRecommend;
	private String IsPublic;
	private String SerialNumber;
	private String CourseName;
	private String CourseType;
	private String CourseFile;
	private String StudyTime;
	private String AccessID;
	private String StartTime;
	private String EndTime;
	private String StudyScore;
	private String SupportMobile;
	/**
	 * The lower-case score is a different field from StudyScore and is reached only through
	 * getScore and setScore; the two never share a value.
	 */
	private String score;
	private String StudyNumber;
	
	
	public String getStudyNumber() {
		return StudyNumber;
	}
	public void setStudyNumber(String studyNumber) {
		StudyNumber = studyNumber;
	}


	/**
	 * These four fields are declared after the first accessors but behave like those above: each
	 * is null until its setter is called.
	 */
	private String MemberID;
	private String CatalogName;
	private String Progress;
	private String CoursePicture;
	
	
	
	
	
	public String getMemberID() {
		return MemberID;
	}
	public void setMemberID(String memberID) {
		MemberID = memberID;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getCategory() {
		return Category;
	}
	public void setCategory(String category) {
		Category = category;
	}
	public String getCatalogName() {
		return CatalogName;
	}
	public void setCatalogName(String catalogName) {
		CatalogName = catalogName;
	}
	public String getProgress() {
		return Progress;
	}
	public void setProgress(String progress) {
		Progress = progress;
	}
	public String getStudyTime() {
		return StudyTime;
	}
	public void setStudyTime(String studyTime) {
		StudyTime = studyTime;
	}
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public String getStudyScore() {
		return StudyScore;
	}
	public void setStudyScore(String studyScore) {
		StudyScore = studyScore;
	}
	public String getSupportMobile() {
		return SupportMobile;
	}
	public void setSupportMobile(String supportMobile) {
		SupportMobile = supportMobile;
	}
	/**
	 * SrcHref is stored apart from CourseFile, and neither setter touches the other.
	 */
	private String SrcHref;
	
	public String getSrcHref() {
		return SrcHref;
	}
	public void setSrcHref(String srcHref) {
		SrcHref = srcHref;
	}
	/**
	 * id is the only primitive field, so an unset object reports 0 rather than null, and a caller
	 * cannot tell an unset id from a real 0.
	 */
	private int id;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAccessID() {
		return AccessID;
	}
	public void setAccessID(String accessID) {
		AccessID = accessID;
	}
	public String getCustomerID() {
		return CustomerID;
	}
	public void setCustomerID(String customerID) {
		CustomerID = customerID;
	}
	public String getCourseID() {
		return CourseID;
	}
	public void setCourseID(String courseID) {
		CourseID = courseID;
	}
	public String getAddTime() {
		return AddTime;
	}
	public void setAddTime(String addTime) {
		AddTime = addTime;
	}
	public String getCatalogID() {
		return CatalogID;
	}
	public void setCatalogID(String catalogID) {
		CatalogID = catalogID;
	}
	public String getStudyCount() {
		return StudyCount;
	}
	public void setStudyCount(String studyCount) {
		StudyCount = studyCount;
	}
	public String getIsLastest() {
		return IsLastest;
	}
	public void setIsLastest(String isLastest) {
		IsLastest = isLastest;
	}
	public String getIsRecommend() {
		return IsRecommend;
	}
	public void setIsRecommend(String isRecommend) {
		IsRecommend = isRecommend;
	}
	public String getIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}
	public String getSerialNumber() {
		return SerialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}
	public String getCourseName() {
		return CourseName;
	}
	public void setCourseName(String courseName) {
		CourseName = courseName;
	}
	public String getCourseType() {
		return CourseType;
	}
	public void setCourseType(String courseType) {
		CourseType = courseType;
	}
	public String getCourseFile() {
		return CourseFile;
	}
	public void setCourseFile(String courseFile) {
		CourseFile = courseFile;
	}
	public String getCoursePicture() {
		return CoursePicture;
	}
	public void setCoursePicture(String coursePicture) {
		CoursePicture = coursePicture;
	}


	/**
	 * TotalPlayLength is a String here, while EntityCourseNew keeps it as an int, so moving a
	 * value between the two classes needs a parse or a format step.
	 */
	private String TotalPlayLength;


	public String getTotalPlayLength() {
		return TotalPlayLength;
	}
	public void setTotalPlayLength(String totalPlayLength) {
		TotalPlayLength = totalPlayLength;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
}
