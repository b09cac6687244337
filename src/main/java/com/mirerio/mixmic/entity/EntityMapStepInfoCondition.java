/*
 * Pairs a condition name with an int completion flag that defaults to 0.
 */
package com.mirerio.mixmic.entity;

/**
 * 学习地图 - 阶段的开放/完成条件
 *
 */
public class EntityMapStepInfoCondition {
    public String Name = "";
    public int IsCompleted = 0;
}
