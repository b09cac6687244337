/*
 * Holds one plan record as public fields with no logic. Strings start empty, Progress and
 * IsFillArchive start at 0, and both booleans start false.
 */
package com.mirerio.mixmic.entity;

/**
 * 学习地图
 *
 */
public class EntityMapInfo {
    public String Creator = "";
    public String PlanID = "";
    public String BatchID = "";
    public String PlanName = "";
    public String Description = "";
    public String TargetGroup = "";
    public String Target = "";
    public String BeginDate = "";
    public String EndDate = "";
    public int Progress = 0;
    public boolean IsAllow = false;
    public boolean CanContinue = false;
    public int IsFillArchive = 0;
}
