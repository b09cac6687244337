/*
 * Holds one step task as public fields with no logic. DetailType and StudyType default to 1, and
 * the other ints default to 0.
 */
package com.mirerio.mixmic.entity;

/**
 * 学习地图 - 阶段 - 子任务
 *
 */
public class EntityMapStepDeatilInfo
{
    public int DetailType = 1;
    public int StudyType = 1;
    public String TaskID  = "";
    public String TaskName = "";
    public int OrderNum  = 0;
    public int Status = 0;
    public String BeginDate = "";
    public String EndDate = "";
    public int Score = 0;
}
