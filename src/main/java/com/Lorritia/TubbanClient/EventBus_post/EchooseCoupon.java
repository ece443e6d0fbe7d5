/*
 * Event object that pairs a coupon entry from Gson_MyCouponList with an isChoose flag. The
 * constructor sets both, and either may be null because both are object types.
 */
package com.Lorritia.TubbanClient.EventBus_post;

import com.Lorritia.TubbanClient.Gson.Coupon.Gson_MyCouponList;

public class EchooseCoupon {
    public EchooseCoupon(Boolean isChoose, Gson_MyCouponList.Data.CouponList data) {
        this.isChoose = isChoose;
        this.data = data;
    }
    private Boolean isChoose;

    public Boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(Boolean isChoose) {
        this.isChoose = isChoose;
    }

    public Gson_MyCouponList.Data.CouponList getData() {
        return data;
    }

    public void setData(Gson_MyCouponList.Data.CouponList data) {
        this.data = data;
    }

    private Gson_MyCouponList.Data.CouponList data;
}
