/*
 * Holds version data as public fields. IsForceUpdate and IsLatest default to true, so an instance
 * whose flags are never set reports both as true.
 */
package com.mirerio.mixmic.entity;

/**
 * 程序版本信息对象
 *
 */
public class EntityVersionInfo {
    public String ClientName = "";
    public String LatestVersion = "";
    public String UpdateInfo = "";
    public int VersionType = 0;
    public boolean IsForceUpdate = true;
    public String UpdateTime = "";
    public String DownloadUrl = "";
    public int DownloadSize = 0;
    public String SystemRequired = "";
    public boolean IsLatest = true;
}
