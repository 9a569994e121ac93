/*
 * Stand-in for the ReYun ad-tracking SDK, which is not rebuilt here: its debug switch.
 */
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode = false;
}
