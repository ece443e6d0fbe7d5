/*
 * Holds a dish price as text. price, num and portionunit_id have getters and setters, so callers
 * can build or change a Price, while portionunit_name is read-only. Amounts stay Strings, so
 * "12.50" comes back exactly as stored, with no rounding or parsing.
 */
package com.Lorritia.TubbanClient.Gson.Menu;

import java.io.Serializable;

public class Price implements Serializable {
    private String price;
    private String num;
    private String portionunit_id;

    private String portionunit_name;

    public String getPortionunit_name() {
        return portionunit_name;
    }

    /**
     * Prints all four fields, e.g. Price{price='12.50', num='null', ...} when num is unset.
     */
    @Override
    public String toString() {
        return "Price{" +
                "price='" + price + '\'' +
                ", num='" + num + '\'' +
                ", portionunit_id='" + portionunit_id + '\'' +
                ", portionunit_name='" + portionunit_name + '\'' +
                '}';
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPortionunit_id(String portionunit_id) {
        this.portionunit_id = portionunit_id;
    }

    public String getPrice() {


        return price;
    }

    public String getNum() {
        return num;
    }

    public String getPortionunit_id() {
        return portionunit_id;
    }
}
