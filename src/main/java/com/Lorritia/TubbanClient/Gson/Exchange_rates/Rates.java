/*
 * Holds one exchange-rate record as four private Strings with getters only; nothing in the class
 * assigns them, so they stay null unless set reflectively.
 */
package com.Lorritia.TubbanClient.Gson.Exchange_rates;

public class Rates {
    private String id;
    private String iso_code;
    private String rate;
    private String last_update;

    public String getIso_code() {
        return iso_code;
    }

    public String getRate() {
        return rate;
    }

    public String getId() {
        return id;
    }

    public String getLast_update() {
        return last_update;
    }
}
