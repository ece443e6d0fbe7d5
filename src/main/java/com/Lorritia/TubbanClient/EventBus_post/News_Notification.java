/*
 * Event that MyApplication posts for every push notification and custom message.
 */
package com.Lorritia.TubbanClient.EventBus_post;

public class News_Notification {

    public News_Notification() {
    }

    private Boolean isSend = true;

}
