/*
 * Carries one boolean, isTurnBack, set at construction and changeable by the setter; there is no
 * no-argument constructor.
 */
package com.brametra.pocketassistedpat.model.bean;

public class WebShopActivityBackEvent {
    private  boolean isTurnBack;

    public boolean isTurnBack() {
        return isTurnBack;
    }

    public void setTurnBack(boolean turnBack) {
        isTurnBack = turnBack;
    }

    public WebShopActivityBackEvent(boolean isTurnBack) {
        this.isTurnBack = isTurnBack;
    }
}
