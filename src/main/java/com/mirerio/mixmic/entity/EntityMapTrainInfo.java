/*
 * Holds one plan's header fields plus a list of EntityMapStepDeatilInfo tasks, which starts empty.
 * It uses the same detail type as EntityMapStepInfo.
 */
package com.mirerio.mixmic.entity;

import java.util.ArrayList;

/**
 * 学习地图 - 阶段 的 子任务
 *
 */
public class EntityMapTrainInfo {
    public String PlanID = "";
    public String PlanName = "";
    public String Description = "";
    public String BeginDate = "";
    public String EndDate = "";
    public int Progress = 0;
    public ArrayList<EntityMapStepDeatilInfo> listDetail = new ArrayList<EntityMapStepDeatilInfo>();
}
