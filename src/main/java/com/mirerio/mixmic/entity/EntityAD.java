package com.mirerio.mixmic.entity;

/**
 * 广告；Type：1 课程，2 考试，3 公告，4 链接，5 学习地图，6 视频，7 直播
 *
 */
public class EntityAD {
    public String ADID = "";
    public String Title = "";
    public int Type = 0;
    public String Content = "";
    public String Picture = "";
    public int OrderNum = 0;
    public String Source = "";
    public String AddTime = "";
    public String BatchID = "";
}
