package com.brametra.pocketassistedpat.model.bean;

import com.google.gson.Gson;

/**
 * 客服(七鱼)用户资料中的一项: {"key":..,"value":..,"index":..}
 * index 没有设置时不输出
 */
public class YsfuserBean {

    private String key;
    private String value;
    private Integer index;

    public YsfuserBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * 输出为 JSON 对象, 所以 List 的 toString 就是客服需要的 JSON 数组
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
