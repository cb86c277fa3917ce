/*
 * Serializable map from int keys to lid strings, plus an app id. putLid and getLid swallow any
 * exception, so a failed lookup returns null, the same as a missing key.
 */
package com.xyz.sdk;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class AdLids implements Serializable{
	private Map<Integer, String> mapOid;
	private String smAppId;   //商位appId
	
	@SuppressLint("UseSparseArrays") public AdLids(){
		if(mapOid == null)
			mapOid = new HashMap<Integer, String>();
	}

	void putLid(int key,String lid){
		try {
			mapOid.put(key, lid);
		} catch (Exception e) {
		}
	}
	
	String getLid(int key){
		String strLid = null;
		try {
			strLid = mapOid.get(key);
		} catch (Exception e) {
		}
		return strLid;
	}

    public String getSmAppId() {
        return smAppId;
    }

    public void setSmAppId(String smAppId) {
        this.smAppId = smAppId;
    }
}
