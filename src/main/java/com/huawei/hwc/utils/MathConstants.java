/*
 * Float constants for π, twice and half π, and degree/radian conversion factors.
 */
package com.huawei.hwc.utils;

public class MathConstants
{
	public static final float PI=3.1415927f;
	public static final float RAD_TO_DEG=57.295776f;
	public static final float DEG_TO_RAD=0.017453292f;
	public static float _2PI              = 2 * PI;
	public static float _HALF_PI          = PI/2;

}
