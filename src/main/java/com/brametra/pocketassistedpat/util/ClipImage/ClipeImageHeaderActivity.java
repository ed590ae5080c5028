/*
 * Hosts ClipImageView to crop one image file. ClipOptions carries the aspect ratio and the input
 * and output paths in intent extras. initData decodes the input into a size-limited, upright
 * bitmap for the view, and the confirm button writes the view's clip as a JPEG and returns the
 * same options as the result. BaseActivity drives the screen through the layout, init and click
 * hooks overridden here. A load failure ends the page with RESULT_CANCELED, while a crop or save
 * failure only shows a toast and leaves the page open.
 */
package com.brametra.pocketassistedpat.util.ClipImage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 头像剪切页面。用法：
 * ClipeImageHeaderActivity.prepare().aspectX(3).aspectY(2).inputPath(原图).outputPath(保存路径).startForResult(activity, requestCode)；
 * 点确定后把剪切框内的图片以 JPEG 写到 outputPath，返回 RESULT_OK，
 * 在 onActivityResult 里用 ClipOptions.createFromBundle(data).getOutputPath() 取路径
 */
public class ClipeImageHeaderActivity extends BaseActivity {

    /**
     * 读入原图时长边的上限，避免大图占用过多内存
     */
    private static final int MAX_IMAGE_SIZE = 2048;

    private ClipImageView clipImageView;
    private ClipOptions options;

    /**
     * ClipOptions has a private constructor, so outside callers start here.
     */
    public static ClipOptions prepare() {
        return new ClipOptions();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.activity_clip_image;
    }

    @Override
    public void initView() {
        // Swipe-back is turned off so drags on the image move the picture instead of the page.
        getSwipeBackLayout().setEnableGesture(false);
        clipImageView = findView(R.id.civ_clip_image);
    }

    @Override
    public void initListener() {
        // 取消、确定都是 Button，BaseActivity 已为它们设置了点击监听
    }

    @Override
    public void initData() {
        // When extras are missing, the options default to 1:1 with null paths, and decodeBitmap
        // then rejects the null input path.
        options = ClipOptions.createFromBundle(getIntent());
        // Each setter runs the view's reset, which does nothing until layout; onSizeChanged then
        // applies both the aspect and the bitmap.
        clipImageView.setAspect(options.aspectX, options.aspectY);
        Bitmap bitmap = decodeBitmap(options.inputPath);
        // Null covers a missing path, a missing file or data that cannot be decoded.
        if (bitmap == null) {
            showToast("图片加载失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        clipImageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v, int id) {
        switch (id) {
            case R.id.btn_clip_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.btn_clip_confirm:
                saveClipImage();
                break;
            default:
                break;
        }
    }

    private void saveClipImage() {
        Bitmap clipBitmap = clipImageView.clip();
        // The activity stays open so the user can try again.
        if (clipBitmap == null || TextUtils.isEmpty(options.outputPath)) {
            showToast("剪切失败");
            return;
        }
        File outFile = new File(options.outputPath);
        File parent = outFile.getParentFile();
        // If the directory cannot be created, FileOutputStream throws FileNotFoundException, an
        // IOException handled below.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(outFile);
            // Quality 90 on a scale of 0 to 100.
            clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            showToast("图片保存失败");
            // The finally block still closes the stream after this return.
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Intent data = new Intent();
        // All the options go back, so the caller reads the path with createFromBundle on the
        // result intent.
        data.putExtras(options.toBundle());
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 按长边不超过 MAX_IMAGE_SIZE 采样读图，并按照片的 EXIF 方向转正
     */
    private Bitmap decodeBitmap(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sampleSize = 1;
        // The sample size doubles until both sides fit: 4000x3000 gives 2 (2000x1500) and
        // 6000x4000 gives 4 (1500x1000). If the bounds cannot be read, the sizes are negative, the
        // loop is skipped and the decode below returns null.
        while (bounds.outWidth / sampleSize > MAX_IMAGE_SIZE || bounds.outHeight / sampleSize > MAX_IMAGE_SIZE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
        if (bitmap == null) {
            return null;
        }
        int degree = 0;
        try {
            // Only the three rotation values are handled; any other orientation, or a read error,
            // leaves degree at 0 and the bitmap unrotated.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                degree = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                degree = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                degree = 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (degree != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Filtering smooths the rotated copy; at 90 and 270 degrees the width and height swap.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    /**
     * 剪切参数：既用来构造启动剪切页面的请求，也用来从返回结果里取出保存路径
     */
    public static class ClipOptions {

        /**
         * These keys are shared by toBundle and createFromBundle; changing one side breaks the
         * round trip.
         */
        private static final String EXTRA_ASPECT_X = "aspectX";
        private static final String EXTRA_ASPECT_Y = "aspectY";
        private static final String EXTRA_INPUT_PATH = "inputPath";
        private static final String EXTRA_OUTPUT_PATH = "outputPath";

        /**
         * A 1:1 ratio unless it is set; non-positive values pass through and are ignored by the
         * view's setAspect.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private String inputPath;
        private String outputPath;

        private ClipOptions() {
        }

        public ClipOptions aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public ClipOptions aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public ClipOptions inputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public ClipOptions outputPath(String outputPath) {
            this.outputPath = outputPath;
            return this;
        }

        public String getOutputPath() {
            return outputPath;
        }

        /**
         * The result arrives in the calling activity's onActivityResult under requestCode.
         */
        public void startForResult(Activity activity, int requestCode) {
            Intent intent = new Intent(activity, ClipeImageHeaderActivity.class);
            intent.putExtras(toBundle());
            activity.startActivityForResult(intent, requestCode);
        }

        /**
         * Private, but the enclosing activity can reach it and reuses it to build the result.
         */
        private Bundle toBundle() {
            Bundle bundle = new Bundle();
            bundle.putInt(EXTRA_ASPECT_X, aspectX);
            bundle.putInt(EXTRA_ASPECT_Y, aspectY);
            bundle.putString(EXTRA_INPUT_PATH, inputPath);
            bundle.putString(EXTRA_OUTPUT_PATH, outputPath);
            return bundle;
        }

        public static ClipOptions createFromBundle(Intent intent) {
            ClipOptions options = new ClipOptions();
            Bundle bundle = intent == null ? null : intent.getExtras();
            if (bundle != null) {
                // Missing keys fall back to 1, matching the field defaults.
                options.aspectX = bundle.getInt(EXTRA_ASPECT_X, 1);
                options.aspectY = bundle.getInt(EXTRA_ASPECT_Y, 1);
                options.inputPath = bundle.getString(EXTRA_INPUT_PATH);
                options.outputPath = bundle.getString(EXTRA_OUTPUT_PATH);
            }
            return options;
        }
    }
}
