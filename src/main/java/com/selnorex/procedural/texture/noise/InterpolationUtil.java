/*
 * Helpers for texture sampling: blending four packed ARGB corner colours, wrapping an index into a
 * range, and clamping a value.
 */
package com.selnorex.procedural.texture.noise;

/**
 * Simple utility functions used for interpolation
 * 
 */
public class InterpolationUtil {

	/**
	 * Bi-linearly interpolates color with the given corner color values
	 */
	public static int bilerpColor(float x, float y, int nw, int ne, int sw, int se) {
		// Each channel is unpacked by shift and mask, blended along x on the north and south rows,
		// then blended along y. With x and y in 0..1, (0,0) gives nw and (1,1) gives se.
		float nA = ((nw >> 24) & 0xff)*(1-x) + ((ne >> 24) & 0xff)*x;
		float nR = ((nw >> 16) & 0xff)*(1-x) + ((ne >> 16) & 0xff)*x;
		float nG = ((nw >> 8) & 0xff)*(1-x) + ((ne >> 8) & 0xff)*x;
		float nB = ((nw) & 0xff)*(1-x) + ((ne) & 0xff)*x;
		float sA = ((sw >> 24) & 0xff)*(1-x) + ((se >> 24) & 0xff)*x;
		float sR = ((sw >> 16) & 0xff)*(1-x) + ((se >> 16) & 0xff)*x;
		float sG = ((sw >> 8) & 0xff)*(1-x) + ((se >> 8) & 0xff)*x;
		float sB = ((sw) & 0xff)*(1-x) + ((se) & 0xff)*x;
		int rA = (int) (nA*(1-y) + sA*y);
		int rR = (int) (nR*(1-y) + sR*y);
		int rG = (int) (nG*(1-y) + sG*y);
		int rB = (int) (nB*(1-y) + sB*y);
		return rA << 24 |
			   rR << 16 |
			   rG << 8 |
			   rB;
	}
	
	public static int floorMod(int n, int d) {
		// Java's / truncates toward zero, so the remainder takes n's sign, and adding d corrects
		// this. For n=-3, d=4: m=-3, result 1.
		int m = n - (n/d)*d;
		if (m < 0) return m + d;
		return m;
	}

	public static int clamp(int n, int min, int max) {
		if (n < min) return min;
		if (n > max) return max;
		return n;
	}
}
