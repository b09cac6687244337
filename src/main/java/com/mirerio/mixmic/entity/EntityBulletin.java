/*
 * Gson target for one bulletin; fields left out of the JSON keep their empty default.
 */
package com.mirerio.mixmic.entity;

/**
 * 公告
 *
 */
public class EntityBulletin {
    public String BulletinID = "";
    public String BulletinTitle = "";
    public String Content = "";
    public String Source = "";
    public String AddTime = "";
}
