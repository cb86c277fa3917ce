/*
 * Holds the shared log tag for the offer classes' warnings and errors.
 */
package com.adsmogo.offers.util;

public class MogoOffersUtil {
	public static final String ADSMOGO = "AdsMOGO Offer";
}
