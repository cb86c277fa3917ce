// Stand-in for the Umeng XP SDK's network response (t: its JSON body).
package com.umeng.newxp.net;

import org.json.JSONObject;

public class NetResponse {
	public JSONObject t;
}
