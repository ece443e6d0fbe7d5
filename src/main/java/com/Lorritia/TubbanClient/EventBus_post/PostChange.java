/*
 * Event object that carries an order id string and an isChoice flag, both given to the constructor
 * and changeable through setters.
 */
package com.Lorritia.TubbanClient.EventBus_post;

public class PostChange {
    public PostChange(String orderId, Boolean isChoice) {
        this.orderId = orderId;
        this.isChoice = isChoice;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public Boolean getIsChoice() {
        return isChoice;
    }

    public void setIsChoice(Boolean isChoice) {
        this.isChoice = isChoice;
    }


    private Boolean isChoice;
    private String orderId;
}
