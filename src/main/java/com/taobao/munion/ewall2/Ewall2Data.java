/*
 * Holds the entry URLs and counters for the wall, read from a JSON response, and can be passed
 * between components as a Parcelable. parseData reads the "ecom" object, adds query parameters to
 * each URL through setEwall2Params, and turns "credit" into an int. The wall count comes from the
 * length of the "walls" array. The Parcel constructor and writeToParcel must keep the same field
 * order.
 */
package com.taobao.munion.ewall2;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.munion.net.BizResponse;
import com.taobao.munion.utils.StringUtil;
import com.umeng.newxp.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class Ewall2Data implements Parcelable {

	/**
	 * Rebuilds instances through the private Parcel constructor.
	 */
	public static final Parcelable.Creator<Ewall2Data> CREATOR = new Parcelable.Creator<Ewall2Data>() {

		@Override
		public Ewall2Data createFromParcel(Parcel source) {
			return new Ewall2Data(source);
		}

		@Override
		public Ewall2Data[] newArray(int size) {
			return new Ewall2Data[size];
		}
	};

	public String mainframe;
	public String homepage;
	public String recommend;
	public String history;
	public String slot_id;
	public int layoutType;
	public int landing_type;
	public int jifenbao_status;
	public int wallCount;

	public Ewall2Data() {
	}

	/**
	 * Reads five strings and then four ints, in the order writeToParcel writes them.
	 */
	private Ewall2Data(Parcel in) {
		mainframe = in.readString();
		homepage = in.readString();
		recommend = in.readString();
		history = in.readString();
		slot_id = in.readString();
		layoutType = in.readInt();
		landing_type = in.readInt();
		jifenbao_status = in.readInt();
		wallCount = in.readInt();
	}

	/**
	 * Copies field by field and shares the string references; a null source leaves null strings
	 * and zero counts.
	 */
	public Ewall2Data(Ewall2Data src) {
		if (this != src && null != src) {
			mainframe = src.mainframe;
			homepage = src.homepage;
			recommend = src.recommend;
			history = src.history;
			layoutType = src.layoutType;
			landing_type = src.landing_type;
			slot_id = src.slot_id;
			jifenbao_status = src.jifenbao_status;
			wallCount = src.wallCount;
		}
	}

	public Ewall2Data(NetResponse nr) {
		parseData(nr.t);
	}

	/**
	 * A null object changes nothing; without "ecom" the URLs and status keep their current values.
	 */
	private void parseData(JSONObject data) {
		if (null != data) {
			JSONObject jsonECom = data.optJSONObject("ecom");
			if (null != jsonECom) {
				mainframe = setEwall2Params(jsonECom.optString("mainframe"));
				homepage = setEwall2Params(jsonECom.optString("homepage"));
				recommend = setEwall2Params(jsonECom.optString("recommend"));
				history = setEwall2Params(jsonECom.optString("history"));
				// optString gives "" for a missing key, so the null check always passes. The empty
				// string then fails to parse, and the status becomes 0; "3" gives 3 and "abc"
				// gives 0.
				String jifenbao = jsonECom.optString("credit");
				if (null != jifenbao) {
					try {
						jifenbao_status = Integer.valueOf(jifenbao);
					} catch (Exception e) {
						jifenbao_status = 0;
					}
				}
			}
			JSONArray walls = data.optJSONArray("walls");
			// A missing "walls" array counts as 0.
			wallCount = null != walls ? walls.length() : 0;
		}
	}

	/**
	 * Overwrites the given object in place, rather than creating a new one.
	 */
	public static void parseFromBizResponse(Ewall2Data out, BizResponse br) {
		out.parseData(br.c());
	}

	/**
	 * Null or empty input gives "". Otherwise "page" becomes "page?pagemode=1&mmusdk=1" on
	 * Honeycomb or later, and "page?x=1" becomes "page?x=1&pagemode=1&mmusdk=1".
	 */
	private String setEwall2Params(String url) {
		if (null == url || "".equals(url)) {
			return "";
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (url.contains("?")) {
				return url + "&pagemode=1&mmusdk=1";
			} else {
				return url + "?pagemode=1&mmusdk=1";
			}
		} else {
			if (url.contains("?")) {
				return url + "&pagemode=1";
			} else {
				return url + "?pagemode=1";
			}
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public boolean needRequest() {
		// True when StringUtil.b holds for any one of the four URLs.
		return StringUtil.b(mainframe) || StringUtil.b(homepage) ||StringUtil.b(recommend) ||StringUtil.b(history);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must match the Parcel constructor, or fields read back shifted.
		dest.writeString(mainframe);
		dest.writeString(homepage);
		dest.writeString(recommend);
		dest.writeString(history);
		dest.writeString(slot_id);
		dest.writeInt(layoutType);
		dest.writeInt(landing_type);
		dest.writeInt(jifenbao_status);
		dest.writeInt(wallCount);
	}

}
