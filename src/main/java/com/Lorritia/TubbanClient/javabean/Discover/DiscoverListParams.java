/*
 * Carries country_id, ps and p as strings; each toMap call builds a new HashMap holding all three
 * under their KEY constants, with null for any unset field.
 */
package com.Lorritia.TubbanClient.javabean.Discover;

import com.Lorritia.TubbanClient.javabean.AbsParams;

import java.util.HashMap;
import java.util.Map;

public class DiscoverListParams extends AbsParams{
	public final String KEY_COUNTRY_ID = "country_id";
	public final String KEY_PS = "ps";
	public final String KEY_P = "p";
	public String country_id;
	public String ps;
	public String p;
	@Override
	public Map<String, Object> toMap() {
		Map<String, Object> ret = new HashMap<String, Object>();
		ret.put(KEY_PS, ps);
		ret.put(KEY_P, p);
		ret.put(KEY_COUNTRY_ID, country_id);
		return ret;
	}

}
