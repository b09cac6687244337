/*
 * Holds one favourite record as a mutable bean, plus a nested CourseInfo type for extra course
 * fields. The string fields start empty, but courseInfo starts null, so getCourseInfo returns null
 * until setCourseInfo is called. To attach course data, create it with getCourseInfoInstance, fill
 * it, then pass it to setCourseInfo.
 */
package com.mirerio.mixmic.entity;

/**
 * 收藏表
 *
 */
public class EntityFavouriteObj {

    private String FavoriteID = "";
    private String Title = "";
    private String KeyID = "";
    private String Picture = "";
    /**
     * Defaults to 1 rather than 0, so an object whose type is never set still reports 1.
     */
    private int FavoriteType = 1;
    private String CreateDate = "";
    /**
     * Has no initializer, unlike the other fields, so callers must check for null before reading
     * through it.
     */
    private CourseInfo courseInfo ;
    public String getFavoriteID() {
        return FavoriteID;
    }

    public void setFavoriteID(String favoriteID) {
        FavoriteID = favoriteID;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getKeyID() {
        return KeyID;
    }

    public void setKeyID(String keyID) {
        KeyID = keyID;
    }

    public String getPicture() {
        return Picture;
    }

    public void setPicture(String picture) {
        Picture = picture;
    }

    public int getFavoriteType() {
        return FavoriteType;
    }

    public void setFavoriteType(int favoriteType) {
        FavoriteType = favoriteType;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }


    /**
     * CourseInfo is an inner, non-static class and needs an enclosing EntityFavouriteObj to exist.
     * This method builds one tied to this object but does not store it in courseInfo.
     */
    public CourseInfo getCourseInfoInstance(){
        return new EntityFavouriteObj.CourseInfo();
    }

    /**
     * Each instance keeps a reference to the enclosing favourite that created it. IsLastest and
     * IsRecommend are ints rather than booleans, so callers compare them against numbers.
     */
    public class CourseInfo {
        private boolean SupportMobile = false;
        private int StudyCount = 0;
        /**
         * This is a double, unlike the other numeric fields, so fractional averages are kept.
         */
        private double CommentAvgScore = 0;
        private int IsLastest = 0;
        private int IsRecommend = 0;
        private int Progress = 0;
        private String AddTime = "";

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

        public String getAddTime() {
            return AddTime;
        }

        public void setAddTime(String addTime) {
            AddTime = addTime;
        }
    }
}
