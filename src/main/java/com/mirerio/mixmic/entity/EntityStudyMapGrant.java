/*
 * Holds one task's fields as public members with no logic; both type fields and Status default to
 * 0.
 */
package com.mirerio.mixmic.entity;

/**
 * 学习地图 - 阶段 的子任务 的 授权操作视图
 *
 */
public class EntityStudyMapGrant {
    public int DetailType = 0;
    public int StudyType = 0;
    public String Creator = "";
    public String TaskID = "";
    public String TaskName = "";
    public String BeginDate = "";
    public String EndDate = "";
    public int Status = 0;
}
