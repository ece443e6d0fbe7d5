/*
 * Serializable wrapper for one local image path, carried inside Msg.
 */
package com.Lorritia.TubbanClient.service;

import java.io.Serializable;

public class LocalFile implements Serializable{
	public String path;//文件路径
	public LocalFile(String pp){
		this.path=pp;
	}
}
