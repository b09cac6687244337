/*
 * Represents one section of a course and turns itself into a JSONObject through getJsonData, which
 * copies every field under a fixed key. Fields start with non-null defaults, with RunStatus
 * beginning as incomplete and SectionType as 1, so a freshly built section serializes to a full
 * object. getJsonData reads the fields at call time, so its output reflects whatever the setters
 * stored last.
 */
package com.mirerio.mixmic.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class EntityCourseSection {
	
	private String  CourseID ="";
	private int RunTime = 0;
	/**
	 * md5FileName is the only field starting with a lower-case letter, yet getJsonData writes it
	 * under the capitalized key Md5FileName.
	 */
	private String md5FileName = "";
	
	private String SectionID = "";
	private String ScoTitle = "";
	private String ScoHref = "";
	private String Zipfile = "";
	private int ScoNumber = 0;
	private int Progress = 0;
	private int Score = 0;
	private boolean CanTest = false;
	/**
	 * SectionType defaults to 1, not 0, so an unset section still reports type 1.
	 */
	private int SectionType = 1;
	/**
	 * SecLength is a double here but an int in EntityCourseSectionOld.
	 */
	private double SecLength = 0;
	private int Location = 0;
	/**
	 * RunStatus starts as the text incomplete, whereas EntityCourseSectionOld starts it empty.
	 */
	private String RunStatus = "incomplete";
	private boolean IsPass = false;
    /**
     * Builds a new object on each call, adding keys in the order shown. A JSONException is printed
     * and the object is still returned, holding only the keys added before the failure; for
     * example, a NaN or infinite SecLength makes that put throw, leaving the twelve keys from
     * CourseID to SectionType and none after. A String field set to null is left out, because put
     * with a null value removes the key.
     */
    public JSONObject getJsonData(){
    	JSONObject obj=new JSONObject();
    	try {
			obj.put("CourseID", CourseID);
			obj.put("RunTime", RunTime);
			obj.put("Md5FileName", md5FileName);
			obj.put("SectionID", SectionID);
			obj.put("ScoTitle", ScoTitle);
			obj.put("ScoHref", ScoHref);
			obj.put("Zipfile", Zipfile);
			obj.put("ScoNumber", ScoNumber);
			obj.put("Progress", Progress);
			obj.put("Score", Score);
			obj.put("CanTest", CanTest);
			obj.put("SectionType", SectionType);
			obj.put("SecLength", SecLength);
			obj.put("Location", Location);
			obj.put("RunStatus", RunStatus);
			obj.put("IsPass", IsPass);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	return obj;
    }
	public String getRunStatus() {
		return RunStatus;
	}
	public void setRunStatus(String runStatus) {
		RunStatus = runStatus;
	}
	public boolean isIsPass() {
		return IsPass;
	}
	public void setIsPass(boolean isPass) {
		IsPass = isPass;
	}
	public String getCourseID() {
		return CourseID;
	}
	public void setCourseID(String courseID) {
		CourseID = courseID;
	}
	public String getMd5FileName() {
		return md5FileName;
	}
	public void setMd5FileName(String md5FileName) {
		this.md5FileName = md5FileName;
	}
	public int getLocation() {
		return Location;
	}
	public void setLocation(int location) {
		Location = location;
	}
	public int getRunTime() {
		return RunTime;
	}
	public void setRunTime(int runTime) {
		RunTime = runTime;
	}
	public double getSecLength() {
		return SecLength;
	}
	public void setSecLength(double secLength) {
		SecLength = secLength;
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

	public int getScoNumber() {
		return ScoNumber;
	}
	public void setScoNumber(int scoNumber) {
		ScoNumber = scoNumber;
	}
	public int getProgress() {
		return Progress;
	}
	public void setProgress(int progress) {
		Progress = progress;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	public boolean isCanTest() {
		return CanTest;
	}
	public void setCanTest(boolean canTest) {
		CanTest = canTest;
	}
	public int getSectionType() {
		return SectionType;
	}
	public void setSectionType(int sectionType) {
		SectionType = sectionType;
	}
	public String getZipfile() {
		return Zipfile;
	}
	public void setZipfile(String zipfile) {
		Zipfile = zipfile;
	}
	
}
