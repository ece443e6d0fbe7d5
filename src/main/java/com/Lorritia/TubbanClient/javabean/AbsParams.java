/*
 * Base for serializable request parameters that expose their values as a key-value map.
 */
package com.Lorritia.TubbanClient.javabean;

import java.io.Serializable;
import java.util.Map;

public abstract class AbsParams implements Serializable{
    public abstract Map<String,Object> toMap();
}
