package com.Lorritia.TubbanClient.Gson.RecommendsDishes;

import java.util.List;

public class Gson_ResRecommends {

    private String SESSIONID;
    private String code;
    private String message;

    private Data data;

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
    /**
     * Data is static, so it can be created without an outer instance. dishes stays null unless
     * set, so callers check it before iterating.
     */
    public static class Data{

        private List<DishRecommends> dishes;

        private String cart_dish_num;

        public String getCart_dish_num() {
            return cart_dish_num;
        }

        public void setCart_dish_num(String cart_dish_num) {
            this.cart_dish_num = cart_dish_num;
        }

        public List<DishRecommends> getDishes() {
            return dishes;
        }

        public void setDishes(List<DishRecommends> dishes) {
            this.dishes = dishes;
        }
    }
}
