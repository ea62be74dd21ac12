package com.bradera.service;

/**
 * Holder for ad data.
 */
public class CatfishService$AdsHelper {
	
	/**
	 * Plain mutable holder. Numbers start at 0 and strings start as null.
	 */
	public int ads_id = 0;
	public int ads_pos = 0;
	public int ads_expcount = 0;
	public long ads_img_size = 0;
	
	public String ads_img_path;
	public String ads_img_url;
	public String ads_uri;
}
