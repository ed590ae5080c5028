/*
 * Draws a bitmap through one Matrix behind a dimmed mask with a centred crop frame, and turns
 * touches into pans and pinch zooms of that matrix. reset() sizes the frame from the view size and
 * the aspect ratio, and computes minScale, the scale at which the image just covers the frame.
 * Every gesture keeps the scale between minScale and four times it, then calls keepFrameCovered()
 * so no area outside the image shows inside the frame. clip() inverts the same matrix to map the
 * frame back to bitmap pixels. setAspect, setImageBitmap and size changes all rerun reset, which
 * discards any zoom and pan.
 */
package com.brametra.pocketassistedpat.util.ClipImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 剪切页面的图片区：中间是按 aspectX:aspectY 定好比例的剪切框，框外变暗。
 * 图片可单指拖动、双指缩放，但始终铺满剪切框；clip() 取出框内的那部分图片
 */
public class ClipImageView extends View {

    /**
     * The zoom cap is relative to the cover scale: with minScale 0.64 the user can zoom up to
     * 2.56.
     */
    private static final float MAX_SCALE_TIMES = 4f;

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF frameRect = new RectF();
    /**
     * Reused by getCurrentScale, so reading the scale during a gesture allocates nothing.
     */
    private final float[] matrixValues = new float[9];

    private Bitmap bitmap;
    private int aspectX = 1;
    private int aspectY = 1;
    /**
     * 图片刚好铺满剪切框时的缩放比，缩放不能小于它
     */
    private float minScale;

    private ScaleGestureDetector scaleDetector;
    private float lastX;
    private float lastY;
    /**
     * -1 means no finger is tracked; ACTION_MOVE then finds no pointer index and does nothing.
     */
    private int activePointerId = -1;

