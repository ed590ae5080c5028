/*
 * Draws its image as a circle. Whenever a new image is set, initBitmap turns the drawable into a
 * bitmap, wraps it in a BitmapShader on bitmapPaint and recomputes the shader matrix.
 * onSizeChanged recomputes that matrix when the view's size changes, and onDraw fills a circle
 * with the paint. The matrix scales the bitmap to cover the largest centred square of the padded
 * content area, so the circle inside that square shows the middle of the image.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按 centerCrop 铺满控件中间的正方形，再裁成圆形显示
 */
public class CircleImageView extends ImageView {

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * A single matrix is reused for every update instead of allocating a new one each time.
     */
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap bitmap;
    private BitmapShader shader;

    public CircleImageView(Context context) {
        super(context);
        initBitmap();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBitmap();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBitmap();
    }

    /**
     * Each image setter rebuilds the bitmap and shader after the superclass stores the new
     * drawable, because onDraw paints only from the cached bitmap and never from getDrawable().
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The cover scale depends on the content size, so it is recomputed on every size change;
        // before the first layout the size is 0 and updateShaderMatrix returns early.
        updateShaderMatrix();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so ImageView's normal drawable rendering is replaced; with
        // no bitmap the content area stays empty.
        if (bitmap == null) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle fits the shorter content side; e.g. a 100x60 content area gives radius 30,
        // centred, matching the square the shader matrix covers.
        float radius = Math.min(contentWidth, contentHeight) / 2f;
        canvas.drawCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                radius, bitmapPaint);
    }

    /**
     * Re-derives bitmap and shader from the current drawable and requests a redraw; every
     * constructor and image setter ends here.
     */
    private void initBitmap() {
        // 父类构造时 (布局里的 android:src) 就会调用 setImageDrawable，此时字段还没初始化，等构造结束再处理
        if (bitmapPaint == null) {
            return;
        }
        bitmap = getBitmapFromDrawable(getDrawable());
        if (bitmap == null) {
            shader = null;
            bitmapPaint.setShader(null);
        } else {
            // CLAMP repeats the edge pixels if the circle ever samples past the scaled bitmap.
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapPaint.setShader(shader);
            // The shader is new, so its local matrix must be set now; onSizeChanged only covers
            // later size changes.
            updateShaderMatrix();
        }
        invalidate();
    }

    /**
     * BitmapDrawables give their own bitmap, and any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size; null comes back for a null drawable or when memory
     * runs out.
     */
    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap result;
            // Colours and drawables without a positive intrinsic size are rendered into a 2x2
            // bitmap, which the shader matrix then scales up to fill the circle.
            if (drawable instanceof ColorDrawable
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                result = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
            } else {
                result = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            // The bounds span the whole bitmap so the drawable fills all of it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return result;
        } catch (OutOfMemoryError e) {
            // Returning null makes initBitmap clear the shader, so the view draws nothing instead
            // of crashing.
            return null;
        }
    }

    /**
     * centerCrop：按宽高中较大的缩放比铺满，多出的部分居中裁掉
     */
    private void updateShaderMatrix() {
        if (shader == null || bitmap == null) {
            return;
        }
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // size is the side of the square the circle sits in; it is not positive before layout or
        // when padding uses up the whole view.
        float size = Math.min(contentWidth, contentHeight);
        if (size <= 0) {
            return;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // Example: a 200x100 bitmap in a 100x100 content area gives max(0.5, 1.0) = 1.0, so the
        // bitmap stays 200x100 and its height exactly fills the square.
        float scale = Math.max(size / bw, size / bh);
        // Continuing the example with no padding, dx = (100 - 200) / 2 = -50, cutting 50 pixels
        // off each side, and dy = 0.
        float dx = getPaddingLeft() + (contentWidth - bw * scale) / 2f;
        float dy = getPaddingTop() + (contentHeight - bh * scale) / 2f;
        shaderMatrix.reset();
        // The scale is applied first and the translation after, so dx and dy are in view pixels
        // and are not scaled again.
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);
        shader.setLocalMatrix(shaderMatrix);
    }
}
