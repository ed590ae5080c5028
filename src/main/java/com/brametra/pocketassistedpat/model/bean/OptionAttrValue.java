/*
 * Holds one option attribute: an int index, a value of any type, a description and an lv string,
 * all set by the constructor or setters.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 复选题选项属性值对象
 */
public class OptionAttrValue {

    private int idx;//索引号
    private Object val;//值，可以是字符串，也可以是数字，也可以是一个对象
    private String ps;//该选项含义的说明
    private String lv;

    public OptionAttrValue(){}

    public OptionAttrValue(int idx, Object val, String ps, String lv) {
        this.idx = idx;
        this.val = val;
        this.ps = ps;
        this.lv = lv;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    /**
     * Returns the value as Object, so callers must check its runtime type before casting, since
     * strings, numbers and objects may all be stored.
     */
    public Object getVal() {
        return val;
    }

    public void setVal(Object val) {
        this.val = val;
    }

    public String getPs() {
        return ps;
    }

    public void setPs(String ps) {
        this.ps = ps;
    }

    public String getLv() {
        return lv;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }
}
