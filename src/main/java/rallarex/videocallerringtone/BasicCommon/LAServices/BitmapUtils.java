package rallarex.videocallerringtone.BasicCommon.LAServices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renbetix.util.ExceptionLogger;

import java.io.IOException;
import java.io.InputStream;

import rallarex.videocallerringtone.util.AssetBitmaps;

/**
 * Bitmap helpers of the promotion screens. Each one returns a new bitmap.
 */
public class BitmapUtils {

	/**
	 * Decodes the named asset as it is, unscaled. Returns null, after logging, when it can't be
	 * read.
	 */
	public static Bitmap loadBitmap(Context context, String assetName) {
		try {
			InputStream is = context.getAssets().open(assetName);
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (IOException e) {
			ExceptionLogger.log(e);
			return null;
		}
	}

	/**
	 * Scales a bitmap made for a screen referenceWidth px wide to this screen's width, keeping the
	 * aspect ratio. The context must be an Activity.
	 */
	public static Bitmap scaleToScreen(Bitmap bitmap, Context context, int referenceWidth) {
		return AssetBitmaps.scaleToScreen(bitmap, context, referenceWidth);
	}

	/**
	 * Clips the bitmap, drawn at w x h, to a rectangle whose corners are rounded with a radius of
	 * radiusDp density-independent pixels; a corner whose square flag is true stays square.
	 */
	public static Bitmap getRoundedCornerBitmap(Context context, Bitmap input, int radiusDp, int w, int h,
			boolean squareTL, boolean squareTR, boolean squareBL, boolean squareBR) {
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = radiusDp * context.getResources().getDisplayMetrics().density;
		int halfW = w / 2, halfH = h / 2;

		canvas.drawRoundRect(new RectF(0, 0, w, h), radius, radius, paint);
		// Filling a corner's quarter squares that corner off again.
		if (squareTL) {
			canvas.drawRect(0, 0, halfW, halfH, paint);
		}
		if (squareTR) {
			canvas.drawRect(w - halfW, 0, w, halfH, paint);
		}
		if (squareBL) {
			canvas.drawRect(0, h - halfH, halfW, h, paint);
		}
		if (squareBR) {
			canvas.drawRect(w - halfW, h - halfH, w, h, paint);
		}

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, null, new Rect(0, 0, w, h), paint);
		return output;
	}

	/**
	 * Clips the bitmap to the oval that fills it (a circle for a square icon).
	 */
	public static Bitmap shapeIcon(Bitmap input) {
		Bitmap output = Bitmap.createBitmap(input.getWidth(), input.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawOval(new RectF(0, 0, input.getWidth(), input.getHeight()), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, 0, 0, paint);
		return output;
	}

	/**
	 * Returns a bitmap borderWidth px larger on every side, with a border of the given colour that
	 * follows the bitmap's shape (a ring around a round icon, a frame around a rectangle).
	 */
	public static Bitmap addBorder(Bitmap input, int borderWidth, int color) {
		int w = input.getWidth() + 2 * borderWidth, h = input.getHeight() + 2 * borderWidth;
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		// The bitmap's shape, stretched to the full size in the border colour, then the bitmap on top.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(input, null, new Rect(0, 0, w, h), paint);
		canvas.drawBitmap(input, borderWidth, borderWidth, null);
		return output;
	}
}
