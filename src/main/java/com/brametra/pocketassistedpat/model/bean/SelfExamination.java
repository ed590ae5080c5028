/*
 * One self-check item offered in a selectable list. Its identity and labels are fixed at
 * construction, while the added and checked flags change as the user picks items in the list.
 */
package com.brametra.pocketassistedpat.model.bean;

/**
 * 可添加的自检项目, id 为检查项 optionId
 * added/checked 为列表中的本地状态
 */
public class SelfExamination {
    private String id;
    private String examinationId;
    private String name;
    private String unit;
    private boolean added;
    private boolean checked;

    public SelfExamination(String id, String examinationId, String name, String unit, boolean added, boolean checked) {
        this.id = id;
        this.examinationId = examinationId;
        this.name = name;
        this.unit = unit;
        this.added = added;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * Only this object's local state changes. Nothing in this class sends the change to the
     * server.
     */
    public void setAdded(boolean added) {
        this.added = added;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
