/*
 * Stand-in for the Baidu Mobile Statistics SDK's send strategy enum
 * (com.baidu.mobstat.SendStrategyEnum), which no reachable registry serves. Only the value the
 * app uses.
 */
package com.baidu.mobstat;

public enum SendStrategyEnum {
	APP_START
}
