/*
 * Holds a flat set of exam fields as a mutable bean, plus a nested PaperInfo type for the papers
 * listed under it. Every field starts from a non-null default: an empty string, zero, false or an
 * empty list. A freshly built instance can therefore be read without null checks until a setter
 * stores null. No setter validates its input or recomputes another field. A paper entry is created
 * through getPaperInfoInstance and only becomes part of the exam once it is added to the list
 * returned by getListPaper, or included in a list passed to setListPaper.
 */
package com.mirerio.mixmic.entity;

import java.util.ArrayList;

public class EntityExam {
    private String TestingID = "";
    private String TestingName = "";
    /**
     * The accessor for this field is named isIsFixed, because the bean is-prefix is added in front
     * of the field name IsFixed.
     */
    private boolean IsFixed = false;
    private String BeginDate = "";
    private String EndDate = "";
    private String BeginTime = "";
    private String EndTime = "";
    private String Week = "";
    private String SubmitDate = "";
    /**
     * ReExamineTimes, AllowReExamTimes and AvailableTimes are three separate counters. The class
     * keeps no relation between them, so updating one leaves the others unchanged.
     */
    private int ReExamineTimes = 0;
    private int ExamScore = 0;
    /**
     * PassStatus and ExamStatus are plain ints that default to 0. No constants or checks here
     * limit which codes they may hold.
     */
    private int PassStatus = 0;
    private int ExamStatus = 0;
    private String Description = "";
    /**
     * Score, PassScore, MinScore, MaxScore and ExamScore are independent ints. No ordering such as
     * MinScore not exceeding MaxScore is enforced, so any caller comparing them must check the
     * values itself.
     */
    private int Score = 0;
    private int PassScore = 0;
    private int TimeLimit = 0;
    private int MinScore = 0;
    private int MaxScore = 0;
    private int ScoreFrom = 0;
    /**
     * PaperCount is stored on its own and is not updated when listPaper changes, so it can differ
     * from listPaper.size().
     */
    private int PaperCount = 0;
    private int AvailableTimes = 0;
    private boolean CanReExam = false;
    private boolean CanMobile = false;
    /**
     * Starts as an empty list, so callers can add PaperInfo entries straight away without a null
     * check.
     */
    private ArrayList<PaperInfo> listPaper = new ArrayList<PaperInfo>();
    private String Password = "";
    private String ExamUrl = "";
    private int AllowReExamTimes = 0;
    private String ExamNo = "";
    private boolean CanExam = false;
    private int ExamTimeLimitType = 0;
    private String CatalogName = "";
    /**
     * LastExamIntervalTime and ReExamInterval are the only long fields in the class. Keep them
     * long when assigning so that large values are not truncated to int.
     */
    private long LastExamIntervalTime = 0;
    private long ReExamInterval = 0;
    private String RelationCourseList = "";
    private boolean CanViewPaper = false;
    private String CatalogID = "";
    public String getCatalogID() {
        return CatalogID;
    }

    public void setCatalogID(String catalogID) {
        CatalogID = catalogID;
    }


    public boolean isCanViewPaper() {
        return CanViewPaper;
    }

    public void setCanViewPaper(boolean canViewPaper) {
        CanViewPaper = canViewPaper;
    }

    public long getReExamInterval() {
        return ReExamInterval;
    }

    public void setReExamInterval(long reExamInterval) {
        ReExamInterval = reExamInterval;
    }

    public String getRelationCourseList() {
        return RelationCourseList;
    }

    public void setRelationCourseList(String relationCourseList) {
        RelationCourseList = relationCourseList;
    }

    public long getLastExamIntervalTime() {
        return LastExamIntervalTime;
    }

    public void setLastExamIntervalTime(long lastExamIntervalTime) {
        LastExamIntervalTime = lastExamIntervalTime;
    }

    public int getExamTimeLimitType() {
        return ExamTimeLimitType;
    }

