/*
 * Pairs a reached flag, defaulting to false, with a current count, defaulting to 0.
 */
package com.mirerio.mixmic.entity;

/**
 * 在线人数
 *
 */
public class EntityOnlineCount {
    public boolean IsReached = false;
    public int CurrentOnline = 0;
}
