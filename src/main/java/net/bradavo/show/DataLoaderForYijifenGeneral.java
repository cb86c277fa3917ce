/*
 * Extends DataLoaderForYijifen with two additions: a blocking query of the user's points on the
 * platform, and a second pass over the parsed app list that attaches a detail object to each app.
 * getPoints saves its result in Config under "yjf_score", where ScoreManager.getYJFScore reads it.
 * parseAppListJsonString keeps the list and order built by the superclass. It only matches each
 * app to its raw list entry by id.
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.AdsMogoNetWorkHelper;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 易积分通用积分墙 (serverID 4): 与易积分同一服务器, 列表中带详情, 另可查询平台积分
 */
public class DataLoaderForYijifenGeneral extends DataLoaderForYijifen {
	/**
	 * 查询积分
	 */
	public static final String pointsURL = "http://www.yijifen.com/EScore_SDK/common/manGoAdWall/getScore.do?appId=%s&udId=%s&cpId=%s";

	public DataLoaderForYijifenGeneral(Context c, Handler h) {
		super(c, h);
	}

	/**
	 * 阻塞查询易积分积分, 保存后供 ScoreManager.getYJFScore 读取
	 */
	public int getPoints() throws Exception {
		// The platform key, DataLoader.uuid and partnerID fill the three %s slots in order. Only
		// spaces are then escaped, so a key "a b" becomes "a%20b" and any other character goes
		// into the URL as it is.
		String url = String.format(pointsURL, MainLoadCavasManager.platformKey, DataLoader.uuid, partnerID).replace(" ", "%20");
		String content = new AdsMogoNetWorkHelper().getContentByGetType(url);
		// A failed request throws before anything is saved, so the stored "yjf_score" keeps its
		// previous value.
		if (content == null) {
			throw new Exception("yjf score query failed");
		}
		// A reply without data.score throws JSONException here, so again nothing is saved.
		int score = new JSONObject(content).getJSONObject("data").getInt("score");
		new Config(context).put("yjf_score", score);
		L.i(MainLoadCavasUtil.ADMOGO, "yjf score " + score);
		return score;
	}

	/**
	 * 列表中的应用属于 serverID 4, 详情取自列表
	 */
	@Override
	public ArrayList<Apps> parseAppListJsonString(String json) {
		ArrayList<Apps> apps = super.parseAppListJsonString(json);
		HashMap<String, JSONObject> items = new HashMap<String, JSONObject>();
		try {
			// If this raw JSON cannot be read, the map stays empty and every app falls back to its
			// own description, an empty screenshot string and an unchanged serverID.
			JSONArray list = new JSONObject(json).getJSONObject("data").getJSONArray("adWallListData");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				// When two entries share an adId, the later one replaces the earlier one in the
				// map.
				items.put(item.optString("adId"), item);
			}
		} catch (Exception e) {
			L.w(MainLoadCavasUtil.ADMOGO, "parse yjf general list failed");
		}
		for (Apps app : apps) {
			JSONObject item = items.get(app.id);
			if (item != null) {
				app.serverID = 4;
			}
			AppDetail detail = new AppDetail();
			detail.appDes = item == null ? app.desction : item.optString("appDesc", app.desction);
			detail.appIcon = item == null ? "" : item.optString("iconsDesc");
			detail.asize = app.asize;
			app.appDetail = detail;
		}
		return apps;
	}
}
