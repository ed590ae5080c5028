package com.brametra.pocketassistedpat.base;

import android.view.View;

/**
 * 界面操作接口：BaseActivity 和 BaseFragment 在布局加载后依次调用 initView、initListener、initData。
 * 点击事件先到 onClick(View)，未被基类处理的再交给 onClick(View, int)。
 */
public interface IUIOperation extends View.OnClickListener {

    /**
     * 界面布局文件
     */
    int getLayoutRes();

    /**
     * 查找子控件
     */
    void initView();

    /**
     * 设置监听器
     */
    void initListener();

    /**
     * 初始化数据
     */
    void initData();

    /**
     * 点击事件
     *
     * @param v  被点击的控件
     * @param id 控件的id
     */
    void onClick(View v, int id);
}
