/*
 * Event object that holds one isClear flag, set by the constructor and changeable through the
 * setter.
 */
package com.Lorritia.TubbanClient.EventBus_post;

public class Clear {
    public Clear(Boolean isClear) {
        this.isClear = isClear;
    }

    private Boolean isClear=false;

    public Boolean getIsClear() {
        return isClear;
    }

    public void setIsClear(Boolean isClear) {
        this.isClear = isClear;
    }

}
