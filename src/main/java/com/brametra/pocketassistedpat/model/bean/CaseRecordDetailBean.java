/*
 * Holds one case record's text fields, the patient and case identifiers, a visibility flag and a
 * list of image strings, and lets Android pass it between components as a Parcelable. The full
 * constructor fills every field at once, and plain getters and setters expose each one.
 * writeToParcel flattens the twelve strings and then the list, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Any field added or moved must change both
 * methods together, or each later value is read into the wrong field.
 */
package com.brametra.pocketassistedpat.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 *  病例详情Bean
 */
public class CaseRecordDetailBean implements Parcelable {

    /**
     * Android rebuilds instances and arrays through this creator when the object arrives in an
     * Intent or Bundle, and it looks for a public static field with exactly this name.
     */
    public static final Creator<CaseRecordDetailBean> CREATOR = new Creator<CaseRecordDetailBean>() {
        @Override
        public CaseRecordDetailBean createFromParcel(Parcel in) {
            return new CaseRecordDetailBean(in);
        }

        @Override
        public CaseRecordDetailBean[] newArray(int size) {
            // Returns an empty array of the requested size, with every slot null.
            return new CaseRecordDetailBean[size];
        }
    };

    /**
     * 时间
     */
    private String tv_date;
    /**
     * 内容
     */
    private String tv_content;
    /**
     * 病人主诉
     */
    private String tv_patient_complaint;
    /**
     * 现病史
     */
    private String tv_current_disease;
    /**
     * 检验(查)项目
     */
    private String tv_examination;
    /**
     * 二次检验(查)
     */
    private String tv_second_examination;
    /**
     * 诊断
     */
    private String tv_diagnosis;
    /**
     * 处理意见(医嘱)
     */
    private String tv_doctor_suggestion;
    /**
     * 用法(历史病例备注)
     */
    private String tv_suggestion;
    /**
     * 是否公开
     */
    private String open;

    /**
     * Returns the stored text as is rather than a boolean, and returns null when the flag was
     * never set.
     */
    public String isOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }



    /**
     * Identifiers for the patient and the case; they travel in the parcel right after open.
     */
    private String patientId;
    private String caseId;

    /**
     * 上传的图片
     */
    private List<String> images;

    /**
     * Leaves every field null, including images, so code reading the list must handle null.
     */
    public CaseRecordDetailBean() {
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show up
     * here.
     */
    public CaseRecordDetailBean(String tv_date, String tv_content, String tv_patient_complaint, String tv_current_disease, String tv_examination, String tv_second_examination, String tv_diagnosis, String tv_doctor_suggestion, String tv_suggestion, String open, String patientId, String caseId, List<String> images) {
        this.tv_date = tv_date;
        this.tv_content = tv_content;
        this.tv_patient_complaint = tv_patient_complaint;
        this.tv_current_disease = tv_current_disease;
        this.tv_examination = tv_examination;
        this.tv_second_examination = tv_second_examination;
        this.tv_diagnosis = tv_diagnosis;
        this.tv_doctor_suggestion = tv_doctor_suggestion;
        this.tv_suggestion = tv_suggestion;
        this.open = open;
        this.patientId = patientId;
        this.caseId = caseId;
        this.images = images;
    }

    public String getTv_date() {
        return tv_date;
    }

    public void setTv_date(String tv_date) {
        this.tv_date = tv_date;
    }

    public String getTv_content() {
        return tv_content;
    }

    public void setTv_content(String tv_content) {
        this.tv_content = tv_content;
    }

    public String getTv_patient_complaint() {
        return tv_patient_complaint;
    }

    public void setTv_patient_complaint(String tv_patient_complaint) {
        this.tv_patient_complaint = tv_patient_complaint;
    }

    public String getTv_current_disease() {
        return tv_current_disease;
    }

    public String getPatientId() {
        return patientId;
    }

    public void setPatientId(String patientId) {
        this.patientId = patientId;
    }

    public String getCaseId() {
        return caseId;
    }

    public void setCaseId(String caseId) {
        this.caseId = caseId;
    }

    public void setTv_current_disease(String tv_current_disease) {
        this.tv_current_disease = tv_current_disease;
    }

    public String getTv_examination() {
        return tv_examination;
    }

    public void setTv_examination(String tv_examination) {
        this.tv_examination = tv_examination;
    }

    public String getTv_second_examination() {
        return tv_second_examination;
    }

    public void setTv_second_examination(String tv_second_examination) {
        this.tv_second_examination = tv_second_examination;
    }

    public String getTv_diagnosis() {
        return tv_diagnosis;
    }

    public void setTv_diagnosis(String tv_diagnosis) {
        this.tv_diagnosis = tv_diagnosis;
    }

    public String getTv_doctor_suggestion() {
        return tv_doctor_suggestion;
    }

    public void setTv_doctor_suggestion(String tv_doctor_suggestion) {
        this.tv_doctor_suggestion = tv_doctor_suggestion;
    }

    public String getTv_suggestion() {
        return tv_suggestion;
    }

    public void setTv_suggestion(String tv_suggestion) {
        this.tv_suggestion = tv_suggestion;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: nine text fields, then open,
     * patientId and caseId, then the list. A string written as null comes back as null.
     */
    protected CaseRecordDetailBean(Parcel in) {
        tv_date = in.readString();
        tv_content = in.readString();
        tv_patient_complaint = in.readString();
        tv_current_disease = in.readString();
        tv_examination = in.readString();
        tv_second_examination = in.readString();
        tv_diagnosis = in.readString();
        tv_doctor_suggestion = in.readString();
        tv_suggestion = in.readString();
        open = in.readString();
        patientId = in.readString();
        caseId = in.readString();
        // Reads the list written by writeList; if images was null when written, this yields null.
        images = in.readArrayList(List.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero because none of the flattened values is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay in step with the Parcel constructor; for example, swapping two
        // lines here puts a diagnosis into the examination field on the receiving side.
        dest.writeString(tv_date);
        dest.writeString(tv_content);
        dest.writeString(tv_patient_complaint);
        dest.writeString(tv_current_disease);
        dest.writeString(tv_examination);
        dest.writeString(tv_second_examination);
        dest.writeString(tv_diagnosis);
        dest.writeString(tv_doctor_suggestion);
        dest.writeString(tv_suggestion);
        dest.writeString(open);
        dest.writeString(patientId);
        dest.writeString(caseId);
        // The list goes last, after all twelve strings, matching the final read in the
        // constructor.
        dest.writeList(images);
    }
}
