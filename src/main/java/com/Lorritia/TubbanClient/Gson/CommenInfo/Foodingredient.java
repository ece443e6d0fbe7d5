/*
 * Holds a named entry with an id and a list of Ingredient entries, each also an id and name,
 * forming a two-level tree.
 */
package com.Lorritia.TubbanClient.Gson.CommenInfo;

import java.util.List;

public class Foodingredient {

    private String id;
    private String name;
    private List<Ingredient> ingredient;

    /**
     * Returns the held list itself, so changes a caller makes show in this object; it is null when
     * never set.
     */
    public List<Ingredient> getIngredient() {
        return ingredient;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public static class Ingredient {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
