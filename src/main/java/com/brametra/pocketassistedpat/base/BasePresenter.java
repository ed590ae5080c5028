package com.brametra.pocketassistedpat.base;

/**
 * MVP 中 Presenter 的基础接口，start 开始加载界面数据。
 */
public interface BasePresenter {

    void start();
}
