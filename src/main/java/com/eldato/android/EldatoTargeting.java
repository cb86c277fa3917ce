/*
 * Holds process-wide ad targeting settings in static fields: run mode, banner alignment, gender,
 * birth date, postal code, keywords, phone number, channel and developer names. Most setters store
 * the value directly, with null replaced by a default for gender, channel, run mode and alignment;
 * getters return the stored objects as they are. The static initializer runs resetData once at
 * class load, so all reset fields start from the same defaults.
 */
package com.eldato.android;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 基本定向信息.
 */
public class EldatoTargeting {
	// 运行模式,取值正常模式(NORMAL)和测试模式(TEST).
	private static RunMode runMode = null;

	public enum RunMode {
		NORMAL, TEST
	};

	// 广告显示位置，取值可上和下
	private static AdAlign adAlign = AdAlign.BOTTOM; // top ,bottom

	public enum AdAlign {
		TOP, BOTTOM
	}

	// 性别
	private static Gender gender = Gender.UNKNOWN;

	public enum Gender {
		UNKNOWN, MALE, FEMALE
	}

	// 出生日期
	private static GregorianCalendar birthDate = null;

	// 邮政编码
	private static String postalCode = null;

	// 关键词
	private static String keywords = null;

	/**
	 * Created lazily by addKeyword; it stays null until a keyword is added or setKeywordSet
	 * supplies a set.
	 */
	private static Set<String> keywordSet = null;

	// 用户手机号
	private static String telephoneNumber = null;

	// 开发者渠道来源
	private static Channel channel = Channel.OTHER;

	// 开发者相关信息
	private static String appName;

	private static String companyName;

	// Dex 文件的加载状态
	public static int DEX_LOAD_STATUS = 0;

	// 渠道来源
	public enum Channel {
		ADVIEW,
		EOE, GOOGLEMARKET, APPCHINA, HIAPK, GFAN, GOAPK, NDUOA, OTHER
	}

	public static void addKeyword(String keyword) {
		if (keywordSet == null)
			keywordSet = new HashSet<String>();
		keywordSet.add(keyword);
	}

	public static AdAlign getAdAlign() {
		return adAlign;
	}

	public static int getAge() {
		if (birthDate != null) {
			int currentYear = GregorianCalendar.getInstance().get(
					Calendar.YEAR);
			// Subtracts calendar years only, ignoring month and day; for a birth date anywhere in
			// year Y-30, any day in year Y gives 30. Returns -1 when no birth date is set.
			return currentYear - birthDate.get(Calendar.YEAR);
		}
		return -1;
	}

	public static String getAppName() {
		return appName;
	}

	public static GregorianCalendar getBirthDate() {
		return birthDate;
	}

	public static Channel getChannel() {
		return channel;
	}

	public static String getCompanyName() {
		return companyName;
	}

	public static Gender getGender() {
		return gender;
	}

	public static Set<String> getKeywordSet() {
		return keywordSet;
	}

	public static String getKeywords() {
		return keywords;
	}

	public static String getPostalCode() {
		return postalCode;
	}

	public static RunMode getRunMode() {
		return runMode;
	}

	public static String getTelephoneNumber() {
		return telephoneNumber;
	}

	public static boolean getTestMode(boolean debug) {
		// Only a NORMAL run mode forces false; TEST and the initial null mode both return the
		// debug argument unchanged.
		return (getRunMode() == RunMode.NORMAL ? false : debug);
	}

	private static final void resetData() {
		runMode = null;
		adAlign = AdAlign.BOTTOM;
		gender = Gender.UNKNOWN;
		birthDate = null;
		postalCode = null;
		keywords = null;
		keywordSet = null;
		channel = Channel.OTHER;
		appName = null;
		companyName = null;
		telephoneNumber = null;
	}

	public static void setAdAlign(AdAlign adAlign) {
		// A null argument selects TOP, whereas resetData starts alignment at BOTTOM.
		EldatoTargeting.adAlign = adAlign == null ? AdAlign.TOP : adAlign;
	}

	public static void setAge(int age) {
		// Stores January 1 of the current year minus age, since month index 0 is January. For
		// example, age 30 in year Y gives January 1 of Y-30, which getAge maps back to 30.
		EldatoTargeting.birthDate = new GregorianCalendar(Calendar.getInstance()
				.get(Calendar.YEAR)
				- age, 0, 1);
	}

	public static void setAppName(String appName) {
		EldatoTargeting.appName = appName;
	}

	public static void setBirthDate(GregorianCalendar birthDate) {
		EldatoTargeting.birthDate = birthDate;
	}

	public static void setChannel(Channel channel) {
		if (channel == null) {
			EldatoTargeting.channel = Channel.OTHER;
		} else {
			EldatoTargeting.channel = channel;
		}
	}

	public static void setCompanyName(String companyName) {
		EldatoTargeting.companyName = companyName;
	}

	public static void setGender(Gender gender) {
		if (gender == null) {
			EldatoTargeting.gender = Gender.UNKNOWN;
		} else {
			EldatoTargeting.gender = gender;
		}
	}

	public static void setKeywordSet(Set<String> keywordSet) {
		// Replaces the set outright; passing null makes the next addKeyword start a fresh HashSet.
		EldatoTargeting.keywordSet = keywordSet;
	}

	public static void setKeywords(String keywords) {
		EldatoTargeting.keywords = keywords;
	}

	public static void setPostalCode(String postalCode) {
		EldatoTargeting.postalCode = postalCode;
	}

	public static void setRunMode(RunMode runMode) {
		if (runMode == null) {
			// Null becomes NORMAL here, although the class starts with a null run mode, which
			// getTestMode treats like TEST.
			EldatoTargeting.runMode = RunMode.NORMAL;
		} else {
			EldatoTargeting.runMode = runMode;
		}
	}

	public static void setTelephoneNumber(String telephoneNumber) {
		EldatoTargeting.telephoneNumber = telephoneNumber;
	}

	static {
		resetData();
	}
}
