/*
 * Holds obtained credits and the yearly credit limit as public doubles starting at 0; nothing here
 * caps one by the other.
 */
package com.mirerio.mixmic.entity;

public class EntityCourseScore {
	public double ObtainScore = 0;//获得学分
	public double YearMaxScore = 0;//年度学分上限
	public double getObtainScore() {
		return ObtainScore;
	}
	public void setObtainScore(double obtainScore) {
		this.ObtainScore = obtainScore;
	}
	public double getYearMaxScore() {
		return YearMaxScore;
	}
	public void setYearMaxScore(double yearMaxScore) {
		this.YearMaxScore = yearMaxScore;
	}
	

}
