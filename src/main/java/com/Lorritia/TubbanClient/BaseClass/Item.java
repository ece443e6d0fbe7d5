/*
 * Holds one row for a pinned-section list: a type (ITEM scrolls, SECTION stays pinned), a display
 * name also returned by toString, and the dish it refers to.
 */
package com.Lorritia.TubbanClient.BaseClass;

import com.Lorritia.TubbanClient.Gson.Menu.Dishes;

public class Item {

    public static final int ITEM = 0;//不固定的，可随着ListView滑动的
    public static final int SECTION = 1;//固定的,当继承PinnedSectionListAdapter后

    //自定义的标志值type
    public final int type;
    //内容（name）
    public final String text;

    //最小分类信息
    public final Dishes dishes;

    /**
     * These are not set by the constructor and stay 0 until a caller assigns them.
     */
    public int sectionPosition;
    public int listPosition;

    public Item(int type, String text, Dishes dishes) {

        this.type = type;
        this.text = text;

        this.dishes = dishes;
    }

    @Override
    public String toString() {
        return text;
    }


}
