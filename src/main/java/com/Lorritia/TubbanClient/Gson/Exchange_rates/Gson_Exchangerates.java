/*
 * Gson target for the exchange-rate reply; getCode exposes the status code so callers can check it
 * before reading data.rates, which Gson leaves null when absent.
 */
package com.Lorritia.TubbanClient.Gson.Exchange_rates;

import java.util.List;

/**
 * Exchange-rate reply: the rates of the currencies under data.rates.
 */
public class Gson_Exchangerates {

    private String SESSIONID;
    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<Rates> rates;

        public List<Rates> getRates() {
            return rates;
        }
    }
}
