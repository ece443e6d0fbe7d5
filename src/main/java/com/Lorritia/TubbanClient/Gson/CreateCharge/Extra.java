/*
 * Declares no fields or methods, so instances carry no data at all.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

public class Extra {
}
