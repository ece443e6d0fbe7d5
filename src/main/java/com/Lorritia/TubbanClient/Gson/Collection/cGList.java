package com.Lorritia.TubbanClient.Gson.Collection;

import com.Lorritia.TubbanClient.Gson.Groupon.MealList;

/**
 * A collected group-buy deal; same shape as the deal list's MealList.
 */
public class cGList extends MealList {
}
