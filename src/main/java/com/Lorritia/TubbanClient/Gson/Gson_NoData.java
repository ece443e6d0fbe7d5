/*
 * Response envelope with public fields only; data is typed Object, so its payload is untyped.
 */
package com.Lorritia.TubbanClient.Gson;

public class Gson_NoData {
    public String SESSIONID;
    public String code;
    public String message;
    public Object data;
}
