/*
 * Study plan entry holding its ID, batch, name and begin date as strings.
 */
package com.mirerio.mixmic.entity;

/**
 * 学习计划
 *
 */
public class EntityStudyPlan2017 {
    public String PlanID = "";
    public String BatchID = "";
    public String PlanName = "";
    public String BeginDate = "";
}
