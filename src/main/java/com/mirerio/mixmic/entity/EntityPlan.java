/*
 * Holds one plan detail as a mutable bean with private fields and plain accessors that store and
 * return values unchanged. String fields start empty, numbers start at 0 and IsStart starts false,
 * so no getter returns null until a setter stores null.
 */
package com.mirerio.mixmic.entity;

public class EntityPlan {
    private String DetailID = "";
    private String PlanID = "";
    private int Progress = 0;
    private int DetailType = 0;
    private int StudyType = 0;
    private String BeginDate = "";
    private String EndDate = "";
    private String Picture = "";
    private String DetailName = "";
    /**
     * Completed is an int rather than a boolean, so it can carry values other than 0 and 1;
     * nothing here restricts it.
     */
    private int Completed = 0;
    /**
     * SupportMobile is an int here, while CourseInfo in EntityFavouriteObj keeps a field of the
     * same name as a boolean. Convert explicitly when moving data between the two.
     */
    private int SupportMobile = 0;
    /**
     * TimeLength is a double, so fractional lengths are kept; the other numeric fields here are
     * ints.
     */
    private double TimeLength = 0;
    private boolean IsStart=false;
    /**
     * This boolean getter is named getIsStart, using the get prefix, unlike the is-prefixed
     * boolean getters in the other classes here.
     */
    public boolean getIsStart() {
        return IsStart;
    }

    public void setIsStart(boolean isStart) {
        IsStart = isStart;
    }


    public String getDetailID() {
        return DetailID;
    }

    public void setDetailID(String detailID) {
        DetailID = detailID;
    }

    public String getPlanID() {
        return PlanID;
    }

    public void setPlanID(String planID) {
        PlanID = planID;
    }

    public int getProgress() {
        return Progress;
    }

    public void setProgress(int progress) {
        Progress = progress;
    }

    public int getDetailType() {
        return DetailType;
    }

    public void setDetailType(int detailType) {
        DetailType = detailType;
    }

    public int getStudyType() {
        return StudyType;
    }

    public void setStudyType(int studyType) {
        StudyType = studyType;
    }

    public String getBeginDate() {
        return BeginDate;
    }

    public void setBeginDate(String beginDate) {
        BeginDate = beginDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public String getDetailName() {
        return DetailName;
    }

    public void setDetailName(String detailName) {
        DetailName = detailName;
    }

    public int getCompleted() {
        return Completed;
    }

    public void setCompleted(int completed) {
        Completed = completed;
    }

    public int getSupportMobile() {
        return SupportMobile;
    }

    public void setSupportMobile(int supportMobile) {
        SupportMobile = supportMobile;
    }

    public double getTimeLength() {
        return TimeLength;
    }

    public void setTimeLength(double timeLength) {
        TimeLength = timeLength;
    }
}
