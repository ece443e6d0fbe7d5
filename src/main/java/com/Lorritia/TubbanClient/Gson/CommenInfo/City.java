/*
 * Plain holder of one city's values with getters and setters. Adapter_ListView_SwitchCity reads
 * these values to write a tb_city row, and GridView_Adapter shows the name.
 */
package com.Lorritia.TubbanClient.Gson.CommenInfo;

/**
 * A city of the common info; also filled by hand from the tb_city rows. All values are Strings.
 */
public class City {

    /**
     * An id of "-1" marks the placeholder entry that switchCity ignores.
     */
    private String id;
    private String name;
    /**
     * hot, lon and lat stay Strings, so callers that need numbers must parse them, for example
     * with Double.parseDouble on lat.
     */
    private String hot;
    private String lon;
    private String lat;
    private String country_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHot() {
        return hot;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order; a null field prints as null inside the quotes.
        return "City{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", hot='" + hot + '\'' +
                ", lon='" + lon + '\'' +
                ", lat='" + lat + '\'' +
                ", country_id='" + country_id + '\'' +
                '}';
    }
}
