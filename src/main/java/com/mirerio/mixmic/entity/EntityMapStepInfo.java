/*
 * Holds one step as public fields plus three lists: open conditions and completed conditions as
 * EntityMapStepInfoCondition, and task details as EntityMapStepDeatilInfo.
 */
package com.mirerio.mixmic.entity;

import java.util.ArrayList;

/**
 * 学习地图 - 阶段
 *
 */
public class EntityMapStepInfo {
    public String PlanID = "";
    public String StepID = "";
    public String BatchID = "";
    public String StepName = "";
    public String BeginDate = "";
    public String EndDate = "";
    public int OrderNum = 0;
    public boolean IsCurrentStep = false;
    /**
     * All three lists start empty rather than null, so callers can iterate over them or add to
     * them without a null check.
     */
    public ArrayList<EntityMapStepInfoCondition> listOpenCondition = new ArrayList<EntityMapStepInfoCondition>();
    public ArrayList<EntityMapStepInfoCondition> listCompletedCondition = new ArrayList<EntityMapStepInfoCondition>();
    public int IsOpen = 0;
    public ArrayList<EntityMapStepDeatilInfo> listDetail = new ArrayList<EntityMapStepDeatilInfo>();
}
