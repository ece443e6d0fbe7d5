/*
 * Event object that carries one CartDishes entry with two flags, b and isMenu; the constructor
 * fills all three, and each has a getter and a setter.
 */
package com.Lorritia.TubbanClient.EventBus_post;

import com.Lorritia.TubbanClient.Gson.Rorder_cart.CartDishes;

public class PostMenuChange_menu {
    private CartDishes cartDishes;

    /**
     * The flags are boxed Booleans and may be passed as null, so readers of getB or getIsMenu
     * should check before unboxing.
     */
    public PostMenuChange_menu(CartDishes cartDishes, Boolean b, Boolean isMenu) {
        this.cartDishes = cartDishes;
        this.b = b;
        this.isMenu = isMenu;
    }

    public CartDishes getCartDishes() {
        return cartDishes;
    }

    public void setCartDishes(CartDishes cartDishes) {
        this.cartDishes = cartDishes;
    }

    public Boolean getB() {
        return b;
    }

    public void setB(Boolean b) {
        this.b = b;
    }

    public Boolean getIsMenu() {
        return isMenu;
    }

    public void setIsMenu(Boolean isMenu) {
        this.isMenu = isMenu;
    }

    private Boolean b;
    private Boolean isMenu;
    // isMenu判断时menu传递过来的。


}
