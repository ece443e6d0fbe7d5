/*
 * Carries the topic_id, ps and p values as strings; toMap returns a new HashMap with each value
 * under its KEY constant, and null for any field that was never set.
 */
package com.Lorritia.TubbanClient.javabean.Discover;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class DiscoverCommentList extends AbsParams {

	public final String KEY_TOPIC_ID = "topic_id";
	public final String KEY_PS = "ps";
	public final String KEY_P = "p";
	public String topic_id;
	public String ps;
	public String p;

	@Override
	public Map<String, Object> toMap() {
		Map<String , Object> ret = new HashMap<String, Object>();
		ret.put(KEY_TOPIC_ID, topic_id);
		ret.put(KEY_PS, ps);
		ret.put(KEY_P, p);
		return ret;
	}

}
