package com.Lorritia.TubbanClient.Gson.Menu;

//口感
public class Mouthfeel {
}
