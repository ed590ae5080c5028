/*
 * Pairs a record id with a map from string keys to OptionAttrValue entries.
 */
package com.brametra.pocketassistedpat.model.bean;

import java.util.Map;

/**
 * 题目属性或复选题选项内容对象
 */
public class OptionValue {
    private String id;//记录id
    private Map<String, OptionAttrValue> vals;


    public OptionValue(){
    }

    public OptionValue(String id, Map<String, OptionAttrValue> vals) {
        this.id = id;
        this.vals = vals;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored map itself, so edits made through it change this object; it is null after
     * the no-argument constructor.
     */
    public Map<String, OptionAttrValue> getVals() {
        return vals;
    }

    public void setVals(Map<String, OptionAttrValue> vals) {
        this.vals = vals;
    }
}
