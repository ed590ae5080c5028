/*
 * Single-image viewer that zooms out of, and back into, the thumbnail that was tapped. initData
 * reads the image address and the thumbnail's screen rectangle, starts the image load, and waits
 * for the first pre-draw, when the view has a size, before running enter. originTransform turns
 * that rectangle into a scale and translation for the full-size view. enter starts from that
 * transform and animates to identity while fading the background in. exit animates back to the
 * transform and fades the background out, then finishes. Without a usable rectangle or view size,
 * the screen opens and closes with no zoom.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.wingsofts.dragphotoview.DragPhotoView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 单张大图：extras 里 imgRes 为图片地址，left/top/width/height 为被点的缩略图在屏幕上的位置。
 * 打开时图片从缩略图的位置放大到全屏，单击后缩回原位置再关闭
 */
public class DragPhotoActivity extends BaseActivity {

    /**
     * Shared by the photo and background animations so that both end together.
     */
    private static final long ANIM_DURATION = 250;

    private View root;
    private DragPhotoView photoView;
    /**
     * The thumbnail rectangle from the extras, in screen pixels. A missing or zero width or height
     * turns off both zoom animations.
     */
    private int originLeft;
    private int originTop;
    private int originWidth;
    private int originHeight;
    /**
     * Set by the first exit, so a repeated tap or back press cannot start the closing animation
     * twice.
     */
    private boolean exiting;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_drag_photo;
    }

    @Override
    public void initView() {
        getSwipeBackLayout().setEnableGesture(false);
        root = findView(R.id.fl_drag_photo_root);
        photoView = findView(R.id.dpv_drag_photo);
    }

    @Override
    public void initListener() {
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                exit();
            }
        });
    }

    @Override
    public void initData() {
        String imgRes = null;
        if (mBundle != null) {
            imgRes = mBundle.getString("imgRes");
            originLeft = mBundle.getInt("left");
            originTop = mBundle.getInt("top");
            originWidth = mBundle.getInt("width");
            originHeight = mBundle.getInt("height");
        }
        LoadImgUtil.setNoFitImg(this, R.mipmap.default_image, imgRes, photoView);

        photoView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so that enter runs once, not before every later
                // frame.
                photoView.getViewTreeObserver().removeOnPreDrawListener(this);
                enter();
                return true;
            }
        });
    }

    private boolean hasOrigin() {
        // The view size is checked too, because originTransform divides by it. A zero width or
        // height would give infinite scales.
        return originWidth > 0 && originHeight > 0 && photoView.getWidth() > 0 && photoView.getHeight() > 0;
    }

    /**
     * 全屏图片控件要落到缩略图矩形上所需的 {scaleX, scaleY, translationX, translationY}。
     * 缩放以控件中心为基准，所以平移量是两个中心点之差
     */
    private float[] originTransform() {
        // Example: a 200x100 thumbnail at (100, 300) and a 1000x2000 view at (0, 0) give scales
        // 0.2 and 0.05, and translations 200 - 500 = -300 and 350 - 1000 = -650.
        int[] location = new int[2];
        photoView.getLocationOnScreen(location);
        int width = photoView.getWidth();
        int height = photoView.getHeight();
        return new float[]{
                (float) originWidth / width,
                (float) originHeight / height,
                originLeft + originWidth / 2f - (location[0] + width / 2f),
                originTop + originHeight / 2f - (location[1] + height / 2f)
        };
    }

    private void enter() {
        if (!hasOrigin()) {
            return;
        }
        float[] t = originTransform();
        // A centre pivot matches the centre-based translation computed in originTransform. With
        // any other pivot the image would not land on the thumbnail.
        photoView.setPivotX(photoView.getWidth() / 2f);
        photoView.setPivotY(photoView.getHeight() / 2f);
        photoView.setScaleX(t[0]);
        photoView.setScaleY(t[1]);
        photoView.setTranslationX(t[2]);
        photoView.setTranslationY(t[3]);
        // setListener(null) clears any listener left on the view's reused animator, so no stale
        // end action runs after entering.
        photoView.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                .setDuration(ANIM_DURATION).setListener(null);
        animateBackground(0, 255);
    }

    private void exit() {
        if (exiting) {
            return;
        }
        exiting = true;
        // exiting is set before this check, so even without a rectangle finish is reached only
        // once.
        if (!hasOrigin()) {
            finish();
            return;
        }
        float[] t = originTransform();
        photoView.animate().scaleX(t[0]).scaleY(t[1]).translationX(t[2]).translationY(t[3])
                .setDuration(ANIM_DURATION).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Finishing waits for the shrink to end, so the image is seen settling
                        // onto the thumbnail before the screen goes.
                        finish();
                    }
                });
        animateBackground(255, 0);
    }

    /**
     * 黑色背景随图片放大渐显、随图片缩回渐隐
     */
    private void animateBackground(int fromAlpha, int toAlpha) {
        // With no background on the root, only the photo animates.
        Drawable background = root.getBackground();
        if (background != null) {
            // mutate 后改透明度不会影响其他用到同一资源的控件
            ObjectAnimator.ofInt(background.mutate(), "alpha", fromAlpha, toAlpha).setDuration(ANIM_DURATION).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back plays the same shrink animation as a tap instead of closing at once.
        exit();
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void finish() {
        super.finish();
        // No window transition is used, because the shrink animation already serves as the exit.
        overridePendingTransition(0, 0);
    }
}
