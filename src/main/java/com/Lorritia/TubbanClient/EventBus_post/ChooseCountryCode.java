/*
 * Event object that carries a chosen Country with an isChoose flag; the constructor sets both,
 * replacing the false default, and the setters allow later changes.
 */
package com.Lorritia.TubbanClient.EventBus_post;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;

public class ChooseCountryCode {
    public ChooseCountryCode(Boolean isChoose, Country country) {
        this.isChoose = isChoose;
        this.country = country;
    }

    private Boolean  isChoose=false;
    private Country country;


    public Boolean getIsChoose() {
        return isChoose;
    }

    public void setIsChoose(Boolean isChoose) {
        this.isChoose = isChoose;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

}
