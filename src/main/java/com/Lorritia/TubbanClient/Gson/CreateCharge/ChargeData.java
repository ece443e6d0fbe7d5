/*
 * Holds the fields of a payment charge: identifiers, amount and refund totals, currency, channel,
 * timing fields and failure details, plus nested Credential, Refunds, Metadata and Extra objects.
 * Every scalar, amounts and flags included, is kept as a String, so callers parse numbers or
 * booleans themselves and get null when a value was never set.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

public class ChargeData {

    private String order_no;
    private String app;
    private String livemode;
    private String currency;
    /**
     * Metadata declares no fields, so this holds only an empty object or null.
     */
    private Metadata metadata;
    private String time_settle;
    private String time_expire;
    private String failure_code;
    private String id;
    private String subject;
    private String failure_msg;
    private String client_ip;
    private String channel;
    /**
     * Extra is likewise empty, so nothing beyond its presence can be read from it.
     */
    private Extra extra;
    private String amount_refunded;
    private String refunded;
    private String time_paid;
    /**
     * Carries the per-channel payment payload, with one member each for Wx and Alipay.
     */
    private Credential credential;
    private Refunds refunds;
    private String amount;
    private String description;
    private String transaction_no;
    private String body;

    public String getOrder_no() {
        return order_no;
    }

    public Extra getExtra() {
        return extra;
    }

    public String getApp() {
        return app;
    }

    public String getLivemode() {
        return livemode;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTime_settle() {
        return time_settle;
    }

    public String getTime_expire() {
        return time_expire;
    }

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getFailure_msg() {
        return failure_msg;
    }

    public String getChannel() {
        return channel;
    }

    public Metadata getMetadata() {
        return metadata;
    }

    public String getBody() {
        return body;
    }

    public Credential getCredential() {
        return credential;
    }

    public String getClient_ip() {
        return client_ip;
    }

    public String getDescription() {
        return description;
    }

    public String getAmount_refunded() {
        return amount_refunded;
    }

    public String getRefunded() {
        return refunded;
    }

    public String getTime_paid() {
        return time_paid;
    }

    public String getFailure_code() {
        return failure_code;
    }

    public Refunds getRefunds() {
        return refunds;
    }

    public String getCreated() {
        return created;
    }

    public String getTransaction_no() {
        return transaction_no;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Declared after the getters but an ordinary instance field like the rest, since Java field
     * order does not affect getCreated().
     */
    private String created;


}
