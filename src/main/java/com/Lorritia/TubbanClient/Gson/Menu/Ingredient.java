package com.Lorritia.TubbanClient.Gson.Menu;

//制作材料
public class Ingredient {
}
