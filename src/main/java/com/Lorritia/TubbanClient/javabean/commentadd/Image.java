/*
 * Declares an empty class that has no fields or methods.
 */
package com.Lorritia.TubbanClient.javabean.commentadd;

public class Image {
}
