/*
 * Gson target for a country row: id, name, continent id, phone code and intro, all as text.
 * Identity rests on id alone, so equals and hashCode agree and list lookups match a country
 * however its other fields were filled.
 */
package com.Lorritia.TubbanClient.Gson.CommenInfo;

/**
 * Countries parsed from different replies are compared with contains(), so two of them are equal
 * when their ids are.
 */
public class Country {

    private String id;
    private String name;
    private String continent_id;
    private String phone_code;
    private String intro;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContinent_id() {
        return continent_id;
    }

    public String getPhone_code() {
        return phone_code;
    }

    public String getIntro() {
        return intro;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Country)) return false;
        Country country = (Country) o;
        // Two countries with null ids count as equal; name and the other fields are ignored.
        return id != null ? id.equals(country.id) : country.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, matching the null case of equals.
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "Country{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", continent_id='" + continent_id + '\'' +
                ", phone_code='" + phone_code + '\'' +
                ", intro='" + intro + '\'' +
                '}';
    }
}
