/*
 * Builds cover image URLs from a numeric id, grouping files into directories of 10000 ids each.
 * Each method joins the base from UrlInterfaceHelper, the directory number id / 10000 + 1, and the
 * id with an optional size suffix. A null or empty id gives "", and a non-numeric or
 * out-of-int-range id makes Integer.parseInt throw NumberFormatException. Example: id "25000"
 * gives 25000 / 10000 + 1 = 3, so getCoverString_120 returns base + "3/25000_120.jpg", while id
 * "9999" lands in directory 1.
 */
package com.Lorritia.TubbanClient.Helper;

public class CoverHelper {
	// 图片按id每10000个分一个目录
	public static String getCoverString(String id) {
		String cover = "";
		int dir = 0;
		if (id != null && !id.equals("")) {
			dir = Integer.parseInt(id) / 10000 + 1;
			cover = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.COVER) + dir + "/" + id+".jpg";
		}
		return cover;
	}

	public static String getCoverString_120(String id) {
		String cover = "";
		int dir = 0;
		if (id != null&&!id.equals("")) {
			dir = Integer.parseInt(id) / 10000 + 1;
			cover = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.COVER) + dir + "/" + id
					+ "_120.jpg";
		}
		return cover;
	}
	
	public static String getCoverString_400(String id) {
		String cover = "";
		int dir = 0;
		if (id != null && !"".equals(id)) {
			dir = Integer.parseInt(id) / 10000 + 1;
			cover = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.COVER) + dir + "/" + id
					+ "_400.jpg";
		}
		return cover;
	}

	
	/**
	 * The UGC variants use a different base and insert an extra "/" before the directory, giving
	 * base + "/3/25000_120.jpg" for id "25000".
	 */
	public static String getUgcCoverString_120(String id) {
		String cover = "";
		int dir = 0;
		if (id != null&&!id.equals("")) {
			dir = Integer.parseInt(id) / 10000 + 1;
			cover = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_UGC_COVER) +"/"+ dir + "/" + id
					+ "_120.jpg";
		}
		return cover;
	}

	public static String getUgcCoverString(String id) {
		String cover = "";
		int dir = 0;
		if (id != null&&!id.equals("")) {
			dir = Integer.parseInt(id) / 10000 + 1;
			cover = UrlInterfaceHelper.getUrlByCode(UrlInterfaceHelper.id.API_UGC_COVER) +"/"+ dir + "/" + id+".jpg";
		}
		return cover;
	}
}
