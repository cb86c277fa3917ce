package com.jalbedor.sdk;

/**
 * The server addresses that URLUtils caches under url_list_content.
 */
public class URLListContent {
	public String burl;
	public String purl;
	public String rurl;
	public String hsburl;
	public String iurl;
	public String logurl;
	public long syncafter;
	public String popadurl;
	public String djs;
	public String feedbackurl;
}
