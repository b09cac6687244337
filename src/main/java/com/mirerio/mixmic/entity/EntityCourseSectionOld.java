/*
 * Holds one course section with play-tracking values (run times, last play time, a completion
 * flag) and turns them into a JSONObject through getJsonData. All fields start as empty strings or
 * 0, so a fresh object serializes every key, and setters store values unchecked.
 */
package com.mirerio.mixmic.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityCourseSectionOld {
	
	private String CourseID = "";
	private String SectionID = "";
	private String ScoTitle = "";
	private String ScoHref = "";
	private int Location = 0;
	private int ScoNumber = 0;
	/**
	 * RunStatus starts as an empty string here rather than a status word.
	 */
	private String RunStatus= "";
	private int RunTime = 0;
	/**
	 * SecLength is an int here, so fractional lengths cannot be stored, while EntityCourseSection
	 * uses a double.
	 */
	private int SecLength = 0;
	private String TestID = "";
	private int CurRunTime = 0;
	private String LastPlayTime = "";
	private String md5FileName = "";
	/**
	 * IsComplete is an int rather than a boolean, and goes into JSON as a number.
	 */
	private int IsComplete = 0;
    /**
     * Creates a fresh object from the current fields on each call. The key md5FileName keeps its
     * lower-case spelling, unlike the Md5FileName key of EntityCourseSection, so a reader of both
     * shapes must look for both spellings. A JSONException is printed and the partly filled object
     * is returned, and a String field set to null is left out because put with a null value
     * removes the key.
     */
    public JSONObject getJsonData(){
    	JSONObject obj=new JSONObject();
    	try {
			obj.put("CourseID", CourseID);
			obj.put("SectionID", SectionID);
			obj.put("ScoTitle", ScoTitle);
			obj.put("ScoHref", ScoHref);
			obj.put("Location", Location);
			obj.put("ScoNumber", ScoNumber);
			obj.put("RunStatus", RunStatus);
			obj.put("RunTime", RunTime);
			obj.put("SecLength", SecLength);
			obj.put("TestID", TestID);
			obj.put("CurRunTime", CurRunTime);
			obj.put("LastPlayTime", LastPlayTime);
			obj.put("md5FileName", md5FileName);
			obj.put("IsComplete", IsComplete);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return obj;
    }
	public int getIsComplete() {
		return IsComplete;
	}
	public void setIsComplete(int isComplete) {
		IsComplete = isComplete;
	}
	public String getMd5FileName() {
		return md5FileName;
	}
	public void setMd5FileName(String md5FileName) {
		this.md5FileName = md5FileName;
	}
	public String getCourseID() {
		return CourseID;
	}
	public void setCourseID(String courseID) {
		CourseID = courseID;
	}
	public String getSectionID() {
		return SectionID;
	}
	public void setSectionID(String sectionID) {
		SectionID = sectionID;
	}
	public String getScoTitle() {
		return ScoTitle;
	}
	public void setScoTitle(String scoTitle) {
		ScoTitle = scoTitle;
	}
	public String getScoHref() {
		return ScoHref;
	}
	public void setScoHref(String scoHref) {
		ScoHref = scoHref;
	}
	public int getLocation() {
		return Location;
	}
	public void setLocation(int location) {
		Location = location;
	}
	public int getScoNumber() {
		return ScoNumber;
	}
	public void setScoNumber(int scoNumber) {
		ScoNumber = scoNumber;
	}
	public String getRunStatus() {
		return RunStatus;
	}
	public void setRunStatus(String runStatus) {
		RunStatus = runStatus;
	}
	public int getRunTime() {
		return RunTime;
	}
	public void setRunTime(int runTime) {
		RunTime = runTime;
	}
	public int getSecLength() {
		return SecLength;
	}
	public void setSecLength(int secLength) {
		SecLength = secLength;
	}
	public String getTestID() {
		return TestID;
	}
	public void setTestID(String testID) {
		TestID = testID;
	}
	public int getCurRunTime() {
		return CurRunTime;
	}
	public void setCurRunTime(int curRunTime) {
		CurRunTime = curRunTime;
	}
	public String getLastPlayTime() {
		return LastPlayTime;
	}
	public void setLastPlayTime(String lastPlayTime) {
		LastPlayTime = lastPlayTime;
	}
	
}
