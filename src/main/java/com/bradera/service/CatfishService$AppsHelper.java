package com.bradera.service;

/**
 * Holder for app data.
 */
public class CatfishService$AppsHelper {
	/**
	 * Plain mutable holder. Numbers start at 0 and strings start as null.
	 */
	public int apps_id = 0;
	public int priv = 0;
	public int apps_type = 0;
	public String name;
	public String packagename;
	public String icon_path;
	public String icon_url;
	public String ps_url;
}
