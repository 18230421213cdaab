package rallarex.videocallerringtone.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Per-pixel photo effects. Each one reads the pixels of its input, leaves the input untouched and
 * returns a new ARGB_8888 bitmap of the same size. Alpha is kept as it is.
 */
public class EffectProcessor {

	private static final int PINK = Color.rgb(255, 105, 180);

	/** Tints the photo halfway toward pink (255, 105, 180). */
	public Bitmap applyPinkEffect(Bitmap src) {
		return applyTint(src, PINK);
	}

	/**
	 * Sepia-like toning: each pixel becomes its grey level, then every channel is raised by depth
	 * times its factor. For example depth 10 with red 1.5 adds 15 to red.
	 */
	public Bitmap applyToning(Bitmap src, int depth, double red, double green, double blue) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = grey(p);
			pixels[i] = Color.argb(Color.alpha(p), clamp(grey + depth * red),
					clamp(grey + depth * green), clamp(grey + depth * blue));
		}
		return bitmapOf(pixels, src);
	}

	/**
	 * Cartoon look: each channel is cut to four flat levels (32, 96, 160, 224), and pixels where
	 * the grey level changes by more than threshold (horizontal plus vertical difference of the
	 * neighbours) are drawn black as outlines.
	 */
	public Bitmap applyCartoonEffect(Bitmap src, double threshold) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		int[] greys = new int[pixels.length];
		for (int i = 0; i < pixels.length; i++) {
			greys[i] = grey(pixels[i]);
		}
		int[] out = new int[pixels.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				int dx = greys[y * w + Math.min(x + 1, w - 1)] - greys[y * w + Math.max(x - 1, 0)];
				int dy = greys[Math.min(y + 1, h - 1) * w + x] - greys[Math.max(y - 1, 0) * w + x];
				if (Math.abs(dx) + Math.abs(dy) > threshold) {
					out[y * w + x] = Color.argb(Color.alpha(p), 0, 0, 0);
				} else {
					out[y * w + x] = Color.argb(Color.alpha(p), posterize(Color.red(p)),
							posterize(Color.green(p)), posterize(Color.blue(p)));
				}
			}
		}
		return bitmapOf(out, src);
	}

	/**
	 * Old photo look: sepia mixed in at strength percent (0 to 100), then darkened toward the
	 * corners, down to 60% brightness at the very corners.
	 */
	public Bitmap applyVintageEffect(Bitmap src, int strength) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] pixels = pixelsOf(src);
		double mix = strength / 100.0;
		double cx = (w - 1) / 2.0;
		double cy = (h - 1) / 2.0;
		double maxDist = cx * cx + cy * cy;
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int p = pixels[y * w + x];
				int r = Color.red(p);
				int g = Color.green(p);
				int b = Color.blue(p);
				double sr = 0.393 * r + 0.769 * g + 0.189 * b;
				double sg = 0.349 * r + 0.686 * g + 0.168 * b;
				double sb = 0.272 * r + 0.534 * g + 0.131 * b;
				double dist = maxDist == 0 ? 0 : ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / maxDist;
				double light = 1 - 0.4 * dist;
				pixels[y * w + x] = Color.argb(Color.alpha(p),
						clamp((r + (Math.min(sr, 255) - r) * mix) * light),
						clamp((g + (Math.min(sg, 255) - g) * mix) * light),
						clamp((b + (Math.min(sb, 255) - b) * mix) * light));
			}
		}
		return bitmapOf(pixels, src);
	}

	/** Blends every pixel halfway toward the colour: each channel becomes (own + colour's) / 2. */
	public Bitmap applyTint(Bitmap src, int color) {
		int[] pixels = pixelsOf(src);
		int tr = Color.red(color);
		int tg = Color.green(color);
		int tb = Color.blue(color);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), (Color.red(p) + tr) / 2,
					(Color.green(p) + tg) / 2, (Color.blue(p) + tb) / 2);
		}
		return bitmapOf(pixels, src);
	}

	/**
	 * Chrome look: colours 30% more saturated (pushed away from the pixel's grey level), then 20%
	 * more contrast around the middle grey 128.
	 */
	public Bitmap applyChromeEffect(Bitmap src) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = grey(p);
			pixels[i] = Color.argb(Color.alpha(p), chrome(Color.red(p), grey),
					chrome(Color.green(p), grey), chrome(Color.blue(p), grey));
		}
		return bitmapOf(pixels, src);
	}

	/** Multiplies each channel by its factor, clamped to 255. */
	public Bitmap applyColorBalance(Bitmap src, double red, double green, double blue) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			pixels[i] = Color.argb(Color.alpha(p), clamp(Color.red(p) * red),
					clamp(Color.green(p) * green), clamp(Color.blue(p) * blue));
		}
		return bitmapOf(pixels, src);
	}

	/** Black and white photo: every pixel becomes its grey level. */
	public Bitmap applyBlackWhite(Bitmap src) {
		int[] pixels = pixelsOf(src);
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			int grey = grey(p);
			pixels[i] = Color.argb(Color.alpha(p), grey, grey, grey);
		}
		return bitmapOf(pixels, src);
	}

	/** Grey level with the usual weights 0.299 red, 0.587 green, 0.114 blue. */
	private static int grey(int p) {
		return (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000;
	}

	private static int posterize(int c) {
		return c / 64 * 64 + 32;
	}

	private static int chrome(int c, int grey) {
		double saturated = grey + (c - grey) * 1.3;
		return clamp((saturated - 128) * 1.2 + 128);
	}

	private static int clamp(double v) {
		return (int) Math.max(0, Math.min(255, Math.round(v)));
	}

	private static int[] pixelsOf(Bitmap src) {
		int[] pixels = new int[src.getWidth() * src.getHeight()];
		src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return pixels;
	}

	private static Bitmap bitmapOf(int[] pixels, Bitmap src) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		return out;
	}
}
