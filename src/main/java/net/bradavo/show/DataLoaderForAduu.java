/*
 * Fetches an ad wall's app list and app details over HTTP GET, and reports user actions back to
 * the same server. getJsonString and getDetailJsonString each start a background thread. That
 * thread builds a query URL from the static device fields of DataLoader and the key in
 * MainLoadCavasManager, runs the request with 30-second connect and read timeouts, parses the
 * JSON, and posts the result to the Handler given to the constructor: what=1 with the parsed
 * object, what=-1 on failure. parseAppListJsonString merges locally recorded apps with server
 * entries. sendCount and sendCountForInstallAndActive submit event URLs and also trace the events
 * locally through AppTraceDao.
 */
package net.bradavo.show;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bradavo.show.obj.AppDetail;
import net.bradavo.show.obj.Apps;
import net.bradavo.show.util.L;
import net.bradavo.show.util.MainLoadCavasUtil;
import net.bradavo.show.util.Util;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep only a Context and a Handler. The URL templates, channel id, version and partner
 * id are constants used to build every request, and rate scales server prices into scores.
 */
public class DataLoaderForAduu {
    /**
     * 请求json的url
     */
    public static final String appListURL = "http://appuu.cn/appwallif/applist?pid=%s&uuid=%s&partnerId=%s&ver=%s&imei=%s&imsi=%s&ua=%s&appName=%s&appType=%s&appMemo=%s&pos=&country=%s&prov=%s";
    
    /**
     * 请求应用详情信息
     */
    public static final String appDetailURL = "http://appuu.cn/appwallif/appdetail?pid=%s&uuid=%s&partnerId=%s&ver=%s&adId=%s";
    /**
     * 广告渠道id
     */
    public static final int nwid = 2;
    
    /**
     * 广告点击有效计数url
     */
    public static final String submitURL = "http://appuu.cn/appwallif/logevent?pid=%s&uuid=%s&partnerId=%s&ver=%s&adid=%s&type=%d";
    
    /**
     * 版本号
     */
    public static final String ver = "1.0";
    
    /**
     * Sent as partnerId in the list, detail and event URLs.
     */
    public static final String partnerID  = "mogo";
    
    /**
     * 分成率
     */
    public final double rate = 0.75;
    
    /**
     * 是否存在详细信息
     */
    public static final boolean hasDetail = true;
    
    /**
     * Used to read Config and the installed packages, and to open AppRecordDao, AppTraceDao and
     * DataSubmitor.
     */
    Context context;
    /**
     * Receives every result from the background threads. The messages are sent from those threads,
     * so they are handled on whatever thread this Handler's Looper runs on.
     */
    Handler handler;
    
    public DataLoaderForAduu(Context c, Handler h){
        context = c;
        handler = h;
    }
    

