package com.jalbedor.sdk;

/**
 * The feed ad (Util.INFOADURL); the tree holds no feed job, so it is the data that SdkHandler hands on.
 */
public class InfoAd {
	public static class InfoItem {
	}
}
