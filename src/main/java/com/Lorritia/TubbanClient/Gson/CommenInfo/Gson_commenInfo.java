/*
 * Models a response envelope of session id, code, message and one Data payload, where Data bundles
 * a uuid, a version string and seventeen lists of lookup entries such as Dishgroup, FoodType,
 * Weekday and CarteType. Nothing here builds or checks values: there are no constructors or
 * setters, so Data's private fields are filled only by reflection and otherwise read back as null.
 * Readers go from getData() to a list getter and must handle null at both steps.
 */
package com.Lorritia.TubbanClient.Gson.CommenInfo;

import java.util.List;

public class Gson_commenInfo {
    /**
     * The envelope fields are public as well as exposed through getters, so callers can also
     * assign them directly; Data's fields, by contrast, are private.
     */
    public String SESSIONID;
    public String code;
    public String message;
    public Data data;

    public String getSESSIONID() {
        return SESSIONID;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {

        private String uuid;
        private String version;
        private List<Currency> currency;
        private List<CuisineStyle> cuisineStyle;
        private List<Language> language;
        private List<City> city;
        private List<PaymentTool> paymentTool;
        private List<Country> country;
        private List<Dishgroup> dishgroup;
        private List<Portionunit> portionunit;
        private List<FoodType> foodType;
        private List<Foodingredient> foodingredient;
        private List<Continent> continent;
        private List<DiningOption> diningOption;
        private List<Cooktechnique> cooktechnique;
        private List<Rsubcategory> rsubcategory;
        private List<Mouthfeel> mouthfeel;
        private List<Weekday> weekday;
        private List<CarteType> carteType;

        /**
         * Each list getter returns the stored list itself, not a copy, so a caller that adds or
         * removes items changes this Data; a list absent from the input stays null rather than
         * empty.
         */
        public List<DiningOption> getDiningOption() {
            return diningOption;
        }

        public List<PaymentTool> getPaymentTool() {
            return paymentTool;
        }

        public List<City> getCity() {
            return city;
        }

        public List<Dishgroup> getDishgroup() {
            return dishgroup;
        }

        public String getUuid() {
            return uuid;
        }

        public List<Language> getLanguage() {
            return language;
        }

        public List<CuisineStyle> getCuisineStyle() {
            return cuisineStyle;
        }

        public List<Country> getCountry() {
            return country;
        }

        public List<Foodingredient> getFoodingredient() {
            return foodingredient;
        }

        public List<FoodType> getFoodType() {
            return foodType;
        }

        public List<Currency> getCurrency() {
            return currency;
        }

        public List<Cooktechnique> getCooktechnique() {
            return cooktechnique;
        }

        public String getVersion() {
            return version;
        }

        public List<Portionunit> getPortionunit() {
            return portionunit;
        }

        public List<Weekday> getWeekday() {
            return weekday;
        }

        public List<Rsubcategory> getRsubcategory() {
            return rsubcategory;
        }

        public List<Mouthfeel> getMouthfeel() {
            return mouthfeel;
        }

        public List<CarteType> getCarteType() {
            return carteType;
        }

        public List<Continent> getContinent() {
            return continent;
        }
    }
}
