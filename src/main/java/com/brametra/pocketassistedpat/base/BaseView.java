package com.brametra.pocketassistedpat.base;

/**
 * MVP 中 View 的基础接口，presenter 创建后通过 setPresenter 交给界面。
 */
public interface BaseView<P> {

    void setPresenter(P presenter);
}
