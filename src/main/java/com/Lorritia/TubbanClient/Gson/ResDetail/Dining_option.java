package com.Lorritia.TubbanClient.Gson.ResDetail;

/**
 * Declares no fields, so list elements of this type carry no values.
 */
public class Dining_option {
}
