/*
 * Full-screen image gallery. initData copies the paths from the extras into imgs, clamps the start
 * index and gives the list to a pager adapter, which builds one zoomable PhotoView per page. Each
 * page change updates an n/total indicator, which is hidden when there is at most one image. Local
 * paths are loaded from disk with Picasso, and all others through LoadImgUtil. A tap on any page
 * finishes the screen, with the closing transition turned off.
 */
package com.brametra.pocketassistedpat.ui.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brametra.pocketassistedpat.R;
import com.brametra.pocketassistedpat.base.BaseActivity;
import com.brametra.pocketassistedpat.ui.view.ListImgsSerializable;
import com.brametra.pocketassistedpat.util.LoadImgUtil;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图浏览：extras 里的 "ListImgsSerializable" 为全部图片地址，"position" 为先显示的那一张。
 * 左右滑动翻页，双指缩放，单击关闭
 */
public class BigPhotoViewActivity extends BaseActivity {

    private ViewPager viewPager;
    private TextView tvIndicator;
    /**
     * Shared by initData, the indicator and the adapter. It is filled only once, in initData,
     * before the adapter is set.
     */
    private List<String> imgs = new ArrayList<>();

    @Override
    public int getLayoutRes() {
        return R.layout.activity_big_photo_view;
    }

    @Override
    public void initView() {
        // 左右滑动用于翻页，关掉侧滑返回
        getSwipeBackLayout().setEnableGesture(false);
        viewPager = findView(R.id.vp_big_photo);
        tvIndicator = findView(R.id.tv_big_photo_indicator);
    }

    @Override
    public void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    @Override
    public void initData() {
        int position = 0;
        // Without extras, imgs stays empty and position stays 0, so the pager shows no page and
        // the indicator is hidden.
        if (mBundle != null) {
            ListImgsSerializable listImgsSerializable = (ListImgsSerializable) mBundle.getSerializable("ListImgsSerializable");
            if (listImgsSerializable != null && listImgsSerializable.getStringList() != null) {
                imgs.addAll(listImgsSerializable.getStringList());
            }
            position = mBundle.getInt("position", 0);
        }
        // 调用方可能传 -1（没找到点的那张），此时从第一张开始
        if (position < 0 || position >= imgs.size()) {
            position = 0;
        }
        viewPager.setAdapter(new BigPhotoAdapter());
        // Passing false skips the scroll animation, so the chosen image appears at once instead of
        // sliding in from the first.
        viewPager.setCurrentItem(position, false);
        // Called directly so the indicator is correct even when the start page is 0 and no page
        // change takes place.
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        if (imgs.size() > 1) {
            tvIndicator.setVisibility(View.VISIBLE);
            // Position is zero-based, so the third of five images shows 3/5.
            tvIndicator.setText((position + 1) + "/" + imgs.size());
        } else {
            tvIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v, int id) {

    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0, 0 turns off the closing window transition, so the viewer disappears
        // immediately.
        overridePendingTransition(0, 0);
    }

    private class BigPhotoAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so comparing identity
            // is enough to match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            String path = imgs.get(position);
            // 本地图片（如聊天中自己发出的）直接读文件，其余按服务器图片地址加载
            if (path != null && (path.startsWith("/") || path.startsWith("file://"))) {
                File file = new File(path.startsWith("file://") ? path.substring("file://".length()) : path);
                Picasso.with(BigPhotoViewActivity.this).load(file).placeholder(R.mipmap.default_image)
                        .error(R.mipmap.default_image).fit().centerInside().into(photoView);
            } else {
                // A null path also takes this branch and is passed to LoadImgUtil as it is.
                LoadImgUtil.setFitImg(BigPhotoViewActivity.this, R.mipmap.default_image, path, photoView);
            }
            photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    // Every page closes the viewer on a single tap, while pinch zoom is still
                    // handled by the PhotoView.
                    finish();
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes pages the pager discards, so views scrolled far away do not pile up in the
            // container.
            container.removeView((View) object);
        }
    }
}
