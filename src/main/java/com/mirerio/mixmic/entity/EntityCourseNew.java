/*
 * Holds a course in typed form: counts, progress, score and lengths are ints, the average comment
 * score is a double and the permission flags are booleans, while the Is* markers stay ints. String
 * fields start as empty strings and the rest at 0 or false, so a String getter returns null only
 * if a caller has set null. Each accessor reads or writes one field and checks nothing.
 */
package com.mirerio.mixmic.entity;

//此实体类为新方法中的课程实体类
public class EntityCourseNew {
	private String CourseID = "";
	private String CourseName = "";
	/**
	 * Progress, Score and the counts below are ints with no range check, so any value a caller
	 * sets, negatives included, is kept.
	 */
	private int Progress;
	private int Score;
	/**
	 * IsPass is read through isIsPass, the boolean getter name built from the field name.
	 */
	private boolean IsPass;
	private int ExamPremise;
	private int StudyCount;
	private int StudyNumber;
	private String CoursePicture = "";
	/**
	 * SupportMobile is a boolean here, whereas EntityCourse keeps the same value as a String.
	 */
	private boolean SupportMobile;
	private String AddTime = "";
	private String Description = "";
	/**
	 * Content is kept and exposed separately from Description, and each is set on its own.
	 */
	private String Content = "";
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}

	private int CourseType;
	private String SerialNumber = "";
	private String ZipFile = "";
	private String CatalogName = "";
	private String CatalogID = "";
	private String ToWeiXin = "";
	private int TotalPlayLength;
	private double CommentAvgScore;
	/**
	 * IsRecommend, IsTop and IsLastest are ints rather than booleans, so they can hold values
	 * other than 0 and 1.
	 */
	private int IsRecommend;
	private int IsTop;
	private int IsLastest;
	/**
	 * LastStudySectionID starts as an empty string, not null, until a caller sets it.
	 */
	private String LastStudySectionID = "";
	/**
	 * CanPlay, CanDownload and HasFavorite start as false until set.
	 */
	private boolean CanPlay;
	private boolean CanDownload;
	private int CourseSize;
	private boolean HasFavorite;
	private int SharingState;
	
	
	public int getSharingState() {
		return SharingState;
	}

	public void setSharingState(int sharingState) {
		SharingState = sharingState;
	}

	/**
	 * getIsTop and isIsTop (below) both return IsTop, so a change to the field's type must update
	 * both.
	 */
	public int getIsTop() {
		return IsTop;
	}

	public String getCatalogID() {
		return CatalogID;
	}

	public void setCatalogID(String catalogID) {
		CatalogID = catalogID;
	}

	public String getToWeiXin() {
		return ToWeiXin;
	}

	public void setToWeiXin(String toWeiXin) {
		ToWeiXin = toWeiXin;
	}

	/**
	 * Returns the same int as getIsTop; the JavaBeans convention accepts an is-prefixed reader
	 * only for a boolean property, so bean tools go through getIsTop.
	 */
	public int isIsTop() {
		return IsTop;
	}

	public void setIsTop(int isTop) {
		IsTop = isTop;
	}

	public int getStudyNumber() {
		return StudyNumber;
	}

	public void setStudyNumber(int studyNumber) {
		StudyNumber = studyNumber;
	}

	public String getCatalogName() {
		return CatalogName;
	}

	public void setCatalogName(String catalogName) {
		CatalogName = catalogName;
	}

	public int getExamPremise() {
		return ExamPremise;
	}

	public void setExamPremise(int examPremise) {
		ExamPremise = examPremise;
	}

	public boolean isIsPass() {
		return IsPass;
	}

	public void setIsPass(boolean isPass) {
		IsPass = isPass;
	}

	public int getCourseType() {
		return CourseType;
	}

	public void setCourseType(int courseType) {
		CourseType = courseType;
	}

	public String getLastStudySectionID() {
		return LastStudySectionID;
	}

	public void setLastStudySectionID(String lastStudySectionID) {
		LastStudySectionID = lastStudySectionID;
	}

	public String getSerialNumber() {
		return SerialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		SerialNumber = serialNumber;
	}


	public int getTotalPlayLength() {
		return TotalPlayLength;
	}

	public void setTotalPlayLength(int totalPlayLength) {
		TotalPlayLength = totalPlayLength;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public boolean isCanDownload() {
		return CanDownload;
	}

	public void setCanDownload(boolean canDownload) {
		CanDownload = canDownload;
	}

	public String getZipFile() {
		return ZipFile;
	}

	public void setZipFile(String zipFile) {
		ZipFile = zipFile;
	}

	public boolean isHasFavorite() {
		return HasFavorite;
	}

	public void setHasFavorite(boolean hasFavorite) {
		HasFavorite = hasFavorite;
	}

	public boolean isCanPlay() {
		return CanPlay;
	}

	public void setCanPlay(boolean canPlay) {
		CanPlay = canPlay;
	}

	/**
	 * CourseSize is an int, so it cannot hold a size above Integer.MAX_VALUE.
	 */
	public int getCourseSize() {
		return CourseSize;
	}

	public void setCourseSize(int courseSize) {
		CourseSize = courseSize;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getCourseID() {
		return CourseID;
	}

	public void setCourseID(String courseID) {
		CourseID = courseID;
	}

	public String getCourseName() {
		return CourseName;
	}

	public void setCourseName(String courseName) {
		CourseName = courseName;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	public String getCoursePicture() {
		return CoursePicture;
	}

	public void setCoursePicture(String coursePicture) {
		CoursePicture = coursePicture;
	}

	public boolean isSupportMobile() {
		return SupportMobile;
	}

	public void setSupportMobile(boolean supportMobile) {
		SupportMobile = supportMobile;
	}

	public int getStudyCount() {
		return StudyCount;
	}

	public void setStudyCount(int studyCount) {
		StudyCount = studyCount;
	}

	public double getCommentAvgScore() {
		return CommentAvgScore;
	}

	public void setCommentAvgScore(double commentAvgScore) {
		CommentAvgScore = commentAvgScore;
	}

	public int getIsLastest() {
		return IsLastest;
	}

	public void setIsLastest(int isLastest) {
		IsLastest = isLastest;
	}

	public int getIsRecommend() {
		return IsRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		IsRecommend = isRecommend;
	}

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		Progress = progress;
	}
}
