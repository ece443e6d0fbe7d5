/*
 * Event object that carries a DishRecommends with an isAdd flag. The two-argument constructor
 * fills both, while the no-argument one leaves them null for the setters to fill. Both
 * constructors leave isChange null.
 */
package com.Lorritia.TubbanClient.EventBus_post;

import com.Lorritia.TubbanClient.Gson.RecommendsDishes.DishRecommends;

public class ShoppingCartes {
    private DishRecommends dishRecommends;
    private Boolean isAdd;
    private Boolean isChange;

    public ShoppingCartes(DishRecommends dishRecommends, Boolean isAdd) {
        this.dishRecommends = dishRecommends;
        this.isAdd = isAdd;
    }

    public ShoppingCartes() {
    }

    public DishRecommends getDishRecommends() {
        return dishRecommends;
    }

    public void setDishRecommends(DishRecommends dishRecommends) {
        this.dishRecommends = dishRecommends;
    }

    public Boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Boolean isAdd) {
        this.isAdd = isAdd;
    }
}
