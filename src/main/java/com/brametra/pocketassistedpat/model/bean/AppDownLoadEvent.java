/*
 * Carries one stop flag; the no-argument constructor leaves it false, the other sets it directly.
 */
package com.brametra.pocketassistedpat.model.bean;

public class AppDownLoadEvent {

    private boolean isStop;

    public boolean isStop() {
        return isStop;
    }

    public void setStop(boolean stop) {
        isStop = stop;
    }

    public AppDownLoadEvent() {
    }

    public AppDownLoadEvent(boolean isStop) {
        this.isStop = isStop;
    }
}
