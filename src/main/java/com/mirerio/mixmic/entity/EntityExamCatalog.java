/*
 * Holds one exam catalog entry as a mutable bean. Its fields are public and are also exposed
 * through accessors, so both paths read and write the same storage.
 */
package com.mirerio.mixmic.entity;

public class EntityExamCatalog {
    public String CatalogID = "";
    public String CatalogName = "";
    /**
     * ParentID is a plain string and LevelID a plain int. This class does not check that they
     * agree with each other or with any other catalog.
     */
    public String ParentID = "";
    public int OrderNum = 0;
    public int LevelID = 0;
    public int ExamCount = 0;

    public String getCatalogID() {
        return CatalogID;
    }

    public void setCatalogID(String catalogID) {
        CatalogID = catalogID;
    }

    public String getCatalogName() {
        return CatalogName;
    }

    public void setCatalogName(String catalogName) {
        CatalogName = catalogName;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int orderNum) {
        OrderNum = orderNum;
    }

    public int getLevelID() {
        return LevelID;
    }

    public void setLevelID(int levelID) {
        LevelID = levelID;
    }

    public int getExamCount() {
        return ExamCount;
    }

    public void setExamCount(int examCount) {
        ExamCount = examCount;
    }
}