    public void setExamTimeLimitType(int examTimeLimitType) {
        ExamTimeLimitType = examTimeLimitType;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public void setCatalogName(String catalogName) {
        CatalogName = catalogName;
    }

    public boolean isCanExam() {
        return CanExam;
    }

    public void setCanExam(boolean canExam) {
        CanExam = canExam;
    }

    public String getExamNo() {
        return ExamNo;
    }

    public void setExamNo(String examNo) {
        ExamNo = examNo;
    }

    public int getAllowReExamTimes() {
        return AllowReExamTimes;
    }

    public void setAllowReExamTimes(int allowReExamTimes) {
        AllowReExamTimes = allowReExamTimes;
    }

    public String getExamUrl() {
        return ExamUrl;
    }

    public void setExamUrl(String examUrl) {
        ExamUrl = examUrl;
    }

    public boolean isCanMobile() {
        return CanMobile;
    }

    public void setCanMobile(boolean canMobile) {
        CanMobile = canMobile;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        Password = password;
    }

    /**
     * Returns the live list rather than a copy, so adding or removing entries through the result
     * changes this exam directly.
     */
    public ArrayList<PaperInfo> getListPaper() {
        return listPaper;
    }

    /**
     * Replaces the list reference itself. Passing null makes later getListPaper calls return null
     * instead of an empty list.
     */
    public void setListPaper(ArrayList<PaperInfo> listPaper) {
        this.listPaper = listPaper;
    }

    public String getTestingID() {
        return TestingID;
    }

    public void setTestingID(String testingID) {
        TestingID = testingID;
    }

    public String getTestingName() {
        return TestingName;
    }

    public void setTestingName(String testingName) {
        TestingName = testingName;
    }

    public boolean isIsFixed() {
        return IsFixed;
    }

    public void setIsFixed(boolean isFixed) {
        IsFixed = isFixed;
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

    public String getBeginTime() {
        return BeginTime;
    }

    public void setBeginTime(String beginTime) {
        BeginTime = beginTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getWeek() {
        return Week;
    }

    public void setWeek(String week) {
        Week = week;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public int getReExamineTimes() {
        return ReExamineTimes;
    }

    public void setReExamineTimes(int reExamineTimes) {
        ReExamineTimes = reExamineTimes;
    }

    public int getExamScore() {
        return ExamScore;
    }

    public void setExamScore(int examScore) {
        ExamScore = examScore;
    }

    public int getPassStatus() {
        return PassStatus;
    }

    public void setPassStatus(int passStatus) {
        PassStatus = passStatus;
    }

    public int getExamStatus() {
        return ExamStatus;
    }

    public void setExamStatus(int examStatus) {
        ExamStatus = examStatus;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public int getPassScore() {
        return PassScore;
    }

    public void setPassScore(int passScore) {
        PassScore = passScore;
    }

    public int getTimeLimit() {
        return TimeLimit;
    }

    public void setTimeLimit(int timeLimit) {
        TimeLimit = timeLimit;
    }

    public int getMinScore() {
        return MinScore;
    }

    public void setMinScore(int minScore) {
        MinScore = minScore;
    }

    public int getMaxScore() {
        return MaxScore;
    }

    public void setMaxScore(int maxScore) {
        MaxScore = maxScore;
    }

    public int getScoreFrom() {
        return ScoreFrom;
    }

    public void setScoreFrom(int scoreFrom) {
        ScoreFrom = scoreFrom;
    }

    public int getPaperCount() {
        return PaperCount;
    }

    public void setPaperCount(int paperCount) {
        PaperCount = paperCount;
    }

    public int getAvailableTimes() {
        return AvailableTimes;
    }

    public void setAvailableTimes(int availableTimes) {
        AvailableTimes = availableTimes;
    }

    public boolean isCanReExam() {
        return CanReExam;
    }

    public void setCanReExam(boolean canReExam) {
        CanReExam = canReExam;
    }

    /**
     * PaperInfo is an inner, non-static class, so an instance can only be created against an
     * enclosing EntityExam; this method supplies this exam as that enclosing instance. The new
     * object is not added to listPaper.
     */
    public PaperInfo getPaperInfoInstance(){
        return new EntityExam.PaperInfo();
    }

    /**
     * Each PaperInfo keeps a hidden reference to the EntityExam that created it, which keeps that
     * exam reachable for as long as the paper is. Its TimeLimit, Score and SubmitDate are its own
     * fields and shadow, rather than share, the exam's fields of the same names.
     */
    public class PaperInfo {
        private String PaperID = "";
        private String PaperName = "";
        private int TimeLimit = 0;
        private int Score = 0;
        private int PaperScore = 0;
        private String SubmitDate = "";
        private int PaperStatus = 0;


        /**
         * OrderNum and TestingTimes start at 0, like the other numeric paper fields. Nothing in
         * this class sorts listPaper by OrderNum.
         */
        private int OrderNum=0;
        private int TestingTimes=0;

        public int getOrderNum() {
            return OrderNum;
        }

        public void setOrderNum(int orderNum) {
            OrderNum = orderNum;
        }

        public int getTestingTimes() {
            return TestingTimes;
        }

        public void setTestingTimes(int testingTimes) {
            TestingTimes = testingTimes;
        }

        public String getPaperID() {
            return PaperID;
        }

        public void setPaperID(String paperID) {
            PaperID = paperID;
        }

        public String getPaperName() {
            return PaperName;
        }

        public void setPaperName(String paperName) {
            PaperName = paperName;
        }

        public int getTimeLimit() {
            return TimeLimit;
        }

        public void setTimeLimit(int timeLimit) {
            TimeLimit = timeLimit;
        }

        public int getScore() {
            return Score;
        }

        public void setScore(int score) {
            Score = score;
        }

        public int getPaperScore() {
            return PaperScore;
        }

        public void setPaperScore(int paperScore) {
            PaperScore = paperScore;
        }

        public String getSubmitDate() {
            return SubmitDate;
        }

        public void setSubmitDate(String submitDate) {
            SubmitDate = submitDate;
        }

        public int getPaperStatus() {
            return PaperStatus;
        }

        public void setPaperStatus(int paperStatus) {
            PaperStatus = paperStatus;
        }
    }
}
