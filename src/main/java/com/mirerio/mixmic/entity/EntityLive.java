/*
 * Holds a record of public fields with no accessors or logic; every string starts empty and all
 * four ints start at 0.
 */
package com.mirerio.mixmic.entity;

/**
 * 直播对象
 *
 */
public class EntityLive {
    public String VCID = "";
    public String VCName = "";
    public String Teacher = "";
    public String Descrpition = "";
    public String StartDate = "";
    public String EndDate = "";
    public int Continues = 0;
    public int PopulationLimit = 0;
    public int JoinCount = 0;
    public int VCStatus = 0;
}
