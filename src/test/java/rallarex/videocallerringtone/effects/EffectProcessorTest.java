package rallarex.videocallerringtone.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectProcessorTest {

    private static Bitmap bitmap(int width, int height, int... colors) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(colors, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static void assertPixel(Bitmap bitmap, int x, int y, int r, int g, int b) {
        assertEquals(Color.rgb(r, g, b), bitmap.getPixel(x, y));
    }

    @Test
    public void eachEffectFollowsItsPixelRule() {
        EffectProcessor fx = new EffectProcessor();
        int c = Color.rgb(200, 100, 50); // grey level (200*299 + 100*587 + 50*114) / 1000 = 124
        Bitmap src = bitmap(3, 3, c, c, c, c, c, c, c, c, c);

        assertPixel(fx.applyPinkEffect(src), 1, 1, 227, 102, 115);       // halfway to (255, 105, 180)
        assertPixel(fx.applyTint(src, Color.CYAN), 1, 1, 100, 177, 152);  // halfway to (0, 255, 255)
        assertPixel(fx.applyToning(src, 10, 1.5, .6, .12), 1, 1, 139, 130, 125); // grey + depth * factor
        assertPixel(fx.applyColorBalance(src, 2, 1.8, 3), 1, 1, 255, 180, 150);  // times factor, max 255
        assertPixel(fx.applyBlackWhite(src), 1, 1, 124, 124, 124);
        // chrome: grey + 1.3 * (c - grey), then 1.2 * (v - 128) + 128
        assertPixel(fx.applyChromeEffect(src), 1, 1, 242, 86, 8);
        // vintage 80%: the sepia mix in the centre, 60% of it in the corner
        Bitmap vintage = fx.applyVintageEffect(src, 80);
        assertPixel(vintage, 1, 1, 172, 137, 101);
        assertPixel(vintage, 0, 0, 103, 82, 61);
        // cartoon: flat levels on even ground, black outline where black meets white
        assertPixel(fx.applyCartoonEffect(src, 70), 1, 1, 224, 96, 32);
        Bitmap edge = fx.applyCartoonEffect(bitmap(4, 1, Color.BLACK, Color.BLACK, Color.WHITE, Color.WHITE), 70);
        assertPixel(edge, 0, 0, 32, 32, 32);
        assertPixel(edge, 1, 0, 0, 0, 0);
        assertPixel(edge, 3, 0, 224, 224, 224);

        assertEquals(c, src.getPixel(1, 1)); // the input stays as it was
    }
}
