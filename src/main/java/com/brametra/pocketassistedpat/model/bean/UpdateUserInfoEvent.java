/*
 * Holds a patient profile in public fields that the single constructor fills; its arguments take
 * realName, age and sex in a different order from the field declarations.
 */
package com.brametra.pocketassistedpat.model.bean;

public class UpdateUserInfoEvent {


    public String patientId;
    public String headImg;
    public int sex;
    public int age;
    public String realName;
    public String allergy;

    public UpdateUserInfoEvent(String patientId, String headImg, String realName, int age, int sex, String allergy) {
        this.patientId = patientId;
        this.headImg = headImg;
        this.realName = realName;
        this.age = age;
        this.sex = sex;
        this.allergy = allergy;
    }
}
