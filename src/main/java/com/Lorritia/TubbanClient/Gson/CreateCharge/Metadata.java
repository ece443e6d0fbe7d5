/*
 * An empty type: instances hold no fields, so nothing can be read from them.
 */
package com.Lorritia.TubbanClient.Gson.CreateCharge;

public class Metadata {
}