    /**
     * 获取应用详细信息
     * @param adid
     */
    public void getDetailJsonString(final String adid, final int action){
        
        // Each call starts a new thread, so the method returns at once and the outcome arrives
        // only as a Handler message: what=1 with an AppDetail in obj, or an empty what=-1 on a
        // non-200 status or a caught ClientProtocolException or IOException.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                
                //使用httpClient带查询的get方法
                HttpParams httpParameters = new BasicHttpParams();
                // 请求超时
                int timeoutConnection = 30000;
                // Both timeouts are in milliseconds, so a silent server fails after up to 30
                // seconds to connect and up to 30 seconds more between reads.
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // 读取超时
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                // A fresh client is built for every call; nothing is shared between requests.
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                
               
                
                // Fills key, uuid, partner id, version and ad id in template order. Any space in
                // the inserted values is escaped as %20, and other characters are left as they
                // are.
                String url = String
                        .format(appDetailURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID, ver, adid)
                        .replace(" ", "%20");

                HttpGet getRequest = new HttpGet(url);
                AppDetail ad = null;
                try {
                    HttpResponse httpResponse = httpClient.execute(getRequest);
                    HttpEntity entity = httpResponse.getEntity();
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    // On status 200 with a null entity, no message is sent at all, so the Handler
                    // hears neither success nor failure for this call.
                    if(statusCode == HttpStatus.SC_OK){
                        if(entity != null){
                            String content = EntityUtils.toString(entity);
                            L.v("offer", content);
                           // parseAppDetail never returns null. On malformed JSON it returns a
                           // partly filled AppDetail, which is still sent as what=1.
                           ad = parseAppDetail(content);
                           Message msg = new Message();
                           msg.what = 1;
                           msg.obj = ad;
                           handler.sendMessage(msg);
                        }
                    }else{
                        handler.sendEmptyMessage(-1);
                    }
 
                } catch (ClientProtocolException e) { // 捕获异常信息
                    handler.sendEmptyMessage(-1);
                    L.e(MainLoadCavasUtil.ADMOGO,
                            "Caught ClientProtocolException in getAd()", e);
                    
                } catch (IOException e) {
                    handler.sendEmptyMessage(-1);
                    L.e(MainLoadCavasUtil.ADMOGO,
                            "Caught IOException in getAd()", e);
                    
                }
                
                // Reached after success and after every caught failure.
                L.e("finish", "finish");
            }
        });
        th.start();
    
    }
    
    /***
     * 获取应用列表信息
     * 
     * @return
     */
    public String getJsonString() {
        
        // Same thread pattern as the detail request, but failure messages carry more. arg1 holds
        // the HTTP status on a non-200 reply. It holds -1 when an exception is caught, and that
        // exception is placed in obj.
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                //使用httpClient带查询的get方法
                HttpParams httpParameters = new BasicHttpParams();
                // 请求超时
                int timeoutConnection = 30000;
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
                // 读取超时
                int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
                HttpClient httpClient = new DefaultHttpClient(httpParameters);
                
                
                // The twelve %s slots are filled in order: key, uuid, partner id, version, imei,
                // imsi, device name, then empty app name, app type and memo, then country code and
                // province. The pos parameter is left empty in the template itself.
                String url = String
                        .format(appListURL, MainLoadCavasManager.ADMOGO_KEY, DataLoader.uuid, partnerID, ver, DataLoader.imei,
                                DataLoader.imsi, DataLoader.deviceName, "", "", "",
                                DataLoader.countryCode, DataLoader.provinceName).replace(" ", "%20");
                HttpGet getRequest = null;

                getRequest = new HttpGet(url);
                ArrayList<Apps> apps = null;
                
                try {
                    HttpResponse httpResponse = httpClient.execute(getRequest);
                    HttpEntity entity = httpResponse.getEntity();
                    int statusCode = httpResponse.getStatusLine().getStatusCode();
                    L.v("offer", statusCode);
                   
                    if(statusCode == HttpStatus.SC_OK){
                        if (entity != null) {
                            String content = EntityUtils.toString(entity);
                            L.v("offer", content);
                          
                            apps=parseAppListJsonString(content);

                            // The page size is read from the local Config key ps and travels in
                            // arg1, next to the list in obj.
                            Config con = new Config(context);
                            int pagesize = con.getInt("ps");
                            
                            Message msg = new Message();
                            
                            if(L.debug){
                                String [] parts = url.split("/");
                                String host = "";
                                if(parts.length>2){
                                    host = parts[2];
                                }
                                Bundle b = new Bundle();
                                b.putString("ServerURL", host);
                                msg.setData(b);
                            }
                            
                            msg.what = 1;
                            msg.obj = apps;
                            msg.arg1 = pagesize;
                            
                            handler.sendMessage(msg);
                        }

                    }else{
                        Message msg = new Message();
                        msg.what = -1; 
                        msg.arg1 = statusCode;
                        msg.obj = null;
                        handler.sendMessage(msg);
                    }

                } catch (ClientProtocolException e) { // 捕获异常信息
                    Message msg = new Message();
                    msg.what = -1; 
                    msg.arg1 = -1;
                    msg.obj = e;
                    handler.sendMessage(msg);
                    L.e(MainLoadCavasUtil.ADMOGO,
                            "Caught ClientProtocolException in getAd()", e);
                } catch (IOException e) {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.arg1 = -1;
                    msg.obj = e;
                    handler.sendMessage(msg);
                    L.e(MainLoadCavasUtil.ADMOGO,
                            "Caught IOException in getAd()", e);
                } catch (Exception e) {
                    Message msg = new Message();
                    msg.what = -1;
                    msg.arg1 = -1;
                    msg.obj = e;
                    handler.sendMessage(msg);
                    L.e(MainLoadCavasUtil.ADMOGO,
                            "Caught IOException in getAd()", e);
                } 

                L.e("finish", "finish");
            }
        });
        th.start();
        // Always empty. The real result is delivered later through the Handler.
        return "";

    }

    
    /**
     * Reads ver, detailMemo, imageUrl and fileSize from a flat JSON object. A null input returns
     * an untouched AppDetail. A missing key throws JSONException, which is printed, and leaves the
     * fields after it unset.
     */
    public AppDetail parseAppDetail(String json){
        AppDetail detail = new AppDetail();

        if (json != null) {

            try {
                JSONObject appdetailjson = new JSONObject(json);

                detail.version = appdetailjson.getString("ver");
                detail.appDes=appdetailjson.getString("detailMemo");
                detail.appIcon=Util.urlEncode(appdetailjson.getString("imageUrl"));
                String size=appdetailjson.getString("fileSize");
                // Only M and m are stripped, so a size given with another unit reaches parseDouble
                // with its suffix.
                if(size.contains("M"))
                {
                	size=size.replace("M", "");
                }
                if(size.contains("m"))
                {
                	size=size.replace("m", "");
                }
                
                // The megabyte figure is scaled by 1024 and truncated. For example, "2.5M" becomes
                // "2.5", and if that parses as 2.5, asize is 2560.
                detail.asize=(int) (Util.parseDouble(size)*1024);
                 
                
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return detail;
    }
    
    /*** 
     * 解析应用墙元素
     * @param json
     * @return
     */
    public ArrayList<Apps> parseAppListJsonString(String json){
    	//初始化需要下载应用列表
    	 StringBuilder appListWithoutInstall=new StringBuilder();
         // The result list starts from the apps already recorded locally. appListWithoutInstall is
         // handed to getRecordAppList and then searched by the filter below for |package| tokens.
         AppRecordDao record=new AppRecordDao(context);
         ArrayList<Apps> apps =record.getRecordAppList(appListWithoutInstall);
    		
    	// For null JSON the recorded list is returned as it is, without the status sort.
    	if (json != null) {

            try {
                JSONObject json_msg = new JSONObject(json);
                JSONArray appList = json_msg.getJSONArray("applist");
                
                // The installed packages are read once and reused for every entry's installed
                // check and status lookup.
                String packageNmes=Util.getInstalledPackages(context);
                int listsize = appList.length();
                for (int i = 0; i < listsize; i++) {
                    JSONObject appdetailjson = appList.getJSONObject(i);
                    Apps app = new Apps();

                    String packageName = appdetailjson.getString(
                            "packageName").trim();
                    int action = appdetailjson.getInt(
                            "validActionType");
                    
                    // An entry is skipped in three cases. The first is when its package appears,
                    // case-insensitively and bounded by |, in the local list: com.x matches
                    // |com.x| but not |com.xy|. The second is when the package is already
                    // installed, and the third is when validActionType is 0.
                    if (appListWithoutInstall.toString().toLowerCase().contains("|"+packageName.toLowerCase()+"|")||Util.isAppInstalled(context, packageName,packageNmes)||action==0) {
                        continue;
                    } 

                    String url = appdetailjson.getString("downUrl");
                    url = Util.urlEncode(url);

                    String icon = appdetailjson.getString("iconUrl");
                    icon = Util.urlEncode(icon);
                    
                    app.id = appdetailjson.getString("id");
                    app.appName = appdetailjson.getString("name");
                    app.pkName = packageName;
                    app.pkNameServer = packageName;
                    app.icon = icon;
                    app.url = url;
                    app.desction = appdetailjson.getString("memo");
                    
                    double dscore = appdetailjson.getDouble("price");
                    // The price is scaled by rate and truncated toward zero. For example, a price
                    // of 10.5 gives 7.875, which is stored as 7.
                    int score = (int) (dscore * rate);
                    app.score = score;// 得分
                    
                    app.nwid=0;
                    app.asize=0;
                    app.action = action;
                    app.curact = 0;
                    app.hash="";
                    // The status depends on the local record and the installed packages, and it is
                    // the key for the sort below.
                    app.status = record.getAppStatus(app,packageNmes);
                    // Tags every entry from this loader with its channel id.
                    app.serverID=nwid;
                    
                    String actdes = appdetailjson.getString("validActionDesc");

                    // A blank or literal "null" description falls back to a fixed label for action
                    // types 1 to 4. Any other action value keeps the server text as it is.
                    if (actdes == null || "".equals(actdes.trim()) || "null".equalsIgnoreCase(actdes.trim())) {
                        switch (action) {
                        case 1:
                            actdes = "下载";
                            break;
                        case 2:
                            actdes = "下载并安装";
                            break;
                        case 3:
                            actdes = "下载并运行";
                            break;
                        case 4:
                            actdes = "二次运行";
                            break;
    
                        }
                    }
                    
                    app.actdes = actdes;
                    
                    apps.add(app);
                }
               
            } catch (JSONException e) {
                // A JSON error stops the loop but keeps the entries added so far, and the list is
                // still sorted and returned.
                L.w(MainLoadCavasUtil.ADMOGO,
                        "parsePublicCustomJson Exception or not have ads");
            }

            // Sorts by status, highest first. Collections.sort is stable, so entries with equal
            // status keep their order, and recorded apps stay ahead of server entries.
            Collections.sort(apps, new Comparator<Apps>() {

                @Override
                public int compare(Apps obj1, Apps obj2) {
                    if (obj1.status < obj2.status)
                        return 1;
                    else if (obj1.status > obj2.status)
                        return -1;
                    else
                        return 0;
                }
                

            });
            
           
            
        }
    	return apps;
    }

    /**
     * 提交点击，下载，安装和激活数据
     * @param app
     * @param actionType
     */
    public void sendCount(Apps app, int actionType){
        
        // Fills key, uuid, partner id, version, ad id and the integer action type into the event
        // template.
        String countURL = String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,app.id,actionType);
        DataSubmitor submitor = new DataSubmitor(context);
        // The event is handed to DataSubmitor and then traced locally; traceApp runs once
        // submitGet returns, whatever submitGet does with the URL.
        submitor.submitGet(new String[]{countURL});
        
        AppTraceDao dao = new AppTraceDao(context);
        dao.traceApp(app, actionType);
        
    }
    
    
    /**
     * 提交安装和激活数据
     * @param app
     */
    public void sendCountForInstallAndActive(Apps app){
        
        // Builds two event URLs for the same ad, types 2 and 3, and hands both to a single
        // submitGet call. Both types are then traced locally in the same order.
        String installCountURL = String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,app.id,2);
        String activeCountURL = String.format(submitURL, MainLoadCavasManager.ADMOGO_KEY,DataLoader.uuid,partnerID,ver,app.id,3);
        
        DataSubmitor submitor = new DataSubmitor(context);
        submitor.submitGet(new String[]{installCountURL,activeCountURL});
        
        AppTraceDao dao = new AppTraceDao(context);
        dao.traceApp(app, 2);
        dao.traceApp(app, 3);
        
    }
}
