package com.brametra.pocketassistedpat.model.bean;

/**
 * 搜索到的一份患者档案, 目前没有代码读取其中字段
 */
public class SearchPatientArchivesBean {
}
