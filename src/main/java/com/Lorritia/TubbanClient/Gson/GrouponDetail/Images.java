/*
 * Pairs a meal_id with a uuid for one entry of GroupData's images list; Serializable so that list
 * can be serialized.
 */
package com.Lorritia.TubbanClient.Gson.GrouponDetail;

import java.io.Serializable;

public class Images implements Serializable {

    private String meal_id;
    private String uuid;

    public String getMeal_id() {
        return meal_id;
    }

    public String getUuid() {
        return uuid;
    }





}
