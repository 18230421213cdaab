/*
 * Computes 2D gradient noise from static tables that are filled with random values on the first
 * noise call. The tables come from an unseeded Random, so the pattern changes from run to run.
 * noise maps the integer lattice cell through permutation to pick a gradient for each of the four
 * corners. It takes dot products with the offsets from those corners and blends them with the
 * smoothstep fade.
 */
package com.selnorex.procedural.texture.noise;

import java.util.Random;

/**
 * Analytically computes Perlin noise.
 * 
 */
public class PerlinNoise {
	private static Random random = new Random();
	
	// true until the tables have been built
	static boolean needsTables = true;
	static float[][] gradient3 = new float[514][3];
	static float[][] gradient2 = new float[514][2];
	static float[]   gradient1 = new float[514];
	/**
	 * After initTables, entries 256..513 repeat 0..257, so permutation[i+by] with both values
	 * below 256 reaches at most 510 and stays in range.
	 */
	static int[]     permutation = new int[514];
	
	// Smoothstep fade curve
	private static float fade(float t) {
		return t * t * (3 - 2 * t);
	}
	
	/**
	 * Returns Perlin noise at the coordinates (x, y)
	 */
	public static float noise(float x, float y) {
		if (needsTables) {
			needsTables = false;
			initTables();
		}
		
		// Adding 4096 keeps t positive for x above -4096, so the int cast floors it. Masking wraps
		// the cell to 0..255, with 255 wrapping its neighbour to 0. Example: x=2.25 gives bx0 2,
		// bx1 3, rx0 0.25, rx1 -0.75.
		float t = x + 4096;
		int bx0 = (int)t   & 0xff;
		int bx1 = (bx0+1)  & 0xff;
		float rx0 = t - (int)t;
		float rx1 = rx0 - 1;

		t = y + 4096;
		int by0 = (int)t   & 0xff;
		int by1 = (by0+1)  & 0xff;
		float ry0 = t - (int)t;
		float ry1 = ry0 - 1;

		int i = permutation[ bx0 ];
		int j = permutation[ bx1 ];

		int b00 = permutation[i+by0];
		int b10 = permutation[j+by0];
		int b01 = permutation[i+by1];
		int b11 = permutation[j+by1];
		
		float sx,u,v,a,b;
		sx = fade(rx0);
		u = rx0*gradient2[b00][0] + ry0*gradient2[b00][1];
		v = rx1*gradient2[b10][0] + ry0*gradient2[b10][1];
		a = lerp(sx, u, v);

		u = rx0*gradient2[b01][0] + ry1*gradient2[b01][1];
		v = rx1*gradient2[b11][0] + ry1*gradient2[b11][1];
		b = lerp(sx, u, v);

		float sy = fade(ry0);
		float f = lerp(sy, a, b);

		return 1.5f*f;
	}
	
	public static float lerp(float t, float a, float b) {
		return a + t*(b - a);
	}
	
	private static int nextPositiveInt() {
		return random.nextInt() & 0x7FFFFFFF;
	}
	
	/** Randomly initializes internal tables */
	private static void initTables() {
		int i,j,k;

		for (i=0; i<256; ++i) {
			permutation[i] = i;

			// nextPositiveInt() % 512 lies in 0..511, so each component falls between -1 and
			// 255/256.
			gradient1[i] = (float)((nextPositiveInt() % (256+256))-256) / 256;

			for (j=0; j<2; ++j)
				gradient2[i][j] = (float)((nextPositiveInt() % (256+256))-256) / 256;
			normalize2D(gradient2[i]);

			for (j=0; j<3; ++j)
				gradient3[i][j] = (float)((nextPositiveInt() % (256+256))-256) / 256;
			normalize3D(gradient3[i]);
		}

		// Swaps each slot with a random one to shuffle the identity permutation.
		for (i=255; i>=0; --i) {
			k = permutation[i];
			permutation[i] = permutation[ j = nextPositiveInt() % 256 ];
			permutation[j] = k;
		}

		for (i=0; i<(256+2); ++i) {
			permutation[256+i] = permutation[i];
			gradient1[256+i] = gradient1[i];
			for (j=0; j<2; ++j)
				gradient2[256+i][j] = gradient2[i][j];
			for (j=0; j<3; ++j)
				gradient3[256+i][j] = gradient3[i][j];
		}
	}
	
	static void normalize3D(float[] v) {
		float s = (float)Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		v[0] /= s;
		v[1] /= s;
		v[2] /= s;
	}
	
	/** Normalizes a 2D vector */
	private static void normalize2D(float[] v) {
		float s = (float)Math.sqrt(v[0] * v[0] + v[1] * v[1]);
		v[0] = v[0]/s;
		v[1] = v[1]/s;
	}
}
