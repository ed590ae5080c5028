/*
 * Groups a SelectDTdoctorTag and a SelectDTuser into one payload object. Both references are
 * stored as given, with no copy, and both are null after the no-argument constructor.
 */
package com.brametra.pocketassistedpat.model.bean;

public class SelectDTBeanObject{
    private SelectDTdoctorTag doctorTag;
    private SelectDTuser user;

    public SelectDTBeanObject(){
    }

    public SelectDTBeanObject(SelectDTdoctorTag doctorTag, SelectDTuser user) {
        this.doctorTag = doctorTag;
        this.user = user;
    }

    public SelectDTdoctorTag getDoctorTag() {
        return doctorTag;
    }

    public void setDoctorTag(SelectDTdoctorTag doctorTag) {
        this.doctorTag = doctorTag;
    }

    public SelectDTuser getUser() {
        return user;
    }

    public void setUser(SelectDTuser user) {
        this.user = user;
    }

}
