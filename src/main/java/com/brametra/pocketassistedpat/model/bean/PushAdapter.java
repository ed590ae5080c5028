/*
 * Holds a single push on or off flag, set at construction and changeable through setPush.
 */
package com.brametra.pocketassistedpat.model.bean;

public class PushAdapter {

    private boolean isPush;

    public boolean isPush() {
        return isPush;
    }

    public void setPush(boolean push) {
        isPush = push;
    }

    public PushAdapter(boolean isPush){
        this.isPush = isPush;
    }


}
