/*
 * Payment tool entry: string id and name, readable here but never set.
 */
package com.Lorritia.TubbanClient.Gson.CommenInfo;

public class PaymentTool {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