    public ClipImageView(Context context) {
        this(context, null);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(dp(1));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the result lands exactly on a limit. Example: minScale
                // 0.5 gives a cap of 2.0; with current 1.8 and factor 1.2 the target is 2.16, so
                // the factor becomes 2.0 / 1.8 ≈ 1.11.
                float current = getCurrentScale();
                float factor = detector.getScaleFactor();
                float target = current * factor;
                if (target < minScale) {
                    factor = minScale / current;
                } else if (target > minScale * MAX_SCALE_TIMES) {
                    factor = minScale * MAX_SCALE_TIMES / current;
                }
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                // Scaling about an off-centre focus point, especially when shrinking, can pull an
                // image edge inside the frame, so the image is shifted back.
                keepFrameCovered();
                invalidate();
                return true;
            }
        });
    }

    /**
     * 剪切框的宽高比
     */
    public void setAspect(int aspectX, int aspectY) {
        // Non-positive values are ignored and the previous ratio is kept, but reset still runs.
        if (aspectX > 0 && aspectY > 0) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
        }
        reset();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    /**
     * 重新计算剪切框，并把图片缩放到刚好铺满剪切框、居中
     */
    private void reset() {
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0; onSizeChanged calls reset again once the view is measured.
        if (width == 0 || height == 0) {
            return;
        }
        float margin = dp(20);
        // The frame takes the full width first. Example: a 1080x1920 view at density 3 has a 60 px
        // margin, so a 3:2 frame is 960x640, which fits the 1800 px of available height.
        float frameWidth = width - margin * 2;
        float frameHeight = frameWidth * aspectY / aspectX;
        // Ratios too tall to fit are sized from the height instead, and the width is derived from
        // it.
        if (frameHeight > height - margin * 2) {
            frameHeight = height - margin * 2;
            frameWidth = frameHeight * aspectX / aspectY;
        }
        float left = (width - frameWidth) / 2f;
        float top = (height - frameHeight) / 2f;
        frameRect.set(left, top, left + frameWidth, top + frameHeight);

        matrix.reset();
        if (bitmap != null) {
            // The larger ratio makes the image cover the frame. Example: a 2000x1000 bitmap in a
            // 960x640 frame gives max(0.48, 0.64) = 0.64, so the image is 1280x640 and overhangs
            // the frame by 160 px on each side.
            minScale = Math.max(frameWidth / bitmap.getWidth(), frameHeight / bitmap.getHeight());
            matrix.setScale(minScale, minScale);
            matrix.postTranslate(frameRect.centerX() - bitmap.getWidth() * minScale / 2f,
                    frameRect.centerY() - bitmap.getHeight() * minScale / 2f);
        }
        invalidate();
    }

    private float getCurrentScale() {
        matrix.getValues(matrixValues);
        // The matrix only ever holds equal x/y scaling and translation, with no rotation, so
        // MSCALE_X is the zoom.
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 平移后不让剪切框露出图片以外的空白
     */
    private void keepFrameCovered() {
        if (bitmap == null) {
            return;
        }
        // The bitmap bounds are mapped to view coordinates to compare them with the frame.
        RectF imageRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        // Because the scale never drops below minScale, the image is at least as large as the
        // frame on each axis, so at most one edge per axis can fall inside it and a single
        // correction is enough.
        if (imageRect.left > frameRect.left) {
            dx = frameRect.left - imageRect.left;
        } else if (imageRect.right < frameRect.right) {
            dx = frameRect.right - imageRect.right;
        }
        if (imageRect.top > frameRect.top) {
            dy = frameRect.top - imageRect.top;
        } else if (imageRect.bottom < frameRect.bottom) {
            dy = frameRect.bottom - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the events to other handlers while there is nothing to move.
        if (bitmap == null) {
            return false;
        }
        // The detector sees every event first, so isInProgress() below reflects the current
        // gesture.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = event.getPointerId(0);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // 抬起的是正在拖动的手指时，改用另一根手指继续拖
                int upIndex = event.getActionIndex();
                if (event.getPointerId(upIndex) == activePointerId) {
                    // Switches to the other of the first two pointers.
                    int newIndex = upIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newIndex);
                    lastX = event.getX(newIndex);
                    lastY = event.getY(newIndex);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int index = event.findPointerIndex(activePointerId);
                if (index < 0) {
                    break;
                }
                float x = event.getX(index);
                float y = event.getY(index);
                // Panning pauses during a pinch, but the last position is still updated so the
                // image does not jump when the pinch ends.
                if (!scaleDetector.isInProgress()) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    keepFrameCovered();
                    invalidate();
                }
                lastX = x;
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            // The bitmap is drawn first so that the mask bands and the frame stroke paint over it.
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        int width = getWidth();
        int height = getHeight();
        // 剪切框外的四块变暗
        canvas.drawRect(0, 0, width, frameRect.top, maskPaint);
        canvas.drawRect(0, frameRect.bottom, width, height, maskPaint);
        canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, maskPaint);
        canvas.drawRect(frameRect.right, frameRect.top, width, frameRect.bottom, maskPaint);
        // The stroke is drawn last so the frame outline sits on top of the mask edges.
        canvas.drawRect(frameRect, framePaint);
    }

    /**
     * 剪切框内的图片，按原图的像素取，没有图片时返回 null
     */
    public Bitmap clip() {
        if (bitmap == null || frameRect.isEmpty()) {
            return null;
        }
        // The inverse maps view coordinates to bitmap pixels. Example: a 960x640 frame at scale
        // 0.64 covers a 1500x1000 pixel area of the source.
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return null;
        }
        RectF source = new RectF(frameRect);
        inverse.mapRect(source);
        // Rounding, then clamping to the bitmap bounds, keeps the rectangle inside the bitmap, as
        // createBitmap requires.
        int left = Math.max(0, Math.round(source.left));
        int top = Math.max(0, Math.round(source.top));
        int right = Math.min(bitmap.getWidth(), Math.round(source.right));
        int bottom = Math.min(bitmap.getHeight(), Math.round(source.bottom));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private float dp(int dp) {
        // Example: 20 dp at density 3 is 60 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
