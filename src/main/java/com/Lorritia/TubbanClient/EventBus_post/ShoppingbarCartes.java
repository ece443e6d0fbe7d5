/*
 * Event object that holds a CartDishes entry, an isAdd flag and a public num string. It has no
 * explicit constructor, so all three start null and are filled through the setters and the field.
 */
package com.Lorritia.TubbanClient.EventBus_post;

import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;

public class ShoppingbarCartes {
    private CartDishes cartDishes;
    private Boolean isAdd;

    public CartDishes getCartDishes() {
        return cartDishes;
    }

    public void setCartDishes(CartDishes cartDishes) {
        this.cartDishes = cartDishes;
    }

    public Boolean getIsAdd() {
        return isAdd;
    }

    public void setIsAdd(Boolean isAdd) {
        this.isAdd = isAdd;
    }

    public String num;
}
