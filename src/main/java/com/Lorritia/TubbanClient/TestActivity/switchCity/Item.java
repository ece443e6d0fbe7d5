/*
 * Holds one row of the city list: a kind flag (ITEM or SECTION), an optional title that toString
 * returns, the cities shown in the row, and the row's section and list indices.
 */
package com.Lorritia.TubbanClient.TestActivity.switchCity;

import com.Lorritia.TubbanClient.Gson.CommenInfo.City;

import java.util.List;

//组合类由子项和段落组成包含标题对象。用于listview 的item
public class Item{
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public final int type;
    public String text;
    public List<City> list;
    public int sectionPosition;
    public int listPosition;


    public Item(int type, String text, List<City> list) {
        this.list = list;
        this.text = text;
        this.type = type;
    }


    @Override
    public String toString() {
        return text;
    }
}
