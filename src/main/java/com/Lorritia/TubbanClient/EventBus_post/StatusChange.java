package com.Lorritia.TubbanClient.EventBus_post;

/**
 * EventBus event from RestaurantMenu to its menu fragments: b true sets the rorder carts on the
 * menus, false cancels them.
 */
public class StatusChange {
    public StatusChange(Boolean b) {
        this.b = b;
    }

    public Boolean b;

    public void setB(Boolean b) {
        this.b = b;
    }
}
