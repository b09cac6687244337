/*
 * Course catalog subscription as an ID and a name, both defaulting to empty.
 */
package com.mirerio.mixmic.entity;

/**
 * 我的订阅（课程分类）
 *
 */
public class EntitySubscribe {
    public String CatalogID = "";
    public String CatalogName = "";
}
