/*
 * Wraps a single list of Country objects; toString prints it through List.toString, or as
 * list=null when unset.
 */
package com.Lorritia.TubbanClient.Gson.Discover.LocalCountry;

import com.Lorritia.TubbanClient.Gson.CommenInfo.Country;

import java.util.List;

public class Gson_LocalCountry {


    public List<Country> list;

    @Override
    public String toString() {
        return "Gson_LocalCountry{" +
                "list=" + list +
                '}';
    }
}
