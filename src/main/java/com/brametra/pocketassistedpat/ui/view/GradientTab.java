/*
 * Builds a vertical tab in code: an icon above a one-line label, with a red dot over the icon's
 * top-right corner. The two icon resources, the highlight colour and the selected flag live in
 * fields. Every setter that changes one of them calls updateState, which picks the icon and the
 * text colour. The red dot is toggled separately and does not depend on selection.
 */
package com.brametra.pocketassistedpat.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brametra.pocketassistedpat.base.Global;

/**
 * 首页底部导航的一个标签：上面是图标（右上角带未读红点），下面是文字。
 * 选中时换成选中图标，文字变为高亮色
 */
public class GradientTab extends LinearLayout {

    /**
     * Text colour of an unselected tab; it is fixed, unlike highlightColor.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#999999");

    private ImageView ivIcon;
    private TextView tvTitle;
    private View redDot;

    /**
     * Both start at 0 until setTextAndIcon runs, and updateState leaves the image unchanged while
     * the chosen id is 0.
     */
    private int iconRes;
    private int iconSelectedRes;
    private int highlightColor = Color.parseColor("#2098FA");
    private boolean tabSelected;

    public GradientTab(Context context) {
        // Delegates so that both constructors share the same layout setup.
        this(context, null);
    }

    public GradientTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        initView(context);
    }

    private void initView(Context context) {
        FrameLayout iconFrame = new FrameLayout(context);
        // The icon is 24 dp square and the dot is 8 dp.
        int iconSize = Global.dp2px(24);
        int dotSize = Global.dp2px(8);

        ivIcon = new ImageView(context);
        ivIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(iconSize, iconSize);
        // 给红点在右上角留出位置
        iconParams.setMargins(dotSize / 2, dotSize / 2, dotSize / 2, 0);
        // With half-dot margins the frame wraps to 32 dp wide and 28 dp tall, so the dot pinned
        // top-right overlaps the icon's corner by half its width and height.
        iconFrame.addView(ivIcon, iconParams);

        redDot = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.parseColor("#F5484C"));
        redDot.setBackgroundDrawable(dot);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dotSize, dotSize);
        dotParams.gravity = Gravity.TOP | Gravity.RIGHT;
        iconFrame.addView(redDot, dotParams);
        // The dot stays hidden until setRedDotVisible(true).
        redDot.setVisibility(GONE);

        addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tvTitle = new TextView(context);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = Global.dp2px(2);
        addView(tvTitle, titleParams);

        // Applies the unselected text colour at once; no icon is set yet because both resource ids
        // are still 0.
        updateState();
    }

    /**
     * @param text         标签文字
     * @param icon         未选中图标
     * @param iconSelected 选中图标
     */
    public void setTextAndIcon(String text, int icon, int iconSelected) {
        tvTitle.setText(text);
        this.iconRes = icon;
        this.iconSelectedRes = iconSelected;
        // Re-applies the state so the new icons take effect whether or not the tab is currently
        // selected.
        updateState();
    }

    /**
     * 选中时文字的颜色
     */
    public void setHighlightColor(int color) {
        this.highlightColor = color;
        updateState();
    }

    public void setTabSelected(boolean selected) {
        this.tabSelected = selected;
        updateState();
    }

    public void setRedDotVisible(boolean visible) {
        // updateState never touches the dot, so its visibility survives selection changes.
        redDot.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updateState() {
        int res = tabSelected ? iconSelectedRes : iconRes;
        // A resource id of 0 means no icon, and the current image is kept rather than cleared.
        if (res != 0) {
            ivIcon.setImageResource(res);
        }
        tvTitle.setTextColor(tabSelected ? highlightColor : NORMAL_COLOR);
    }
}
