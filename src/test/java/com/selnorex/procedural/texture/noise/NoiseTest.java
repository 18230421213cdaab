/*
 * Checks the numeric helpers used for procedural noise and the Perlin noise function itself.
 * InterpolationUtil is tested on bilinear color blending, floor-style modulo and clamping;
 * PerlinNoise is tested on being exactly zero at integer points and staying within a bound between
 * them, after its random source is replaced by a seeded one.
 */
package com.selnorex.procedural.texture.noise;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class NoiseTest {

    @Test
    public void interpolationUtil() {
        int nw = 0xff000000, ne = 0xffff0000, sw = 0xff0000ff, se = 0xffffffff;
        // At the center each channel is the plain average of the four corners, with the fraction
        // dropped: red (0+255+0+255)/4 = 127 (0x7f), green 255/4 = 63 (0x3f), blue (0+0+255+255)/4
        // = 127 (0x7f); alpha stays 0xff.
        assertEquals(0xff7f3f7f, InterpolationUtil.bilerpColor(0.5f, 0.5f, nw, ne, sw, se));
        // x runs from the west corners to the east ones and y from north to south, so (1,0)
        // returns ne unchanged and (0,1) returns sw.
        assertEquals(ne, InterpolationUtil.bilerpColor(1, 0, nw, ne, sw, se));
        assertEquals(sw, InterpolationUtil.bilerpColor(0, 1, nw, ne, sw, se));

        // Unlike Java's %, which gives -1 for -7 % 3, the result has the sign of the divisor: -7 =
        // 3*(-3) + 2.
        assertEquals(2, InterpolationUtil.floorMod(-7, 3));
        assertEquals(0, InterpolationUtil.floorMod(-6, 3));
        assertEquals(1, InterpolationUtil.floorMod(7, 3));

        assertEquals(0, InterpolationUtil.clamp(-5, 0, 10));
        assertEquals(10, InterpolationUtil.clamp(15, 0, 10));
        assertEquals(5, InterpolationUtil.clamp(5, 0, 10));
    }

    @Test
    public void perlinNoiseIsZeroOnTheLatticeAndBounded() throws Exception {
        // Seeded tables, so a rare zero-length random gradient cannot make the run flaky.
        Field random = PerlinNoise.class.getDeclaredField("random");
        random.setAccessible(true);
        // random is a private static field, so it is replaced by reflection; needsTables is then
        // set so that the tables come from this seed of 42.
        random.set(null, new Random(42));
        PerlinNoise.needsTables = true;

        float largest = 0;
        for (int x = -8; x <= 8; x++) {
            for (int y = -8; y <= 8; y++) {
                assertEquals(0f, PerlinNoise.noise(x, y), 0f);
                for (float f = 0.1f; f < 1; f += 0.2f) {
                    // Points x+f, y+1-f lie between lattice points, with f at 0.1, 0.3, 0.5, 0.7
                    // and 0.9, so neither coordinate is an integer.
                    float n = PerlinNoise.noise(x + f, y + 1 - f);
                    // The bound is 1.5 times sqrt(0.5), about 1.06.
                    assertTrue(n + " out of bounds", Math.abs(n) <= 1.5 * Math.sqrt(0.5));
                    largest = Math.max(largest, Math.abs(n));
                }
            }
        }
        // Fails a noise function that returns zero everywhere, which would otherwise pass both
        // earlier checks.
        assertTrue(largest > 0.1f);
    }
}
