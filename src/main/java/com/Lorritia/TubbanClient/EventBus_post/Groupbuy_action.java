package com.Lorritia.TubbanClient.EventBus_post;

/**
 * EventBus event for a change to the user's group-buy orders: type 1 asks MyGrouponOrder to
 * refresh at once, other types on its next resume.
 */
public class Groupbuy_action {
    public Groupbuy_action() {
    }

    private int type;
    private int stay;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setStay(int stay) {
        this.stay = stay;
    }
}
