/*
 * Holds one plan summary as public fields. PlanType defaults to 1, while the count fields
 * Progress, InCompletedCount and Total start at 0.
 */
package com.mirerio.mixmic.entity;

/**
 * 学习地图
 *
 */
public class EntityStudyMap {
    public String PlanID = "";
    public int PlanType = 1;
    public String BatchID = "";
    public String PlanName = "";
    public String BeginDate = "";
    public String EndDate = "";
    public String CurrentStep = "";
    public int Progress = 0;
    public int InCompletedCount = 0;
    public int Total = 0;
}
