// Stand-in for the Taobao munion framework's business response (c: its JSON body).
package com.taobao.munion.net;

import org.json.JSONObject;

public class BizResponse {
	private final JSONObject body;

	public BizResponse(JSONObject body) {
		this.body = body;
	}

	public JSONObject c() {
		return body;
	}
}
