/*
 * Serializable upload job for UpLoadIntentService: a list of local image files plus one comment
 * payload. Each constructor fills the file list and one payload field and leaves the other two
 * null. The service checks params, then discoverComment, then createComment_groupbuy to pick the
 * submission call and source code.
 */
package com.Lorritia.TubbanClient.service;

import com.Lorritia.TubbanClient.javabean.Discover.DiscoverComment;
import com.Lorritia.TubbanClient.javabean.commentadd.CommentAddParams;
import com.Lorritia.TubbanClient.javabean.commentlist.CreateComment_groupbuy;

import java.io.Serializable;
import java.util.List;

public class Msg implements Serializable{
	public List<LocalFile> localFile;//文件路径集合

	public CommentAddParams params;//为普通提交的参数
	public DiscoverComment discoverComment;
	public CreateComment_groupbuy createComment_groupbuy;

	public Msg(List<LocalFile> local,CommentAddParams params){
		this.localFile=local;
		this.params=params;
	}

    public Msg(List<LocalFile> local, DiscoverComment params) {
        this.localFile = local;
        this.discoverComment = params;
    }

	public Msg(List<LocalFile> local, CreateComment_groupbuy params) {
		this.localFile = local;
		this.createComment_groupbuy = params;
	}
}
