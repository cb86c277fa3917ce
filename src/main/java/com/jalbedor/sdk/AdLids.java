/*
 * Holds an app id and one lid string per integer ad type; DXUtils.saveOid serializes it to a file
 * and DXUtils.getAppIdAndLid reads it back.
 */
package com.jalbedor.sdk;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdLids implements Serializable {
	private String smAppId;
    private Map<Integer, String> mapOid;

	@SuppressLint("UseSparseArrays")
	public AdLids() {
		super();
		// The field is still null here, so every new instance gets an empty HashMap, the map class
		// that getAppIdAndLid's deserialization filter accepts.
		if (mapOid == null) {
			mapOid = new HashMap<Integer, String>();
		}
	}

	/**
	 * A second lid for the same type replaces the first.
	 */
	void putLid(int type, String lid) {
		try {
			mapOid.put(type, lid);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null when no lid was stored for the type.
	 */
	String getLid(int type) {
		String lid = null;
		try {
			lid = mapOid.get(type);
		} catch (Exception e) {
		}
		return lid;
	}

	public String getSmAppId() {
		return smAppId;
	}

	public void setSmAppId(String smAppId) {
		this.smAppId = smAppId;
	}

}
