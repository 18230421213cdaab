/*
 * Shows a photo clipped to a mask shape, with an optional overlay drawn on top, and lets the user
 * drag, pinch-zoom and rotate the photo under the mask. The photo and mask come either from the
 * maskPhoto, maskShape and maskOverlay XML attributes or from setBitmaps, and applyMask builds the
 * composed result that getBitmap returns. Each touch event updates imageMatrix; applyTransform
 * then redraws the untouched workingBitmap through it into a new baseBitmap, and applyMask clips
 * that again. Each frame therefore starts from the original pixels rather than from the previous
 * result.
 */
package rallarex.videocallerringtone.Activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import rallarex.videocallerringtone.R;

public class MaskImageView extends ImageView implements View.OnTouchListener {
    int baseResourceId = 0;
    int maskResourceId = 0;
    int overlayResourceId = 0;

    Bitmap baseBitmap;
    /**
     * Keeps the original photo; baseBitmap is replaced by a transformed copy on each touch.
     */
    Bitmap workingBitmap;
    Bitmap maskBitmap;
    Bitmap overlayBitmap;
    private Matrix imageMatrix = new Matrix();
    private Matrix startMatrix = new Matrix();
    /**
     * 0 means no gesture, 1 a one-finger drag and 2 a two-finger zoom and rotate.
     */
    private int touchMode = 0;
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();
    private float startDistance = 1f;
    private float startAngle = 0;
    private float currentAngle = 0;
    /**
     * Holds the two pointer positions from the second finger's down event; only whether it is null
     * is read, as the condition for rotating.
     */
    private float[] touchPoints = null;
    boolean hasOverlay;

    /**
     * While false, applyTransform draws with an identity matrix, so gestures still change
     * imageMatrix but the photo stays in place until setTransformation(true).
     */
    boolean transformationEnabled = false;

    TypedArray attributes;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        attributes = getContext().obtainStyledAttributes(attrs, R.styleable.MaskImageView, 0, 0);
        baseResourceId = attributes.getResourceId(R.styleable.MaskImageView_maskPhoto, 0);
        maskResourceId = attributes.getResourceId(R.styleable.MaskImageView_maskShape, 0);
        overlayResourceId = attributes.getResourceId(R.styleable.MaskImageView_maskOverlay, 0);

        // Bitmaps are decoded and masked only when both the photo and mask attributes are set;
        // otherwise nothing is composed until setBitmaps is called.
        if (baseResourceId != 0 && maskResourceId != 0) {
            baseBitmap = BitmapFactory.decodeResource(getResources(), baseResourceId);
            workingBitmap = baseBitmap;
            maskBitmap = BitmapFactory.decodeResource(getResources(), maskResourceId);

            if (overlayResourceId != 0) {
                overlayBitmap = BitmapFactory.decodeResource(getResources(), overlayResourceId);
                hasOverlay = true;
            }

            applyMask();
        }

        setOnTouchListener(this);

        attributes.recycle();
    }

    // determine the distance between the two fingers
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    Bitmap resultBitmap;

    /**
     * Creates a result the size of the mask, draws the photo at the origin, then draws the mask
     * with DST_IN, which keeps photo pixels only where the mask is opaque, scaled by its alpha.
     * The overlay is drawn normally on top. Photo areas outside the mask's bounds are cut off.
     */
    private void applyMask() {
        Bitmap bmOverlay = Bitmap.createBitmap(maskBitmap.getWidth(), maskBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        canvas.drawBitmap(maskBitmap, 0, 0, paint);
        paint.setXfermode(null);
        if (hasOverlay) {
            canvas.drawBitmap(overlayBitmap, 0, 0, null);

        }
        setImageBitmap(bmOverlay);
        resultBitmap = bmOverlay;
        // CENTER shows the result at its own size, centred, without scaling.
        setScaleType(ImageView.ScaleType.CENTER);
    }
    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees of the line from the second pointer to the first, from atan2, so it lies
     * between -180 and 180.
     */
    private float angleOf(MotionEvent event) {
        double deltaX = (event.getX(0) - event.getX(1));
        double deltaY = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(deltaY, deltaX);
        return (float) Math.toDegrees(radians);
    }

    /**
     * Draws workingBitmap through imageMatrix into a fresh bitmap the size of the current
     * baseBitmap, which it then replaces; content moved outside that rectangle is lost for this
     * frame.
     */
    private void applyTransform() {
        Bitmap destinationBitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas transformCanvas = new Canvas(destinationBitmap);
        Bitmap bitmap;
        Matrix matrix;

        if (transformationEnabled) {
            bitmap = workingBitmap;
            matrix = imageMatrix;
        } else {
            bitmap = workingBitmap;
            matrix = new Matrix();
        }

        transformCanvas.drawBitmap(bitmap, matrix, null);
        baseBitmap = destinationBitmap;
    }

    /**
     * Replaces photo and mask and composes at once; overlayBitmap and hasOverlay keep whatever the
     * constructor set.
     */
    public void setBitmaps(Bitmap baseBitmap, Bitmap maskBitmap) {
        this.baseBitmap = baseBitmap;
        workingBitmap = baseBitmap;
        this.maskBitmap = maskBitmap;
        applyMask();
    }

    public Bitmap getBitmap() {
        return resultBitmap;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture is computed from the matrix saved at its start: a drag sets
                // imageMatrix to startMatrix plus the offset since the first touch, instead of
                // adding to the last frame.
                startMatrix.set(imageMatrix);
                startPoint.set(event.getX(), event.getY());
                touchMode = 1;
                touchPoints = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                // Zoom mode starts only when the fingers are more than 10 pixels apart, which
                // keeps the later division by startDistance away from tiny values.
                if (startDistance > 10f) {
                    startMatrix.set(imageMatrix);
                    computeMidPoint(midPoint, event);
                    touchMode = 2;
                }
                touchPoints = new float[4];
                touchPoints[0] = event.getX(0);
                touchPoints[1] = event.getX(1);
                touchPoints[2] = event.getY(0);
                touchPoints[3] = event.getY(1);
                startAngle = angleOf(event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                touchMode = 0;
                touchPoints = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == 1) {
                    imageMatrix.set(startMatrix);
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    imageMatrix.postTranslate(dx, dy);
                } else if (touchMode == 2) {
                    float newDistance = spacing(event);
                    // Reset on every move, so the rotation below is not added again.
                    imageMatrix.set(startMatrix);
                    if (newDistance > 10f) {
                        // Example: fingers that start 200 pixels apart and move to 300 give a
                        // scale of 1.5 about the starting midpoint.
                        float scale = newDistance / startDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }

                    if (touchPoints != null && event.getPointerCount() == 2) {
                        currentAngle = angleOf(event);
                        float angleDiff = currentAngle - startAngle;

                        float[] imageMatrixValues = new float[9];
                        imageMatrix.getValues(imageMatrixValues);

                        // Rotation turns about the bitmap's centre, not the finger midpoint.
                        imageMatrix.postRotate(angleDiff, baseBitmap.getWidth() / 2, baseBitmap.getHeight() / 2);
                    }
                }

                break;
        }
        // Every event, down and up included, reruns both redraws, allocating two full bitmaps, and
        // then asks the runtime to collect garbage.
        applyTransform();
        applyMask();
        System.gc();
        return true;
    }

    public void setTransformation(boolean transformationEnabled) {
        this.transformationEnabled = transformationEnabled;

        if (transformationEnabled) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }
}
