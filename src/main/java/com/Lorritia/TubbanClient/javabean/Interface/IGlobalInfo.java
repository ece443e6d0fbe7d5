/*
 * Empty interface: it declares no methods, so implementing it adds nothing.
 */
package com.Lorritia.TubbanClient.javabean.Interface;

public interface IGlobalInfo {

}
